/*
 * Stand-in for the app tunnel's native "crypto" library (OpenSSL's libcrypto, loaded first by
 * com.velnevik.apptunnel.jni.AppTunnelNative). The stand-in proxy library needs nothing from it,
 * so it only has to load.
 */
int emm_standin_crypto_loaded(void) { return 1; }
