// Stand-in for the AMap location SDK (com.amap.api.location, a device): startLocation delivers ONE fix 100 ms later
// on the main thread, to the listener set by then. Position from the setting ddjd.location ("lat,lng"; system
// property, env DDJD_LOCATION), default 37.87,112.55; an unparsable setting gives an error fix.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable deliver = this::deliver;
    private volatile AMapLocationListener listener;
    private AMapLocationClientOption option;

    public AMapLocationClient(Context context) {
    }

    /**
     * The option is stored but never read, so the once or continuous mode and the accuracy mode
     * change nothing here; the real client follows them.
     */
    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        main.removeCallbacks(deliver);
        main.postDelayed(deliver, 100);
    }

    public void stopLocation() {
        main.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver() {
        AMapLocationListener l = listener;
        if (l != null) l.onLocationChanged(currentFix());
    }

    private static AMapLocation currentFix() {
        String s = System.getProperty("ddjd.location");
        if (s == null || s.trim().isEmpty()) s = System.getenv("DDJD_LOCATION");
        if (s == null || s.trim().isEmpty()) s = "37.87,112.55";
        try {
            String[] p = s.split(",");
            double lat = Double.parseDouble(p[0].trim()), lng = Double.parseDouble(p[1].trim());
            if (p.length != 2 || !(Math.abs(lat) <= 90) || !(Math.abs(lng) <= 180)) throw new IllegalArgumentException();
            return new AMapLocation(lat, lng, 0, "success");
        } catch (RuntimeException e) {
            return new AMapLocation(0, 0, 1, "定位失败: invalid ddjd.location \"" + s + "\"");
        }
    }
}
