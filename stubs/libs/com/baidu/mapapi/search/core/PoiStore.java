// Stand-in for the Baidu map service's place database: the POIs of resources com/baidu/mapapi/pois.json.
package com.baidu.mapapi.search.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reads the place list from the classpath JSON once, keeps it in the static field for the process,
 * and answers searches locally, where Baidu's real service asks its servers; an absent file or a
 * read error makes the first search throw IllegalStateException.
 */
public class PoiStore {
    private static List<PoiInfo> pois;

    private static synchronized List<PoiInfo> all() {
        if (pois == null) {
            List<PoiInfo> list = new ArrayList<>();
            try (InputStream in = PoiStore.class.getResourceAsStream("/com/baidu/mapapi/pois.json")) {
                if (in == null) {
                    throw new IOException("missing");
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                JSONArray array = JSON.parseArray(out.toString("UTF-8"));
                for (int i = 0; i < array.size(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    PoiInfo poi = new PoiInfo();
                    poi.name = o.getString("name");
                    poi.address = o.getString("address");
                    poi.city = o.getString("city");
                    poi.location = new LatLng(o.getDoubleValue("lat"), o.getDoubleValue("lng"));
                    list.add(poi);
                }
            } catch (IOException e) {
                throw new IllegalStateException("POI data com/baidu/mapapi/pois.json not readable", e);
            }
            pois = list;
        }
        return pois;
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // Haversine distance on a sphere of radius 6,371 km.
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** The POIs within maxMetres of the point, nearest first, at most max of them. */
    public static List<PoiInfo> nearest(final LatLng point, double maxMetres, int max) {
        List<PoiInfo> list = new ArrayList<>();
        for (PoiInfo poi : all()) {
            if (distance(point, poi.location) <= maxMetres) {
                list.add(poi);
            }
        }
        Collections.sort(list, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(distance(point, a.location), distance(point, b.location));
            }
        });
        return list.size() > max ? new ArrayList<>(list.subList(0, max)) : list;
    }

    /** The POIs of the city ("柳州" or "柳州市") whose name holds the keyword, in data order. */
    public static List<PoiInfo> inCity(String city, String keyword) {
        List<PoiInfo> list = new ArrayList<>();
        for (PoiInfo poi : all()) {
            if (poi.city.startsWith(city) && poi.name.contains(keyword)) {
                list.add(poi);
            }
        }
        return list;
    }
}
