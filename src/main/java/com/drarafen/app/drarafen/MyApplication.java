/*
 * Initializes xUtils and pre-initializes QbSdk with the application context when the process
 * starts, before any activity runs.
 */
package com.drarafen.app.drarafen;

import android.app.Application;

import com.tencent.smtt.sdk.QbSdk;

import org.xutils.x;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        QbSdk.preInit(this);
    }
}
