/*
 * Builds HttpsURLConnection objects and sets up TLS trust and hostname checks for them. When
 * ViewControlUtil.hasCertFile is false, the constructor installs process-wide defaults whose trust
 * manager and hostname verifier delegate to the platform ones. When it is true, each connection
 * instead gets the socket factory from KeyPinStore and a verifier that compares the certificate
 * subject CN with the host. The singleton is created in a static field when the class is first
 * used, so hasCertFile must already hold its intended value by then.
 */
package com.lanretia.https.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.lanretia.base.util.ViewControlUtil;
import com.lanretia.config.util.KeyPinStore;

import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

public class HttpsConnectioFactory {
    public final static String TAG = "HttpsFactory";
    /**
     * Captured during static initialisation, before initHttps replaces the default, so
     * HttpsHostnameVerifier delegates to the platform's original verifier and not back to itself.
     */
    private static final HostnameVerifier PLATFORM_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
    public static HttpsConnectioFactory instance = new HttpsConnectioFactory();

    /**
     * Initialising with a null KeyStore loads the system CA store. The first X509TrustManager
     * found is returned; a GeneralSecurityException, or no such manager, becomes an
     * IllegalStateException.
     */
    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    /**
     * For cn "*.example.com" the suffix is ".example.com" (12 chars). "api.example.com" (15 chars)
     * has its first dot at 3 = 15 - 12, so it matches. "a.b.example.com" has its first dot at 1,
     * so it does not, and neither does "example.com". A wildcard therefore covers exactly one
     * label. Lowercasing with Locale.US keeps the comparison independent of the device locale.
     */
    private static boolean cnMatches(String name, String cn) {
        if (name == null || cn == null) {
            return false;
        }
        name = name.toLowerCase(Locale.US);
        cn = cn.trim().toLowerCase(Locale.US);
        if (cn.startsWith("*.")) {
            String suffix = cn.substring(1);
            return name.endsWith(suffix) && name.indexOf('.') > 0
                    && name.indexOf('.') == name.length() - suffix.length();
        }
        return name.equals(cn);
    }

    private HttpsConnectioFactory() {
        initHttps();
    }

    public void initHttps() {
        //如果是使用https证书，就不需要重置
       if (!ViewControlUtil.hasCertFile) {
            try {
                HttpsX509TrustManager xtm = new HttpsX509TrustManager();
                HttpsHostnameVerifier hnv = new HttpsHostnameVerifier();
                SSLContext sslContext = SSLContext.getInstance("TLS");
                X509TrustManager[] xtmArray = new X509TrustManager[]{xtm};
                sslContext.init(null, xtmArray, new SecureRandom());
                if (sslContext != null) {
                    HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
                }
                HttpsURLConnection.setDefaultHostnameVerifier(hnv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * instance is public and not final, so this recreates it, and reruns initHttps, if it was set
     * to null.
     */
    public static HttpsConnectioFactory getInstance() {
        if (instance == null) {
            instance = new HttpsConnectioFactory();
        }
        return instance;
    }

    public HttpsURLConnection createHttpsConnection(Context context,String url, String method) throws Exception {
        String encodeUrl = url;
        // Only POST URLs are passed through Uri.encode. Characters in the allowed set, including
        // '%', are kept, so existing escapes are not encoded twice; others, such as a space,
        // become %20.
        if ("POST".equals(method.toUpperCase())) {
            encodeUrl = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
        }
        // The cast requires an https URL; RequestUtil.init only calls this for URLs starting with
        // "https".
        HttpsURLConnection conn = (HttpsURLConnection) ((new URL(encodeUrl)).openConnection());
        if (ViewControlUtil.hasCertFile) {
            KeyPinStore keystore = KeyPinStore.getInstance(context);
            SSLSocketFactory sf = keystore.getContext().getSocketFactory();
            conn.setSSLSocketFactory(sf);
            conn.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    try {
                        Log.i("HttpsConnectioFactory", "----hostname:" + hostname);
                        // When needCheckHost is false, the verifier accepts every host without
                        // reading the certificate.
                        if (!ViewControlUtil.needCheckHost) {
                            return true;
                        }
                        String host = session.getPeerHost();
                        // Only the leaf certificate, index 0, is placed in the array, so the loop
                        // examines just that one.
                        X509Certificate[] certificates = new X509Certificate[]{(X509Certificate) session.getPeerCertificates()[0]};
                        for (X509Certificate x509Certificate : certificates) {
                            X500Principal x500Principal = x509Certificate.getSubjectX500Principal();
                            String fromDN = x500Principal.getName();
                            // getName() returns the RFC 2253 form, such as
                            // "CN=api.example.com,O=Org", and each comma-separated part is tested.
                            // Both the requested hostname and the session's peer host must match
                            // the CN.
                            String[] arr = fromDN.split(",");
                            for (String str : arr) {
                                Log.i("HttpsConnectioFactory", "----str:" + str + " ," + host);
                                if (str.startsWith("CN")) {
                                    if (str.startsWith("CN=") && cnMatches(hostname, str.substring(3)) && cnMatches(host, str.substring(3))) {
                                        return true;
                                    } else if (str.startsWith("CN=*.")) {
                                        str = str.replace("CN=*.", "");
                                        if (cnMatches(hostname, "*." + str) && cnMatches(host, "*." + str)) {
                                            return true;
                                        }
                                    }

                                }
                            }

                        }
                    } catch (SSLPeerUnverifiedException e) {
                        e.printStackTrace();
                    }
                    // If no CN matches, or the peer certificates are unavailable, the result is
                    // false and the connection attempt fails.
                    return false;
                }
            });
        }
        return conn;
    }

    /**
     * Reinstalls the platform-delegating defaults on every call, whatever hasCertFile is, and sets
     * nothing on the connection itself, so it uses those process-wide defaults.
     */
    public HttpsURLConnection createHttpsConnectionForWebView(Context context,String url, String method) throws Exception {
        try {
            HttpsX509TrustManager xtm = new HttpsX509TrustManager();
            HttpsHostnameVerifier hnv = new HttpsHostnameVerifier();
            SSLContext sslContext = SSLContext.getInstance("TLS");
            X509TrustManager[] xtmArray = new X509TrustManager[]{xtm};
            sslContext.init(null, xtmArray, new SecureRandom());
            if (sslContext != null) {
                HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
            }
            HttpsURLConnection.setDefaultHostnameVerifier(hnv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String encodeUrl = url;
        if ("POST".equals(method.toUpperCase())) {
            encodeUrl = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
        }
        HttpsURLConnection conn = (HttpsURLConnection) ((new URL(encodeUrl)).openConnection());
        return conn;

    }

    /**
     * Every check is passed to the system trust manager, which is resolved again each time an
     * instance is constructed.
     */
    public class HttpsX509TrustManager implements X509TrustManager {
        private final X509TrustManager platform;

        HttpsX509TrustManager() {
            platform = platformTrustManager();
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platform.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platform.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return platform.getAcceptedIssuers();
        }

    }

    /**
     * Delegates to the verifier captured before any default was replaced.
     */
    public class HttpsHostnameVerifier implements HostnameVerifier {
        HttpsHostnameVerifier() {
        }

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return PLATFORM_HOSTNAME_VERIFIER.verify(hostname, session);
        }
    }
}
