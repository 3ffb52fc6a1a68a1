// Stand-in for the Baidu location SDK's LocationClient: one fix from the device's last known location.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.PoiStore;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    /** The city and address are those of the nearest known place within this distance. */
    private static final double CITY_RADIUS_METRES = 50000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /** Locates once: the listeners get the fix (or a failed one) on the main looper. */
    public void start() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = locate();
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Takes one fix from Android's last known GPS location, or failing that the network location,
     * and names the city and address from the nearest stored place within 50 km; the Baidu SDK
     * locates through its own service and can repeat at the scan interval set in its options.
     */
    private BDLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        int type = BDLocation.TypeGpsLocation;
        try {
            fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) {
                fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                type = BDLocation.TypeNetWorkLocation;
            }
        } catch (SecurityException e) {
            fix = null;
        }
        if (fix == null) {
            return new BDLocation(BDLocation.TypeCriteriaException, 0, 0, null, null);
        }
        List<PoiInfo> near = PoiStore.nearest(new LatLng(fix.getLatitude(), fix.getLongitude()), CITY_RADIUS_METRES, 1);
        String city = near.isEmpty() ? null : near.get(0).city;
        String address = near.isEmpty() ? null : near.get(0).address;
        return new BDLocation(type, fix.getLatitude(), fix.getLongitude(), city, address);
    }
}
