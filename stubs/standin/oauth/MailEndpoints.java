package standin.oauth;

import java.net.HttpURLConnection;
import java.util.function.Function;

import standin.StandInServer;

/**
 * Stand-in for the mail server's web page that the mail tab (GemailFragment) opens:
 * GET /mail/?authcode= answers the inbox page of the person the auth code was issued to (the
 * customer services hand out the codes), and refuses an unknown code. Served beside the API; the
 * app is pointed here by the system property GemailFragment.MAIL_URL_PROPERTY.
 */
public class MailEndpoints {

    private final OAuthServer server;
    private final Function<String, String> ownerOfCode;

    private MailEndpoints(OAuthServer server, Function<String, String> ownerOfCode) {
        this.server = server;
        this.ownerOfCode = ownerOfCode;
    }

    /** Routes the page; ownerOfCode gives the name of an auth code's person, or null. */
    public static MailEndpoints install(OAuthServer server, Function<String, String> ownerOfCode) {
        MailEndpoints m = new MailEndpoints(server, ownerOfCode);
        server.routeOpen("/mail/", m::page);
        return m;
    }

    /** The page's address, without the query. */
    public String url() {
        return server.baseUrl() + "/mail/";
    }

    private StandInServer.Response page(StandInServer.Request req) {
        String code = req.param("authcode");
        String name = code == null || code.isEmpty() ? null : ownerOfCode.apply(code);
        StandInServer.Response r = name == null
                ? StandInServer.Response.status(HttpURLConnection.HTTP_UNAUTHORIZED, "<html><body>授权码无效</body></html>")
                : StandInServer.Response.json("<html><head><title>G邮件</title></head><body>" + name + "的收件箱</body></html>");
        r.contentType = "text/html; charset=utf-8";
        return r;
    }
}
