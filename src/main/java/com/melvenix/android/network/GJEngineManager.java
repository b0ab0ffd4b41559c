package com.melvenix.android.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melvenix.android.localTask.GJBaseTaskPacket;
import com.melvenix.android.network.UtilClass.GJHttpProgressListener;
import com.melvenix.android.network.base.GJHttpBaseConnection;
import com.melvenix.android.network.base.GJHttpBasePacket;
import com.melvenix.android.network.exception.AbsException;

import org.apache.commons.io.IOUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs HTTP packets and background tasks on its executor (many at once, or one after another) and
 * reports each result on the main thread under the id it handed out. A cancelled job reports
 * nothing.
 */
public class GJEngineManager {

    private static final AtomicInteger ids = new AtomicInteger();

    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Job> jobs = new ConcurrentHashMap<Integer, Job>();

    private static class Job {
        Future<?> future;
        Context context;
        volatile boolean cancelled;
    }

    GJEngineManager(ExecutorService executor) {
        this.executor = executor;
    }

    /** Worker threads that do not keep the process alive. */
    static final ThreadFactory DAEMON = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "gj-engine");
            t.setDaemon(true);
            return t;
        }
    };

    private int submit(Context context, final Body body) {
        final int id = ids.incrementAndGet();
        final Job job = new Job();
        job.context = context;
        jobs.put(id, job);
        job.future = executor.submit(new Runnable() {
            @Override
            public void run() {
                AbsException error = null;
                try {
                    body.run();
                } catch (AbsException e) {
                    error = e;
                } catch (Exception e) {
                    error = new AbsException(e);
                }
                final AbsException failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        jobs.remove(id);
                        if (job.cancelled) {
                            return;
                        }
                        if (failure == null) {
                            body.success(id);
                        } else {
                            body.fail(id, failure);
                        }
                    }
                });
            }
        });
        return id;
    }

    private interface Body {
        void run() throws Exception;

        void success(int id);

        void fail(int id, AbsException e);
    }

    /**
     * Sends the packet (after the packets it follows) and parses its response. The callback names
     * the packet's own class; callers may hold the packet under a base type.
     */
    public <T extends GJHttpBasePacket> int putHttpEngine(final GJHttpBasePacket packet, Context context,
                                                          final GJHttpCallBack<T> callBack) {
        return putHttpEngine(packet, context, callBack, null, null);
    }

    /** As above, telling the progress listener how much of the response has arrived. */
    @SuppressWarnings("unchecked")
    public <T extends GJHttpBasePacket> int putHttpEngine(final GJHttpBasePacket packet, Context context,
                                                          final GJHttpCallBack<T> callBack,
                                                          final GJHttpProgressListener progressListener,
                                                          final Object actionListener) {
        final int[] idHolder = new int[1];
        Progress progress = progressListener == null ? null : new Progress() {
            @Override
            public void transferred(final long hasPass, final long sum) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressListener.transferred(idHolder[0], actionListener, packet, hasPass, sum);
                    }
                });
            }
        };
        idHolder[0] = submitPacket((T) packet, context, callBack, progress);
        return idHolder[0];
    }

    interface Progress {
        void transferred(long hasPass, long sum);
    }

    private <T extends GJHttpBasePacket> int submitPacket(final T packet, Context context,
                                                          final GJHttpCallBack<T> callBack, final Progress progress) {
        return submit(context, new Body() {
            @Override
            public void run() throws Exception {
                send(packet, progress);
            }

            @Override
            public void success(int id) {
                if (callBack != null) {
                    callBack.onSuccess(id, packet);
                }
            }

            @Override
            public void fail(int id, AbsException e) {
                if (callBack != null) {
                    callBack.onFail(id, packet, e);
                }
            }
        });
    }

    /** Runs the task's doTask in the background. */
    public <T> int putHttpEngine(final GJBaseTaskPacket<T> task, final Context context) {
        return submit(context, new Body() {
            @Override
            public void run() throws Exception {
                task.doTask(task.getData(), context);
            }

            @Override
            public void success(int id) {
                task.onSuccess(id, task.getData());
            }

            @Override
            public void fail(int id, AbsException e) {
                task.onFail(id, task.getData(), e);
            }
        });
    }

    public void cancelById(int id, boolean mayInterrupt) {
        Job job = jobs.remove(id);
        if (job != null) {
            job.cancelled = true;
            job.future.cancel(mayInterrupt);
        }
    }

    public void cancelByContext(Context context, boolean mayInterrupt) {
        for (Map.Entry<Integer, Job> e : jobs.entrySet()) {
            if (e.getValue().context == context) {
                cancelById(e.getKey(), mayInterrupt);
            }
        }
    }

    /**
     * Sends the packet over HttpURLConnection. The request is first built as an Apache request so
     * that the packet can sign it (signpost's commons-http consumer); its headers are then sent.
     */
    static void send(GJHttpBasePacket packet, Progress progress) throws Exception {
        GJHttpBasePacket pre = packet.getPreBasePacket();
        if (pre != null) {
            try {
                send(pre, null);
            } catch (AbsException e) {
                packet.onFailPrePacket(pre, e);
                throw e;
            }
            packet.onSuccessPrePacket(pre);
        }
        byte[] form = null;
        String formType = "application/x-www-form-urlencoded; charset=UTF-8";
        HttpEntity own;
        HttpRequestBase request;
        if (GJHttpBasePacket.POST.equals(packet.getMethod())) {
            HttpPost post = new HttpPost(packet.getURL());
            Map<String, String> fields = packet.getForm();
            if ((own = ownEntity(packet)) != null) {
                post.setEntity(own);
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                own.writeTo(body);
                form = body.toByteArray();
                formType = own.getContentType().getValue();
            } else if (fields != null) {
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                for (Map.Entry<String, String> e : fields.entrySet()) {
                    pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
                }
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, "UTF-8");
                post.setEntity(entity);
                form = EntityUtils.toByteArray(entity);
            }
            request = post;
        } else {
            request = new HttpGet(packet.getURL());
        }
        packet.prepare(request);

        HttpURLConnection conn = (HttpURLConnection) new URL(packet.getURL()).openConnection();
        try {
            conn.setRequestMethod(packet.getMethod());
            for (Header h : request.getAllHeaders()) {
                conn.setRequestProperty(h.getName(), h.getValue());
            }
            if (form != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", formType);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form);
                }
            }
            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            byte[] body = in == null ? new byte[0] : read(in, conn.getContentLengthLong(), progress);
            if (status < 200 || status >= 300) {
                throw new AbsException(status, new String(body, "UTF-8"));
            }
            packet.httpResponse(ByteBuffer.wrap(body), charsetOf(conn.getContentType()),
                    new GJHttpBaseConnection(status, conn.getHeaderFields()), null);
        } finally {
            conn.disconnect();
        }
    }

    /** The body a form packet writes itself (getPostEntity: files, or a form of its own); null: none. */
    private static HttpEntity ownEntity(GJHttpBasePacket packet) throws IOException {
        if (!(packet instanceof HttpClientKDBasePostPacket)) {
            return null;
        }
        HttpClientKDBasePostPacket p = (HttpClientKDBasePostPacket) packet;
        return p.getPostEntity(null, p.getPostParams(), null);
    }

    private static byte[] read(InputStream in, long length, Progress progress) throws IOException {
        if (progress == null) {
            return IOUtils.toByteArray(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
            progress.transferred(out.size(), length > 0 ? length : out.size());
        }
        return out.toByteArray();
    }

    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    return part.substring("charset=".length());
                }
            }
        }
        return "UTF-8";
    }
}
