/*
 * Serves one client connection of the local proxy. It opens a TLS connection to the gateway,
 * retrying a few times, then relays bytes in both directions on two helper threads until either
 * side stops. Client chunks that start with 'GET ' or 'POST' have their request line rewritten to
 * carry the path prefix, and an authtoken header is added before they are forwarded; gateway
 * responses pass through unchanged. The worker thread waits on a shared lock until one direction
 * finishes, then closes both sockets, which also ends the other direction.
 */
package com.lanretia.local.proxy;

import android.content.Context;
import android.util.Log;

import com.lanretia.log.DebugLogger;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

final class HttpLocalProxyWorker extends Thread {
    /**
     * Monitor that both relay threads notify when they finish; run's thread waits on it.
     */
    private Object lock = new Object();

    /**
     * Total number of connection attempts, not extra retries.
     */
    private int retryCount = 5;

    /**
     * Passed to Thread.sleep, so it is in milliseconds between attempts.
     */
    private int retryDelay = 5;

    /**
     * Read timeout on the gateway socket. If the gateway stays idle this long, the response relay
     * ends.
     */
    private int timeoutSeconds = 60;

    /**
     * Size of each read buffer in both directions (10240 bytes).
     */
    private int bufferSize = 1024*10;

    private boolean logEnabled = false;

    private final String serverHost;

    private int serverPort;

    private Socket socketServer;


    private String key;

    private String verifyCode;
    
    private String localIp;

    private int localPort;

    private String remotePort;
    
    private Context context;

    public HttpLocalProxyWorker(Context context, String serverHost, String key, int serverPort,
                                Socket client, String verifyCode, String localIp, int localPort) {
        socketServer = client;
        this.key = key;
        this.serverHost = serverHost;
        this.serverPort = serverPort;
        this.verifyCode = verifyCode;
        this.localIp = localIp;
        this.localPort = localPort;
        // The client socket comes from accept(), so it is connected and its remote address is an
        // InetSocketAddress.
        InetSocketAddress rsa = (InetSocketAddress) client.getRemoteSocketAddress();
        this.remotePort = String.valueOf(rsa.getPort());
        this.context = context;
    }

