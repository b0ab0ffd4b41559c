package com.melvenix.android.image;

import android.content.Context;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Lets Glide fetch addresses with an OkHttp client (its interceptors included).
 */
public class OkHttpUrlLoader implements StreamModelLoader<GlideUrl> {

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private final OkHttpClient client;

        public Factory(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new OkHttpUrlLoader(client);
        }

        @Override
        public void teardown() {
        }
    }

    private final OkHttpClient client;

    public OkHttpUrlLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(final GlideUrl url, int width, int height) {
        return new DataFetcher<InputStream>() {
            private volatile Call call;
            private ResponseBody body;

            @Override
            public InputStream loadData(Priority priority) throws Exception {
                Request.Builder builder = new Request.Builder().url(url.toStringUrl());
                for (Map.Entry<String, String> h : url.getHeaders().entrySet()) {
                    builder.addHeader(h.getKey(), h.getValue());
                }
                call = client.newCall(builder.build());
                Response response = call.execute();
                body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("Request failed with code: " + response.code());
                }
                return body.byteStream();
            }

            @Override
            public void cleanup() {
                if (body != null) {
                    body.close();
                }
            }

            @Override
            public String getId() {
                return url.getCacheKey();
            }

            @Override
            public void cancel() {
                Call c = call;
                if (c != null) {
                    c.cancel();
                }
            }
        };
    }
}
