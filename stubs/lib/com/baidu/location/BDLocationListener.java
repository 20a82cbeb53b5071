// Stand-in for Baidu's location SDK (not served by any registry): receives the fixes LocationClient hands on.
package com.baidu.location;

public interface BDLocationListener {
    // location 为 null 表示无法定位（无权限或无定位源）
    void onReceiveLocation(BDLocation location);
}
