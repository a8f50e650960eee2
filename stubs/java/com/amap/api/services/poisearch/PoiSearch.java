// Stand-in for AMap's PoiSearch (AMap's servers can't be had): searches the places listed in
// stubs/resources/amap/places.tsv by keyword, city and distance; pages count from 1; rCode 1000 is success.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    public static final int SUCCESS = 1000;
    private static final int ERROR = 1900;

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    /**
     * The context is ignored, as there is no network or server to reach.
     */
    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                PoiResult result = null;
                try {
                    // No network is used, so the only failure here is a missing place list, which
                    // gives a null result and rCode 1900 rather than AMap's network or server
                    // error codes.
                    result = new PoiResult(search());
                } catch (IOException e) {
                    // reported with the error code below
                }
                final PoiResult found = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPoiSearched(found, found == null ? ERROR : SUCCESS);
                        }
                    }
                });
            }
        }, "poi-search").start();
    }

    private ArrayList<PoiItem> search() throws IOException {
        List<PoiItem> matches = new ArrayList<>();
        for (PoiItem item : places()) {
            // A keyword matches only as a case-sensitive substring of title, snippet and district
            // name joined, unlike AMap's server-side search.
            if (query.keyword != null && !query.keyword.isEmpty()
                    && !(item.getTitle() + item.getSnippet() + item.getAdName()).contains(query.keyword)) {
                continue;
            }
            if (query.city != null && !query.city.isEmpty()
                    && !query.city.equals(item.getCityCode()) && !item.getCityName().startsWith(query.city)) {
                continue;
            }
            if (bound != null && distance(bound.center, item.getLatLonPoint()) > bound.radius) {
                continue;
            }
            matches.add(item);
        }
        if (bound != null) {
            Collections.sort(matches, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Float.compare(distance(bound.center, a.getLatLonPoint()), distance(bound.center, b.getLatLonPoint()));
                }
            });
        }
        int from = Math.max(query.pageNum - 1, 0) * query.pageSize;
        return new ArrayList<>(matches.subList(Math.min(from, matches.size()), Math.min(from + query.pageSize, matches.size())));
    }

    private static float distance(LatLonPoint a, LatLonPoint b) {
        float[] result = new float[1];
        Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), result);
        return result[0];
    }

    private static List<PoiItem> places() throws IOException {
        InputStream in = PoiSearch.class.getResourceAsStream("/amap/places.tsv");
        if (in == null) {
            throw new IOException("amap/places.tsv is missing");
        }
        List<PoiItem> places = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String[] f = line.split("\t");
                if (line.startsWith("#") || f.length < 8) {
                    continue;
                }
                places.add(new PoiItem(f[0], f[1], f[2], f[3], f[4], f[5],
                        new LatLonPoint(Double.parseDouble(f[6]), Double.parseDouble(f[7]))));
            }
        }
        return places;
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        /**
         * This stub never calls this method and has no searchPOIIdAsyn; AMap calls it with the
         * result of searchPOIIdAsyn.
         */
        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /** What to look for: a keyword in the name or address, a category (not kept by the list) and a city code or name. */
    public static class Query {

        private final String keyword;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    /** A circle around a point, radius in metres. */
    public static class SearchBound {

        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }
}
