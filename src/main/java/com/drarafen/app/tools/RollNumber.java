package com.drarafen.app.tools;

import com.drarafen.app.views.RollingView;

/*
*滚动数字动画
*/

public interface RollNumber {
    /*
    *设置数据
     */
    void withNumber(float number);

    /*
    *设置数据
     */
    void withNumber(int number);

    /*
    *设置间隔
     */
    void setDuration(long duration);

    /*
    *设置监听
     */
    void setOnEndListener(RollingView.EndListener callback);

    /*
   *开始
    */
    void start();
}
