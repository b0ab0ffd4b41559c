/*
 * Posts form-encoded requests to the gateway and turns each reply into a GatewayResponse.
 * postGatewayParams encodes a parameter map through buildQueryString and passes it to
 * postGatewayRequest. postGatewayRequest picks the plain or TLS opener by URL prefix and writes
 * the body. For a 200 reply it reads the body, parses its JSON and extracts status, message and
 * session id. Two values from such a reply are kept per appcode in GatewayDataUtil: the
 * verify_string header as the HTTP token and session_id as the socket token. Both openers use the
 * shared static timeouts and connect before returning.
 */
package com.lanretia.gateway.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanretia.base.util.ViewControlUtil;
import com.lanretia.config.constant.ErrorCode;
import com.lanretia.config.util.KeyPinStore;
import com.lanretia.gateway.R;
import com.lanretia.gateway.entity.GatewayResponse;
import com.lanretia.gateway.util.GatewayDataUtil;
import com.lanretia.log.DebugLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.security.auth.x500.X500Principal;

import org.json.JSONObject;

public class GatewayHttpClient {
    /**
     * Read and connect timeouts in milliseconds, 25 seconds each, used by both openers; they are
     * static and not final, so a change affects every later request.
     */
    private static int readTimeout = 25000;
    private static int connectTimeout = 25000;

    /**
     * Everything set here must come before connect(), so callers only write the body and read the
     * reply. Caller headers are applied after the fixed Content-Type, so a Content-Type entry in
     * headers replaces it.
     */
    private static HttpURLConnection openHttpConnection(String url, String method, Map<String, String> headers ) throws IOException {
        final URL _url = new URL(url);
        HttpURLConnection http;
        http = (HttpURLConnection) _url.openConnection();

        //设置连接超时时间
        http.setConnectTimeout(connectTimeout);
        //设置读取超时时间
        http.setReadTimeout(readTimeout);

        http.setRequestMethod(method);
        //设置请求头 ，比如 Content-Type，等等；
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                http.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        // Output must be enabled before connecting, or the later getOutputStream() call in
        // postGatewayRequest throws.
        http.setDoOutput(true);
        http.setDoInput(true);

        //注意这里是真正连接
        http.connect();

        return http;
    }

