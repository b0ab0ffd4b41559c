package ch.boye.httpclientandroidlib.client;

import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.conn.ClientConnectionManager;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import java.io.IOException;

/**
 * Stand-in for httpclientandroidlib (ch.boye), which no registry serves: hands on to Apache
 * httpclient 4.5. Only the members the app calls.
 */
public interface HttpClient {

    ClientConnectionManager getConnectionManager();

    /** Sends the request with Apache httpclient. */
    default HttpResponse execute(HttpPost request)
            throws IOException {
        // Plain HTTP only: Android's own old org.apache.http classes (on the device, and in the tests'
        // android jar) lack what httpclient 4.5's default SSL socket factory needs.
        CloseableHttpClient client = HttpClients.custom()
                .setConnectionManager(new BasicHttpClientConnectionManager(
                        RegistryBuilder.<ConnectionSocketFactory>create()
                                .register("http", PlainConnectionSocketFactory.getSocketFactory())
                                .build()))
                .build();
        org.apache.http.HttpResponse response = client.execute(request);
        if (response.getEntity() != null) {
            response.setEntity(new BufferedHttpEntity(response.getEntity()));
        }
        client.close();
        return new HttpResponse(response);
    }
}
