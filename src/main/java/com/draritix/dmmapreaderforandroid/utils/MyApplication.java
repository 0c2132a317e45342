/*
 * On process start, makes sure the app's file directory exists and starts the androidpn
 * NotificationService; on low memory it requests garbage collection.
 */
package com.draritix.dmmapreaderforandroid.utils;

import android.app.Application;
import android.content.Intent;

import org.androidpn.client.NotificationService;

import unnamed.AppFileUtil;

public class MyApplication extends Application{

    @Override
    public void onCreate(){
        super.onCreate();
        AppFileUtil.ensureDirExists(this);
        startService(new Intent(this, NotificationService.class));
    }

    @Override
    public void onLowMemory(){
        super.onLowMemory();
        System.gc();
    }
}
