// Stand-in for Baidu's location SDK (not served by any registry): hands on to Android's LocationManager
// (GPS and network providers) and calls the registered listeners on the main thread with each fix.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient implements LocationListener {
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    // 开始监听设备定位
    public void start() {
        started = true;
        try {
            for (String provider : providers())
                manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 1000), 0, this, Looper.getMainLooper());
        } catch (SecurityException e) {
            // When the location permission is missing, the listeners get null here, whereas the
            // Baidu SDK reports a failed fix as a BDLocation whose location type holds an error
            // code.
            deliver(null);
        }
    }

    // 立即回调最新的已知位置；没有时等下一次定位更新
    public void requestLocation() {
        if (!started) return;
        Location best = null;
        try {
            for (String provider : providers()) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) best = last;
            }
        } catch (SecurityException e) {
            deliver(null);
            return;
        }
        if (best != null) deliver(new BDLocation(best));
    }

    public void stop() {
        started = false;
        manager.removeUpdates(this);
    }

    private List<String> providers() {
        List<String> providers = new ArrayList<>();
        List<String> all = manager.getAllProviders();
        if (option.openGps && all.contains(LocationManager.GPS_PROVIDER)) providers.add(LocationManager.GPS_PROVIDER);
        if (all.contains(LocationManager.NETWORK_PROVIDER)) providers.add(LocationManager.NETWORK_PROVIDER);
        return providers;
    }

    private void deliver(final BDLocation location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) return;
                for (BDLocationListener listener : new ArrayList<>(listeners)) listener.onReceiveLocation(location);
            }
        });
    }

    @Override
    public void onLocationChanged(Location location) {
        deliver(new BDLocation(location));
        if (option.scanSpan < 1000) manager.removeUpdates(this);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
