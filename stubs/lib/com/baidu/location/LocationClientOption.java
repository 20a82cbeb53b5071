// Stand-in for Baidu's location SDK (not served by any registry): the options LocationClient honours
// (providers to use, update interval). Address, POI, place description and Baidu's coordinate system need
// Baidu's servers: those setters are accepted and have no effect; coordinates stay the device's (WGS84).
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    int scanSpan;

    public enum LocationMode {
        // GPS 与网络定位
        Hight_Accuracy
    }

    // 只有高精度模式（GPS 由 setOpenGps 决定，另加网络定位）
    public void setLocationMode(LocationMode mode) {
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    // 连续定位间隔(ms)，小于1000只定位一次
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean need) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setIsNeedLocationPoiList(boolean need) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }

    /**
     * Ignored here, whereas Baidu's SDK uses it to decide whether simulated GPS fixes are
     * returned.
     */
    public void setEnableSimulateGps(boolean enable) {
    }
}
