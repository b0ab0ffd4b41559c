package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Stand-in for AMap search's PoiSearch (the AMap search SDK is on no registry). searchPOIAsyn asks
 * the place-search service named by the System property "amap.search.url" (GET with keywords,
 * types, city, page, pageSize and, with a bound, location=lat,lng and radius; answer
 * {"pois":[{"id","title","snippet","lat","lng","province","city","district"}]}) on a background
 * thread and reports on the main thread: code 0 with the places, or 1806 when the service can't be
 * reached (no property: 1802).
 */
public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        final String keyword;
        final String type;
        final String city;
        int pageSize = 20;
        int pageNum;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        public SearchBound(LatLonPoint center, int radius) {
            this(center, radius, true);
        }

        public SearchBound(LatLonPoint center, int radius, boolean isDistanceSort) {
            this.center = center;
            this.radius = radius;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
                final int code = search(pois);
                final PoiResult result = new PoiResult(pois);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPoiSearched(result, code);
                        }
                    }
                });
            }
        }, "poi-search").start();
    }

    private int search(ArrayList<PoiItem> into) {
        String base = System.getProperty("amap.search.url");
        if (base == null) {
            return 1802;
        }
        try {
            StringBuilder url = new StringBuilder(base).append("?keywords=").append(enc(query.keyword))
                    .append("&types=").append(enc(query.type)).append("&city=").append(enc(query.city))
                    .append("&page=").append(query.pageNum).append("&pageSize=").append(query.pageSize);
            if (bound != null) {
                url.append("&location=").append(bound.center.getLatitude()).append(',').append(bound.center.getLongitude())
                        .append("&radius=").append(bound.radius);
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                JSONArray arr = new JSONObject(out.toString("UTF-8")).optJSONArray("pois");
                for (int i = 0; arr != null && i < arr.length(); i++) {
                    JSONObject o = arr.getJSONObject(i);
                    PoiItem item = new PoiItem(o.optString("id"), new LatLonPoint(o.optDouble("lat"), o.optDouble("lng")),
                            o.optString("title"), o.optString("snippet"));
                    item.setProvinceName(o.optString("province"));
                    item.setCityName(o.optString("city"));
                    item.setAdName(o.optString("district"));
                    into.add(item);
                }
            } finally {
                conn.disconnect();
            }
            return 0;
        } catch (Exception e) {
            return 1806;
        }
    }

    private static String enc(String s) throws UnsupportedEncodingException {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }
}