    /**
     * Same setup as openHttpConnection. When ViewControlUtil.hasCertFile is set, it also installs
     * a socket factory from KeyPinStore's SSL context and a custom host check; without the flag
     * the connection keeps its default factory and verifier.
     */
    private static HttpsURLConnection openHttpsConnection(Context context,String url, String method, Map<String, String> headers )
            throws Exception {
        final URL _url = new URL(url);
        HttpsURLConnection http = (HttpsURLConnection) _url.openConnection();
        // 如过证书存在，针对该连接设置SSL上下文
        if(ViewControlUtil.hasCertFile){
            http.setSSLSocketFactory(KeyPinStore.getInstance(context).getContext()
                    .getSocketFactory());
            http.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    try {
                        Log.i("HttpsConnectioFactory","----hostname:"+hostname);
                        String peehost = session.getPeerHost();
                        X509Certificate[] certs = (X509Certificate[]) session.getPeerCertificates();

                        if (certs != null && certs.length > 0) {
                            X509Certificate cert = certs[0];
                            X500Principal principal = cert.getSubjectX500Principal();
                            // Splits the subject name on commas, so a subject such as
                            // CN=api.example.com,OU=Gateway yields the items CN=api.example.com
                            // and OU=Gateway.
                            String[] pris = principal.getName().split(",");
                            for (String str : pris) {
                                Log.i("HttpsConnectioFactory","----str:"+str+" ,"+peehost);
                                String item = str.trim();
                                if(item.startsWith("CN=")){
                                    String cn = item.substring(3);
                                    if(matchesHostName(cn, hostname) && matchesHostName(cn, peehost)){
                                        return true;
                                    }
                                }
                            }

                        }
                    } catch (SSLPeerUnverifiedException e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        }

        //设置连接超时时间
        http.setConnectTimeout(connectTimeout);
        //设置读取超时时间
        http.setReadTimeout(readTimeout);

        http.setRequestMethod(method);
        //设置请求头 ，比如 Content-Type，等等；
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                http.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        http.setDoOutput(true);
        http.setDoInput(true);

        //注意这里是真正连接
        http.connect();

        return http;
    }

    /**
     * Compares case-insensitively after trimming, and a leading *. matches exactly one extra
     * label. For *.example.com, api.example.com leaves the prefix api and matches, a.b.example.com
     * leaves a.b and fails, and example.com fails because it lacks the .example.com suffix. A null
     * on either side returns false.
     */
    private static boolean matchesHostName(String pattern, String host) {
        if (pattern == null || host == null) {
            return false;
        }
        String p = pattern.trim().toLowerCase(Locale.US);
        String h = host.trim().toLowerCase(Locale.US);
        if (p.startsWith("*.")) {
            String suffix = p.substring(1);
            if (!h.endsWith(suffix)) {
                return false;
            }
            String prefix = h.substring(0, h.length() - suffix.length());
            // An empty prefix means the host is only the suffix, such as .example.com, which is
            // rejected.
            return !prefix.isEmpty() && prefix.indexOf('.') < 0;
        }
        return p.equals(h);
    }

	/**
	 * 发送POST形式的请求
	 * 
	 * @param apiUrl
	 *            ：http://example.com/resources
	 * @param params
	 *            ：param1=foo&param2=bar&param3=baz
	 */
	public static GatewayResponse postGatewayRequest(Context context,String appcode,
		String apiUrl, String params, Map<String, String> headers) {
		// Never throws. Any exception, including a null params or a non-JSON body, is caught in
		// the catch block below. The response then gets the ErrorCode value as its responseCode
		// and that code's text as its message.
		DebugLogger.log(Log.DEBUG,"HttpReqUtil","initGateway appcode:"+appcode+",url:"+apiUrl);
		GatewayResponse response = new GatewayResponse();
		OutputStream outputStream = null;
		InputStream inputStream = null;
		HttpURLConnection conn = null;
		try {
			if (isHttpsUrl(apiUrl)) {
				conn = openHttpsConnection(context,apiUrl, "POST", headers);
			}else{
				conn = openHttpConnection(apiUrl,"POST", headers);
			}

			// The body is the already encoded query string sent as UTF-8 bytes, for example
			// uname=a&appid=b.
			outputStream = conn.getOutputStream();
			outputStream.write(params.getBytes("UTF-8"));
			outputStream.flush();
			outputStream.close();

			// For any code other than 200, only the code is recorded here; data, status, message
			// and tokens are not set.
			int responseCode = conn.getResponseCode();
			response.setResponseCode(responseCode);
			if (responseCode == HttpURLConnection.HTTP_OK) {
				inputStream = conn.getInputStream();
				BufferedReader read = new BufferedReader(new InputStreamReader(
						inputStream, "UTF-8"));
				StringBuffer bufferRes = null;
				String valueString = null;
				bufferRes = new StringBuffer();
				// readLine drops line breaks, so a multi-line body is concatenated into a single
				// string.
				while ((valueString = read.readLine()) != null) {
					bufferRes.append(valueString);
				}
				response.setData(bufferRes.toString());
				response.setHeader(conn.getHeaderFields());
				if (response.getHeader() !=null) {
					// The first value of the "verify_string" header (any case) is stored as the
					// HTTP token for this appcode.
					List<String> list = null;
					// If several header names differ only in case, the last one iterated wins; the
					// null key that holds the status line never matches.
					for (Map.Entry<String, List<String>> header : response.getHeader().entrySet()) {
						if ("verify_string".equalsIgnoreCase(header.getKey()))
							list = header.getValue();
					}
					if (list != null && !list.isEmpty()){
						response.setVerifyString(list.get(0));
						Log.i("EMMGatewayUtil","getVerifyString received");
						GatewayDataUtil.setHttpToken(context, appcode,  list.get(0));
					}
				}

				String json = response.getData();
				DebugLogger.log(Log.DEBUG,"HttpReqUtil","initGateway json received");
				// A 200 body that is not a JSON object throws here and ends in the catch block.
				// The response code is then replaced by the ErrorCode mapping, although data,
				// headers and the HTTP token are already set.
				JSONObject jsonObj = new JSONObject(json);
				
				if (jsonObj.has("message")) {
					JSONObject message = jsonObj.getJSONObject("message");
					if (message.has("status")) {
						int statusCode = message.getInt("status");
						response.setStatus(statusCode);
					}
					if (message.has("msg")) {
						String msg = message.getString("msg");
						response.setMessage(msg);
					}
					// Status 7001 with no msg gets a localized fallback text; this check runs only
					// when a message object is present.
					if (7001 == response.getStatus() && TextUtils.isEmpty(response.getMessage())) {
						response.setMessage(context.getResources().getString(R.string.emm_gateway_channel_closed));
					}
				}
				if (jsonObj.has("session_id")) {
					// The cast expects a string value; a numeric session_id throws
					// ClassCastException and is reported through the catch block.
					response.setSessionId((String) jsonObj.get("session_id"));
					GatewayDataUtil.setSocketToken(context, appcode, (String) jsonObj.get("session_id"));
				}
			}

		} catch (Exception e) {
			int errorCode = ErrorCode.getErrorCode(e);
			response.setResponseCode(errorCode);
			response.setMessage(ErrorCode.getMsg(errorCode));
			DebugLogger.log(Log.INFO, GatewayHttpClient.class.getSimpleName(),
					"return msg:" + response.getData(), e);
		}finally {
			// The stream was already closed after writing; this second close matters only when an
			// exception occurred between opening and closing it, and close failures are ignored.
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Exception e) {
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
				}
			}
			if(conn != null){
				conn.disconnect();
			}
		}

