/*
 * Stand-in for the app tunnel's native "ssl" library (OpenSSL's libssl, loaded by
 * com.velnevik.apptunnel.jni.AppTunnelNative before proxy). The stand-in proxy library needs
 * nothing from it, so it only has to load.
 */
int emm_standin_ssl_loaded(void) { return 1; }
