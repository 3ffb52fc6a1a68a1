package com.telbedex.utils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.telbedex.WulingApplication;

/**
 * 定位管理: wraps the Baidu location client. Each startLocation asks for one fix; a successful fix
 * is kept as the last latitude/longitude that the request parameters send (0 before any fix).
 */
public class LocationManager {
    private static LocationManager instance;

    private LocationClient locationClient;
    private double latitude;
    private double longitude;

    private LocationManager() {
    }

    public static synchronized LocationManager getInstance() {
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }

    /**
     * Starts a new fix; a request still running is stopped and its listener is not called. The
     * listener is called on the main thread.
     */
    public void startLocation(final GetLocationListener listener) {
        if (locationClient != null) {
            locationClient.stop();
        }
        final LocationClient client = new LocationClient(WulingApplication.getGlobalContext());
        locationClient = client;
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                client.stop();
                int type = location == null ? 0 : location.getLocType();
                if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    LogUtil.i("定位成功:" + location.getCity() + " " + location.getAddrStr());
                    if (listener != null) {
                        listener.onGetLocation(location);
                    }
                } else {
                    LogUtil.i("定位失败:" + type);
                    if (listener != null) {
                        listener.onError();
                    }
                }
            }
        });
        client.start();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public interface GetLocationListener {
        void onGetLocation(BDLocation bdLocation);

        void onError();
    }
}
