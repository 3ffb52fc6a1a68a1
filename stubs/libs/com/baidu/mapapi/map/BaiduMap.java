// Stand-in for the Baidu map SDK's BaiduMap: keeps the map's state and calls the app's click listener.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private float maxZoom = 21f;
    private float minZoom = 3f;
    /** Until the app moves it the map shows Beijing at level 12. */
    private MapStatus mapStatus = new MapStatus(new LatLng(39.915, 116.404), 12f);
    private final List<OverlayOptions> overlays = new ArrayList<>();
    private OnMapClickListener onMapClickListener;

    BaiduMap() {
    }

    /** The stand-in shows one plain map of any type. */
    public void setMapType(int mapType) {
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
    }

    /** The stand-in draws no location layer. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /** Moves the map; the zoom is held within the max and min levels, a missing target keeps the centre. */
    public void setMapStatus(MapStatusUpdate update) {
        MapStatus status = update.status;
        LatLng target = status.target != null ? status.target : mapStatus.target;
        float zoom = Math.max(minZoom, Math.min(maxZoom, status.zoom));
        mapStatus = new MapStatus(target, zoom);
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    /** The overlays added since the last clear(), oldest first. */
    public List<OverlayOptions> getOverlays() {
        return Collections.unmodifiableList(overlays);
    }

    public void clear() {
        overlays.clear();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    /** A tap on an empty spot of the map, as the MapView's touch delivers it. */
    public void performMapClick(LatLng point) {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(point);
        }
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }
}
