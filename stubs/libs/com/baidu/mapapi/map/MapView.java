// Stand-in for the Baidu map SDK's MapView: a plain View holding a BaiduMap; a tap on it clicks the map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * A tap becomes a map click at the point under it: at zoom level z one pixel spans 2^(18 - z)
     * metres around the map's centre.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            MapStatus status = map.getMapStatus();
            double metresPerPixel = Math.pow(2, 18 - status.zoom);
            double dy = (getHeight() / 2f - event.getY()) * metresPerPixel;
            double dx = (event.getX() - getWidth() / 2f) * metresPerPixel;
            double lat = status.target.latitude + dy / 111320;
            double lng = status.target.longitude + dx / (111320 * Math.cos(Math.toRadians(status.target.latitude)));
            map.performMapClick(new LatLng(lat, lng));
        }
        return true;
    }

    /** Nothing is drawn or fetched, so there is nothing to resume or pause. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
        map.setOnMapClickListener(null);
    }
}