    public void run() {
        Socket socketProxy = null;
        try {
            // Example: with retryCount 5, connectServer is tried at most five times. If all
            // attempts fail, socketProxy stays null, nothing is relayed and only the client socket
            // is closed.
            int pc = retryCount;
            while (true) {
                // if connected to the server successfully,
                // or retry exhausted, break
                if (pc == 0) {
                    // exhausted the retry quota
                    break;
                }
                pc--;

                try {
                    socketProxy = connectServer();
                    break;
                } catch (Exception e) {
                	DebugLogger.log("HttplocalProxyWorker connection to server error. :",e);
                    // An interrupt during this sleep ends the worker through the outer catch.
                    Thread.sleep(retryDelay);
                    continue;
                }
            }

            if (socketProxy != null) {

                // Only the gateway socket gets a read timeout; the client socket keeps its
                // default.
                socketProxy
                        .setSoTimeout(timeoutSeconds * 1000);

                // piping

                InputStream is0 = socketServer.getInputStream();
                OutputStream os1 = socketServer.getOutputStream();
                InputStream is1 = socketProxy.getInputStream();
                OutputStream os0 = socketProxy.getOutputStream();

                // Blocks until one direction finishes. The finally block then closes both sockets,
                // which makes the other direction's blocked read fail and end.
                pipe(is0, is1, os0, os1);
            }
        } catch (Exception outter) {
        	DebugLogger.log(Log.INFO, "HttplocalProxyWorker thread run :",outter);
        } finally {
            try {
                socketServer.close();
            } catch (Exception e) {
            }

            try {
                socketProxy.close();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Opens a TLS socket using the platform's default key and trust managers (null arguments to
     * init) and completes the handshake immediately. It then checks the certificate against
     * serverHost with the default HTTPS hostname verifier, because a plain SSLSocket does not
     * verify host names itself.
     */
    private Socket connectServer() throws NoSuchAlgorithmException,
            KeyManagementException, UnknownHostException, IOException, CertificateException, KeyStoreException {

        SSLContext ctx = SSLContext.getInstance("SSL"); //创建SSL上下文
        ctx.init(null, null, null);   //使用系统默认的TrustManager
        SSLSocketFactory factory = ctx.getSocketFactory();
        SSLSocket socket = (SSLSocket) factory.createSocket(serverHost, serverPort);
        try {
            socket.startHandshake();
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(serverHost, socket.getSession())) {
                throw new SSLPeerUnverifiedException("Hostname " + serverHost + " not verified");
            }
        } catch (IOException e) {
            // Closes the half-open socket so a failed attempt leaves nothing open before the
            // caller retries.
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            throw e;
        }
        return socket;

    }

    /**
     * is0 and os1 belong to the client, is1 and os0 to the gateway. thread0 copies client to
     * gateway; thread1 copies gateway to client.
     */
    private void pipe(final InputStream is0, final InputStream is1,
                      final OutputStream os0, final OutputStream os1) throws IOException {
        Thread thread0 = new Thread() {
            @Override
            public void run() {
                BufferedOutputStream bos = new BufferedOutputStream(os0);
                byte[] bytes = new byte[bufferSize];
                int ir = 0;
                while (true) {
                    try {
                        ir = is0.read(bytes);
                        if (ir > 0) {
                            // Any chunk beginning with 'GET ' or 'POST' is treated as the start of
                            // a request. Later requests on a kept-alive connection are therefore
                            // rewritten too, provided they start a read.
                            String method = new String(bytes, 0, 4);
                            if ("GET ".equals(method)
                                    || "POST".equals(method)){
                                rewriteRequestHeader(bytes, ir, is0, bos);
                            }else{
                            	bos.write(bytes, 0, ir);
                            }
                        } else if (ir < 0) {
                            break;
                        }
                        // Flushing after every chunk stops the buffered stream from holding back
                        // request bytes.
                        bos.flush();
                    } catch (Exception e) {
                    	// A read timeout while the client is still open is retried. Any other
                    	// error, an error after the client has closed, or end of stream stops this
                    	// direction.
                    	if(socketServer != null && !socketServer.isClosed()){
                    		if(e instanceof SocketTimeoutException ){
                    			continue;
                    		}
                            DebugLogger.log("HttplocalProxyWorker pipe7 :",e);
                        }
                        break;
                    }
                }

                // Wakes the thread waiting in pipe so that run closes both sockets.
                synchronized (lock) {
                    lock.notify();
                }
            }
        };
        thread0.start();

        Thread thread1 = new Thread() {
            @Override
            public void run() {
                byte[] bytes = new byte[bufferSize];
                int j = 0;
                while (true) {
                    try {
                        j = is1.read(bytes);
                        if (j > 0) {
                            os1.write(bytes, 0, j);

                            log(new String(bytes, 0, j), true);
                            os1.flush();
                        } else if (j <= 0) {
                            break;
                        }
                    } catch (SocketTimeoutException e) {
                    	// Unlike the client side, a timeout here (the gateway idle for
                    	// timeoutSeconds) ends the relay.
                    	if(socketServer != null && !socketServer.isClosed());
                        break;
                    } catch (Exception e) {
                        if (socketServer != null && !socketServer.isClosed()) {
                            DebugLogger.log(Log.INFO, "HttplocalProxyWorker read server:", e);
                            break;
                        }
                        break;
                    }
                }
                synchronized (lock) {
                    lock.notify();
                }
            }
        };


        thread1.start();

        synchronized (lock) {
            try {
                lock.wait();
            } catch (Exception e) {

            }
        }
    }


	/**
	 * Rewrites the request line within the first ir bytes and writes the whole chunk to os1. Trace
	 * for 'GET /a HTTP/1.1\r\n' with key '/gw': url is '/a HTTP/1.1\r\n', whose indices are 4 less
	 * than in bytes. There is no '://', so idx = 0 + 4 = 4. CRLF is at url index 11, so idx1 = 11
	 * + 6 = 17, just past the CRLF in bytes. The result is 'GET /gw/a HTTP/1.1\r\nauthtoken:
	 * <token>\r\n' followed by bytes 17 to ir.
	 */
	private boolean rewriteRequestHeader(byte[] bytes, int ir, 
    		InputStream is, final OutputStream os1) throws IOException {
        boolean issubmit =  false;
        StringBuffer bf = new StringBuffer();
        String method = new String(bytes, 0, 4);
        bf.append(method);
        os1.write(bytes, 0, 4);
    	// For 'POST' the fourth byte is 'T', so a space is written after the method. The target
    	// then starts after the space that follows 'POST'.
    	if(bytes[3] != ' '){
    		os1.write(' ');
	    	bf.append(" ");
    	}
        String baseUrl = new String(bytes);
        String url = baseUrl.substring(4, baseUrl.indexOf("\r\n") + 2);
        int offset = url.indexOf("://");

        // only a "://" near the start counts as a scheme separator
        if (offset > 5)
            offset = -1;

        if (offset > 0)
            offset += 3;

        // With no scheme, offset is -1, which indexOf treats as 0.
        int idx = url.indexOf('/', offset);
        idx += 4;
        int idx1 = url.indexOf("\r\n");
        idx1 += 6;
        String requesMethod = new String(bytes, idx, idx1 - idx, "UTF-8");

        // A path that already starts with the key is left alone, which also covers an empty key.
        if (requesMethod.startsWith(key) == false) {
            os1.write(key
                    .getBytes("ISO-8859-1"));
            bf.append(key);
        }
        bf.append(requesMethod);
        // write first line of the request sentence
        os1.write(bytes, idx, idx1 - idx);
        // The token header goes directly after the request line, ahead of the client's own
        // headers.
        String token = "authtoken" + ": " + verifyCode + "\r\n";
        bf.append(token);
        os1.write(token.getBytes("ISO-8859-1"));

        os1.write(bytes, idx1, ir - idx1);
        bf.append(new String(bytes, idx1, ir - idx1));
        log(bf.toString(), false);
        return issubmit;
    }


    /**
     * Writes to the platform log under the tag 'http_local_proxy', and only when logEnabled is
     * set.
     */
    public void log(String log, boolean isNewline) {
        if (logEnabled) {
            if (isNewline) {
                Log.i("http_local_proxy", log);
            } else {
                Log.i("http_local_proxy", log);
            }
        }
    }
}
