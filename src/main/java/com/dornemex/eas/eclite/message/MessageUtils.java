/*
 * Builds local storage paths for message attachments, applies a reversible one-byte XOR transform
 * to streams, and moves attachment data to and from the server. Downloads use HttpRemoter with a
 * GetFileRequest/GetFileResponse pair. The response's decode writes the raw body to the path that
 * genMsgFileName gives for the same msgId, so getFileFromServer returns that File once the call
 * succeeds. Uploads either build multipart bodies by hand on a shared HTTP client (forwarding and
 * header photos) or go through OkHttpModle (sendFile). All three upload methods return a
 * SendResponse that holds either the decoded body or an error message and status code, instead of
 * throwing.
 */
package com.dornemex.eas.eclite.message;

import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.entity.mime.MultipartEntityBuilder;
import ch.boye.httpclientandroidlib.entity.mime.content.FileBody;
import ch.boye.httpclientandroidlib.entity.mime.content.StringBody;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.dornemex.eas.eclite.commons.HexDump;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.support.net.okHttp.OkHttpModle;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Response;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

/**
 * @Descp 消息中的一些工具集合
 */
public final class MessageUtils {

    /**
     * Voice/message file path under VOICE_PATH. GetFileResponse.decode writes to this path, and
     * getFileFromServer and clearFile use it, so all three depend on this one format. For msgId
     * "m1" the result ends in "/m1.xt".
     */
    public static String genMsgFileName(String msgId) {
        return ECContextParameter.VOICE_PATH + "/" + msgId + ".xt";
    }

    /**
     * The requested size is part of the name, so different sizes of one image get separate files.
     * For msgId "m1" at 120x80 the name ends in "/m1_120_80.xt".
     */
    public static String genImageMsgFileName(String msgId, int width, int height) {
        return ECContextParameter.IMAGE_PATH + "/" + msgId + "_" + width + "_" + height + ".xt";
    }

    /**
     * Files are grouped first by the current user's id from Me and then by skey, so two users on
     * one device get different directories.
     */
    public static String getFileName(String skey, String fileName) {
        return ECContextParameter.FILE_PATH + "/" + Me.get().id + "/" + skey + "/" + fileName;
    }

    /** 最简单的异或 */
    public static class XOR80InputStream extends InputStream {
        private InputStream is;

        public XOR80InputStream(InputStream is) {
            this.is = is;
        }

        /**
         * Flips the top bit of each byte, so 0x41 becomes 0xC1 and 0xC1 becomes 0x41 again. The
         * end-of-stream value -1 passes through unchanged, so callers still see EOF. Only the
         * single-byte read is overridden, so bulk reads fall back to InputStream's default loop
         * over this method.
         */
        @Override
        public int read() throws IOException {
            int b = is.read();
            if (b != -1) {
                b = b ^ 0x80;
            }
            return b;
        }
    }

    /**
     * Copies the whole stream through the XOR filter. Neither stream is closed here, so the caller
     * owns both and must close them.
     */
    public static void encrypt(InputStream is, OutputStream os) throws Exception {
        // 每个字节与 0x80 异或，即翻转最高位
        IOUtils.copy(new XOR80InputStream(is), os);
    }

    /**
     * Takes the same two caller-owned streams as encrypt. Running a stored .xt file through it
     * once restores the original bytes.
     */
    public static void deCrypt(InputStream is, OutputStream os) throws Exception {
        // 异或可逆，解密与加密相同
        encrypt(is, os);
    }

