package ch.boye.httpclientandroidlib.client;

import ch.boye.httpclientandroidlib.conn.ClientConnectionManager;

/**
 * Stand-in for httpclientandroidlib (ch.boye), which no registry serves: hands on to Apache
 * httpclient 4.5. Only the members the app calls.
 */
public interface HttpClient {

    ClientConnectionManager getConnectionManager();

    /** Sends the request with Apache httpclient. */
    default ch.boye.httpclientandroidlib.HttpResponse execute(ch.boye.httpclientandroidlib.client.methods.HttpPost request)
            throws java.io.IOException {
        // Plain HTTP only: Android's own old org.apache.http classes (on the device, and in the tests'
        // android jar) lack what httpclient 4.5's default SSL socket factory needs.
        org.apache.http.impl.client.CloseableHttpClient client = org.apache.http.impl.client.HttpClients.custom()
                .setConnectionManager(new org.apache.http.impl.conn.BasicHttpClientConnectionManager(
                        org.apache.http.config.RegistryBuilder.<org.apache.http.conn.socket.ConnectionSocketFactory>create()
                                .register("http", org.apache.http.conn.socket.PlainConnectionSocketFactory.getSocketFactory())
                                .build()))
                .build();
        org.apache.http.HttpResponse response = client.execute(request);
        if (response.getEntity() != null) {
            response.setEntity(new org.apache.http.entity.BufferedHttpEntity(response.getEntity()));
        }
        client.close();
        return new ch.boye.httpclientandroidlib.HttpResponse(response);
    }
}
