// Stand-in for the Baidu search SDK's PoiSearch: keyword search in a city over the stand-in's POI data.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.PoiStore;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Answers on the main looper with page pageNum (from 0) of the city's places whose name holds
     * the keyword; false when city or keyword is missing.
     */
    public boolean searchInCity(PoiCitySearchOption option) {
        if (option == null || option.city == null || option.keyword == null || option.pageCapacity <= 0) {
            return false;
        }
        List<PoiInfo> all = PoiStore.inCity(option.city, option.keyword);
        int from = option.pageNum * option.pageCapacity;
        final PoiResult result = new PoiResult();
        if (from >= all.size() || from < 0) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.pois = new ArrayList<>(all.subList(from, Math.min(all.size(), from + option.pageCapacity)));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    /** A destroyed search delivers nothing more. */
    public void destroy() {
        listener = null;
    }
}