    /**
     * Removes only the voice-path file for msgId. A missing file is ignored, and the result of
     * delete is not checked.
     */
    public static void clearFile(String msgId) {
        File file = new File(genMsgFileName(msgId));
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Blocking download. doRemote fills resp, and resp's decode writes the body to
     * genMsgFileName(msgId). A non-blank publicId switches the request to the public endpoint and
     * parameters. On failure the response's exception message is thrown as a plain Exception, so
     * this method never returns null.
     */
    public static File getFileFromServer(String publicId, String groupId, String msgId) throws Exception {
        GetFileRequest req = new GetFileRequest();
        req.setMsgId(msgId);
        req.setPublicId(publicId);
        req.setGroupId(groupId);
        GetFileResponse resp = new GetFileResponse(msgId);

        HttpRemoter.doRemote(req, resp);

        if (resp.isOk()) {
            return new File(genMsgFileName(msgId));
        }
        throw new Exception(resp.getExceptionMsg());
    }

    /**
     * Forwards an existing image message by its id instead of uploading bytes. It posts multipart
     * text fields to forwardingMsg.action on the EMP server with the openToken header. Every
     * failure (non-200 status, transport exception, undecodable body) is recorded on the returned
     * SendResponse rather than thrown.
     */
    public static SendResponse sendUndownloadImageToServer(SendMessageItem msgItem) {
        SendResponse resp = new SendResponse();
        byte[] resultBytes = null;
        try {
            String baseURL = HttpRemoter.getEMPServerRemoter().getURL();

            String sendURL = baseURL;
            sendURL += "/ecLite/convers/forwardingMsg.action";
            MultipartEntityBuilder entity = MultipartEntityBuilder.create();
            HttpPost post = new HttpPost(sendURL);
            post.addHeader("openToken", HttpRemoter.openToken);
            // A blank groupId, toUserId or param is left out of the body entirely rather than sent
            // as an empty part.
            if (!StringUtils.isBlank(msgItem.groupId)) {
                entity.addPart("groupId", new StringBody(msgItem.groupId));
            }
            if (!StringUtils.isBlank(msgItem.toUserId)) {
                entity.addPart("toUserId", new StringBody(msgItem.toUserId));
            }
            if (!StringUtils.isBlank(msgItem.param)) {
                entity.addPart("param", new StringBody(msgItem.param));
            }
            // A new random clientMsgId is generated on every call, so each retry of this method
            // sends a different id.
            entity.addPart("clientMsgId", new StringBody("" + UUID.randomUUID().toString()));
            entity.addPart("msgType", new StringBody("" + msgItem.msgType));
            entity.addPart("msgLen", new StringBody("" + msgItem.msgLen));
            entity.addPart("networkId", new StringBody(UserPrefs.getNetworkId()));
            // The part is named "mgsIds" as written and carries the single msgId of the message
            // being forwarded.
            entity.addPart("mgsIds", new StringBody(msgItem.msgId));
            post.setEntity(entity.build());
            HttpResponse response = HttpRemoter.getEMPServerRemoter().getHttpClient().execute(post);

            int statusCode = response.getStatusLine().getStatusCode();
            // Aborting the post drops the connection without reading the body. The status code is
            // stored so callers can react to specific HTTP codes.
            if (statusCode != 200) {
                post.abort();
                resp.raiseException(AndroidUtils.s(R.string.request_server_error));
                LogUtil.e("HttpRemoter", "服务端正常返回，但是HTTP状态码异常：" + statusCode);
                resp.setExceptionStatusCode(statusCode);
                return resp;
            }
            resultBytes = EntityUtils.toByteArray(response.getEntity());

        } catch (Exception e) {
            resp.raiseException("网络调用失败:" + e.getMessage());
            return resp;
        }

        String respName = resp.getClass().getSimpleName();

        // If no body bytes were read, decode is skipped and resp is returned with none of its body
        // fields set.
        if (resultBytes != null) {
            try {
                resp.decode(resultBytes);
            } catch (Exception e) {
                resp.raiseException("服务器端返回错误的消息格式");
                LogUtil.i("HttpRemoter", respName + "消息解析异常：" + e);
                return resp;
            }
        }
        LogUtil.i("HttpRemoter", respName + "消息已解析成功！");
        return resp;
    }

    /**
     * 上传本地文件到服务端
     */
    public static SendResponse sendFileToServer(SendMessageItem msgItem, File file) {
        // Headers, text fields and the file part go into separate maps because
        // OkHttpModle.sendFile takes them as separate arguments.
        Map<String, String> headers = new HashMap<String, String>();
        Map<String, String> parameters = new HashMap<String, String>();
        Map<String, File> files = new HashMap<String, File>();
        SendResponse resp = new SendResponse();
        try {
            String baseURL = HttpRemoter.getEMPServerRemoter().getURL();
            String sendURL = baseURL;
            // Public-account messages use the public sendFile endpoint and must also carry
            // publicId. All other messages use the plain conversation endpoint.
            if (StringUtils.isBlank(msgItem.publicId)) {
                sendURL += "/ecLite/convers/sendFile.action";
            } else {
                sendURL += "/ecLite/convers/public/sendFile.action";
                parameters.put("publicId", msgItem.publicId);
            }

            headers.put("openToken", HttpRemoter.openToken);
            if (!StringUtils.isBlank(msgItem.groupId)) {
                parameters.put("groupId", msgItem.groupId);
            }
            if (!StringUtils.isBlank(msgItem.toUserId)) {
                parameters.put("toUserId", msgItem.toUserId);
            }
            if (!StringUtils.isBlank(msgItem.param)) {
                parameters.put("param", msgItem.param);
            }

            // 是否传原图
            int isOriginImage = msgItem.getBundle().getInt("isOriginImage", 2);
            // The bundle default of 2 marks the flag as unset, and then isOriginalPic is not sent
            // at all. Only 0 or 1 ever reach the server.
            if (isOriginImage == 0 || isOriginImage == 1) {
                parameters.put("isOriginalPic", String.valueOf(isOriginImage));
            }

            parameters.put("clientMsgId", "" + UUID.randomUUID().toString());
            parameters.put("msgType", String.valueOf(msgItem.msgType));
            parameters.put("msgLen", String.valueOf(msgItem.msgLen));
            parameters.put("networkId", UserPrefs.getNetworkId());
            // The file is sent under the part name "upload".
            files.put("upload", file);
            OkHttpModle httpModle = new OkHttpModle();
            Response responses = httpModle.sendFile(sendURL, headers, parameters, files);

            // The body is decoded only for HTTP 200. Decode exceptions fall to the catch below,
            // which reports every failure with the same image-send message.
            if (responses != null && responses.code() == 200) {
                byte[] resultBytes = responses.body().bytes();
                if (resultBytes != null) {
                    resp.decode(resultBytes);
                }
            } else {
                resp.raiseException(AndroidUtils.s(R.string.request_server_error));
                LogUtil.e("HttpRemoter", "服务端正常返回，但是HTTP状态码异常：" + responses.code());
                resp.setExceptionStatusCode(responses.code());
            }

        } catch (Exception e) {
            resp.raiseException("图片发送失败");
            LogUtil.i("HttpRemoter", resp.getClass().getSimpleName() + "消息解析异常：" + e);
        }
        return resp;
    }

    /**
     * Uploads a profile photo for personId to the open server rather than the EMP server. It sends
     * the same token value, but in a "token" header instead of "openToken". All failures come back
     * inside the SendResponse, as in sendUndownloadImageToServer.
     */
    public static SendResponse upoloadHeaderImage(String filePath, String personId) {
        byte[] resultBytes = null;
        SendResponse resp = new SendResponse();
        try {
            String baseURL = HttpRemoter.getOpenRemoter().getURL();
            String sendURL = baseURL;
            MultipartEntityBuilder entity = MultipartEntityBuilder.create();
            sendURL += "/openadmin/ums/savePhoto.do";
            HttpPost post = new HttpPost(sendURL);
            FileBody file = new FileBody(new File(filePath));
            post.addHeader("token", HttpRemoter.openToken);
            entity.addPart("personId", new StringBody(personId));
            entity.addPart("fileInput", file);
            post.setEntity(entity.build());
            HttpResponse response = HttpRemoter.getOpenRemoter().getHttpClient().execute(post);
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != 200) {
                post.abort();
                resp.raiseException(AndroidUtils.s(R.string.request_server_error));
                LogUtil.e("HttpRemoter", "服务端正常返回，但是HTTP状态码异常：" + statusCode);
                resp.setExceptionStatusCode(statusCode);
                return resp;
            }
            resultBytes = EntityUtils.toByteArray(response.getEntity());

        } catch (Exception e) {
            resp.raiseException("网络调用失败:" + e.getMessage());
            return resp;
        }

        String respName = resp.getClass().getSimpleName();

        if (resultBytes != null) {
            try {
                resp.decode(resultBytes);
            } catch (Exception e) {
                resp.raiseException("服务器端返回错误的消息格式");
                LogUtil.i("HttpRemoter", respName + "消息解析异常：" + e);
                return resp;
            }
        }
        LogUtil.i("HttpRemoter", respName + "消息已解析成功！");
        return resp;
    }

