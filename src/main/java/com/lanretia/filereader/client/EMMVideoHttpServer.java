/*
 * Serves files over a local NanoHTTPD server so a player can stream them, either from plain
 * storage or from the sandbox file container. getUrl builds a localhost URL that carries the
 * Base64-encoded path and a random access code, creating the code on first use. serve decodes both
 * parameters, answers only when the code matches, and returns the whole file or a window of bytes
 * for HTTP Range requests. The constructor picks a port and starts listening at once, so getUrl
 * must be called before any request arrives, or mCode is still unset.
 */
package com.lanretia.filereader.client;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanretia.filereader.util.ThirdPartAppUtil;
import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.sandbox.crypto.Base64Utils;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EMMVideoHttpServer extends NanoHTTPD {
	private String TAG = EMMVideoHttpServer.class.getSimpleName();
	private String mCode;
	private Context mContext;

	private EMMVideoHttpServer(int port) throws IOException {
		super(port);
	}

	public EMMVideoHttpServer(Context context) throws IOException {
		this(getRandomPort());
		this.mContext = context.getApplicationContext();
		// Starts listening at once with NanoHTTPD's default socket read timeout, not as a daemon
		// thread; the owner must call stop().
		this.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
	}

	public String getUrl(String path) {
		StringBuilder sb = new StringBuilder();
		sb.append("http://localhost:");
		sb.append(getListeningPort()).append("?path=")
				.append(Base64Utils.encode(path.getBytes()));
		// random access code that serve() checks before answering
		if (TextUtils.isEmpty(mCode)) {
			mCode = newAccessCode();
		}
		sb.append("&code=").append(Base64Utils.encode(mCode.getBytes()));
		return sb.toString();
	}

	private static int getRandomPort() {
		// Gives a port from 1000 to 9999: a random value of 0.5 gives (4.5 + 1) * 1000 = 5500.
		// Nothing checks that the port is free, so a bind failure surfaces as the IOException from
		// start.
		return (int) ((Math.random() * 9 + 1) * 1000);
	}

	/**
	 * Turns 16 SecureRandom bytes into 32 lowercase hex characters.
	 */
	private static String newAccessCode() {
		byte[] bytes = new byte[16];
		new SecureRandom().nextBytes(bytes);
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	/**
	 * Holds the chunk from the most recent sandbox request for the start of a file.
	 */
	private byte[] datas;

	@Override
	public Response serve(IHTTPSession session) {
		Response response = null;
		try {
			String fileName = session.getParms().get("path");
			String code = session.getParms().get("code");
            String isSandboxFile = session.getParms().get("isSandboxFile");
			Log.i(TAG, "path:" + fileName + " code:" + code);
			String item = new String(Base64Utils.decode(fileName));
			String ecode = new String(Base64Utils.decode(code));
			long fileLeng =0;
			InputStream fis = null;
            boolean isSanbox = false;
			int datalen = 0;
			// When the decoded code differs from mCode, no response is built and serve returns
			// null.
			if (mCode.equals(ecode)) {
				Log.i(TAG, "file:" + item);
				// A file is read from the sandbox container only when isSandboxFile is exactly
				// "true". Its size then comes from the container; otherwise it comes from
				// available() on a FileInputStream.
				if (!TextUtils.isEmpty(isSandboxFile) & TextUtils.equals(isSandboxFile, "true")) {
					fileLeng = EMMInternalUtil.getFileContainer(mContext).getFileSize(item);
                    isSanbox = true;
				}else{
					File file = new File(item);
					fis = new FileInputStream(file);
					fileLeng = fis.available();
					isSanbox = false;
				}
				// Sets the size of the first sandbox chunk: files over 2048576 bytes get a
				// 2048576-byte chunk, and smaller files get only 1024 bytes.
				if (fileLeng > 2048576) {
					datalen = 2048576;
				} else {
					datalen = 1 * 1024;
				}
				String requestRange = session.getHeaders().get("range");
				Log.i(TAG, "requestRange: " + requestRange);
				String mimeType = ThirdPartAppUtil.getMIMEType(item);
				// A missing Range header or "bytes=0-" means the start of the file. Sandbox files
				// answer 206 with the first chunk; a 1024-byte chunk of a 5000-byte file gives
				// "bytes 0-1023/5000". Plain files stream whole with 200.
				if (requestRange == null || "bytes=0-".equals(requestRange)) {
					if (isSanbox) {
						datas = EMMInternalUtil.getFileContainer(mContext).getPartBytes(item,0,datalen);
						Log.i(TAG, "datas.leangth" + datas.length);
						InputStream inputStream = new ByteArrayInputStream(datas);
						response = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT,mimeType, inputStream,datas.length);
						response.addHeader("Content-Length", "" + datas.length);
						response.addHeader("Accept-Ranges", "bytes");
						String contentRange = String.format(
								"bytes %d-%d/%d", 0, datas.length - 1, fileLeng);
						Log.i(TAG, "response header contentRange"
								+ contentRange);
						response.addHeader("Content-Range", contentRange);
					} else {
						response = newFixedLengthResponse(Response.Status.OK, mimeType, fis,fileLeng);
					}

				} else {
					// Only the start offset is used; any end given in the Range header is ignored.
					Pattern p = Pattern.compile("bytes=(\\d+)-(\\d*)");
					Matcher matcher = p.matcher(requestRange);
					long start = 0;
					int ende;
					// If the header does not match, group(1) throws inside the inner try and start
					// stays 0.
					matcher.find();
					try {
						start = Long.parseLong(matcher.group(1));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The window ends 2048576 bytes past start, or at the file length if that
					// comes first. For example, start 1000000 in a 5000000-byte file gives ende
					// 3048576, 2048576 bytes and "bytes 1000000-3048575/5000000". ende is
					// exclusive.
					if (start + 2048576 >= fileLeng) {
						ende = (int) fileLeng;
					} else {
						ende = (int) (start + 2048576);
					}
					Log.i(TAG, "206 start" + start + " ende:" + ende);
					long restLength = ende - start;
					if (isSanbox) {
						byte[] partBytes = EMMInternalUtil.getFileContainer(mContext).getPartBytes(item,(int)start,ende);
						Log.i(TAG, "206 datas.leangth" + partBytes.length);
						InputStream inputStream = new ByteArrayInputStream(
								partBytes);
						Log.i(TAG, "206 restLength:" + restLength
								+ " start:" + start);
						response = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, mimeType,
								inputStream, restLength);
						response.addHeader("Content-Length", "" + restLength);
						response.addHeader("Accept-Ranges", "bytes");
						String contentRange = String.format("bytes %d-%d/%d",
								start, ende - 1, fileLeng);
						Log.i(TAG, "206 response header contentRange"
								+ contentRange);
						response.addHeader("Content-Range", contentRange);
					} else {
						// Plain files skip to start on the same stream, and NanoHTTPD reads
						// restLength bytes from there without a Content-Range header.
						fis.skip(start);
						response = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, mimeType, fis,restLength);
					}

				}
			}
		} catch (Exception e) {
			// Any failure, such as a missing parameter or file, leaves the response null.
			e.printStackTrace();
		}
		return response;
	}
}
