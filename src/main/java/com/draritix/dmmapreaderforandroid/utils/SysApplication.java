/*
 * Keeps a process-wide list of activities behind a lazily created singleton so they can all be
 * finished together; getInstance is synchronized so concurrent first calls create one instance.
 */
package com.draritix.dmmapreaderforandroid.utils;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

public class SysApplication extends Application{

	private List activities;
	
    private static SysApplication instance;
 
    private SysApplication(){
        this.activities = new LinkedList();
    }
 
    public static synchronized SysApplication getInstance(){
    	if(instance == null){
    		instance = new SysApplication();
        }
        return instance;
    }
 
    public void addActivity(Activity activity){
        this.activities.add(activity);
    }
 
    /**
     * Finishes each non-null registered activity in insertion order, then empties the list; if a
     * finish call throws, the remaining activities are skipped and the list is kept.
     */
    public void finishAllActivities(){
        try{
        	for(Object object : this.activities){
        		Activity activity = (Activity)object;
        		if(activity != null){
        			activity.finish();
        		}
        	}
        	// 遍历结束后统一清空，避免遍历中删除元素
        	this.activities.clear();
        }catch(Exception ex){
        	ex.printStackTrace();
        }
    }
}