    /** get file request */
    public static class GetFileRequest extends Request {
        private String msgId;
        private String publicId;
        private String groupId;

        @Override
        public Pair[] getParams() {
            // With a non-blank publicId the request sends publicId and msgId and drops groupId;
            // otherwise it sends msgId and groupId. For example, publicId "p1" and msgId "m1" give
            // publicId=p1&msgId=m1.
            return !StringUtils.isBlank(publicId) ? Pair.p("publicId", publicId).p("msgId", msgId).get()
                    : Pair.p("msgId", msgId).p("groupId", groupId).get();
        }

        @Override
        public void genMetaData() {
            // Request type 1 with the conversation getFile action. setPublicId may later replace
            // only the action path with the public one.
            setTypeAndAction(1, "ecLite/convers/getFile.action");
        }

        public String getMsgId() {
            return msgId;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public String getPublicId() {
            return publicId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setPublicId(String publicId) {
            this.publicId = publicId;
            // Only a non-blank id switches to the public action. Setting a blank id afterwards
            // does not switch back.
            if (!StringUtils.isBlank(publicId)) {
                setActionPath("ecLite/convers/public/getFile.action");
            }
        }
    }

    /**
     * Treats the whole HTTP body as file content rather than JSON and writes it to the voice path
     * for msgId. If the write fails, the response is marked failed, the message is recorded and
     * any partial file is deleted; nothing is thrown.
     */
    public static class GetFileResponse extends com.dornemex.eas.eclite.support.net.Response {
        public String msgId;

        public GetFileResponse(String msgId) {
            this.msgId = msgId;
        }

        @Override
        public void decode(byte[] msgBytes) throws Exception {
            File file = new File(genMsgFileName(msgId));
            try {
                FileUtils.writeByteArrayToFile(file, msgBytes);
            } catch (Exception e) {
                this.success = false;
                this.exception = true;
                this.exceptionMsg = e.getMessage();
                file.delete();
                return;
            }

            this.success = true;
            this.errorCode = 0;
        }

        /**
         * Left empty because decode above never parses a JSON body.
         */
        @Override
        protected void decodeBody(JSONObject bodyJSON) throws Exception {
        }
    }

    /**test方法，用于测试加密**/
    public static void test() {
        try {
            // Writes a known text to a scratch file, runs it through deCrypt and logs both files
            // as hex. Each logged byte pair should differ only in its top bit.
            File in = new File(genMsgFileName("test-in"));
            File out = new File(genMsgFileName("test-out"));

            FileUtils.write(in, "teddy");

            deCrypt(new FileInputStream(in), new FileOutputStream(out));
            LogUtil.i("test", "before:" + HexDump.dumpHexString(FileUtils.readFileToByteArray(in)));
            LogUtil.i("test", "after:" + HexDump.dumpHexString(FileUtils.readFileToByteArray(out)));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Image download request that always sends the wanted width and height along with msgId, so
     * the result can be stored under the sized name from genImageMsgFileName.
     */
    public static class GetImageFileRequest extends Request {

        private String msgId;

        private String publicId;

        private int width;
        private int height;

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        @Override
        public Pair[] getParams() {
            // Splits on publicId the same way as GetFileRequest, and always adds width and height.
            // Sizes that were never set are sent as 0.
            return !StringUtils.isBlank(publicId) ? Pair.p("publicId", publicId).p("msgId", msgId).p("width", width)
                    .p("height", height).get() : Pair.p("msgId", msgId).p("width", width).p("height", height).get();
        }

        @Override
        public void genMetaData() {
            // The endpoint is chosen from publicId when the metadata is built, using the
            // StringUtils helper from com.melvenix.android.util rather than the local one.
            if (com.melvenix.android.util.StringUtils.isStickBlank(publicId)) {
                setTypeAndAction(1, "/ecLite/convers/httpGetImage.action");
            } else {
                setTypeAndAction(1, "/ecLite/convers/public/httpGetImage.action");
            }
        }

        public String getMsgId() {
            return msgId;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public String getPublicId() {
            return publicId;
        }

        public void setPublicId(String publicId) {
            this.publicId = publicId;
            // A non-blank publicId sets the action path directly at setter time, in addition to
            // the choice made in genMetaData.
            if (!StringUtils.isBlank(publicId)) {
                setActionPath("ecLite/convers/public/getImage.action");
            }
        }
    }
}