		return response;
	}
	
	public static GatewayResponse postGatewayParams(Context context,String appcode,String url, 
			Map<String, String> params) {
		// No extra headers are passed, so only the fixed Content-Type is sent.
		return  postGatewayRequest(context,appcode,url, buildQueryString(params, "UTF-8"), null);
	}
	
	/**
	 * 判断HTTP还是HTTPS
	 * 
	 * @param url
	 */
	private static boolean isHttpsUrl(String url) {
		// Case-sensitive prefix test on the raw string, so a URL that begins with HTTPS does not
		// take the openHttpsConnection path.
		return url.startsWith("https");
	}
	
	/**
	 * Build a query string from a Map of parameters.
	 * 
	 * @param parameters
	 *            list of query parameters
	 * @param encoding
	 *            charset used to convert non-ASCII characters to percent-encoding
	 */
	public static String buildQueryString( Map<String, String> parameters, String encoding) {
		// Keys are appended as given and only values are URL-encoded, with null values sent as
		// empty. In iteration order, {uname=a b, ca=null} builds uname=a+b&ca=& and the trailing &
		// is then removed.
		StringBuffer paramSb = new StringBuffer();
		Iterator<Entry<String, String>> entryItor = parameters.entrySet().iterator();
		while (entryItor.hasNext()) {
			Entry<String, String> entry = entryItor.next();
			try {
				paramSb.append(entry.getKey()).append("=")
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), encoding))
						.append("&");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// Requires a non-empty map: with no entries the length is 0, and deleteCharAt(-1) throws
		// StringIndexOutOfBoundsException.
		paramSb.deleteCharAt(paramSb.length() - 1);
		String params = paramSb.toString();
		return params;
	}

	
}
