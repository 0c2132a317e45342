package com.draritix.dmmapreaderforandroid.utils;

import android.app.Application;

import unnamed.AppFileUtil;

public class MyApplication extends Application{

    @Override
    public void onCreate(){
        super.onCreate();
        AppFileUtil.init(this);
    }

    @Override
    public void onLowMemory(){
        super.onLowMemory();
        System.gc();
    }
}
