// Stand-in for the Baidu search SDK's GeoCoder: reverse geocoding against the stand-in's POI data.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.PoiStore;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class GeoCoder {
    /** POIs are listed within this distance of the point, at most MAX_POIS of them. */
    static final double RADIUS_METRES = 5000;
    static final int MAX_POIS = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Answers on the main looper, as the service's reply would; false when no point is given. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        List<PoiInfo> pois = PoiStore.nearest(option.location, RADIUS_METRES, MAX_POIS);
        if (pois.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.poiList = pois;
            result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
            result.addressDetail.city = pois.get(0).city; // the nearest place's city
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /** A destroyed coder delivers nothing more. */
    public void destroy() {
        listener = null;
    }
}
