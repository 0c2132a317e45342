/*
 * Runs the launch screen. onCreate opens the database through ActivityHelper, goes full screen,
 * asks a BookPaginator sized to the display for the book's file name, and starts an
 * EbookServiceStartTask only when the network is available. After showing a logo overlay, it
 * starts CoverPlayActivity and calls finish when ThemePrefs reports ads enabled. onCreate still
 * runs to its end either way: it indexes the book when its file is missing and fills a ViewFlow,
 * paired with a circle indicator, from an ActivityHolder adapter.
 */
package com.draritix.dmmapreaderforandroid.bookName;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.draritix.dmmapreaderforandroid.adv.CircleFlowIndicator;
import com.draritix.dmmapreaderforandroid.adv.ViewFlow;
import com.draritix.dmmapreaderforandroid.gycs3.R;
import com.draritix.dmmapreaderforandroid.utils.SysApplication;

import java.io.File;
import java.util.List;

import unnamed.ActivityHelper;
import unnamed.ActivityHolder;
import unnamed.BookPaginator;
import unnamed.EbookServiceStartTask;
import unnamed.HttpClientUtil;
import unnamed.LogoOverlay;
import unnamed.ThemePrefs;

public class CoverAdvActivity extends Activity {
	// 循环滚动
	private ViewFlow viewFlow;
	// 加载数据进程变量
	private AsyncTask initTask = new EbookServiceStartTask(this);

	/**
	 * 判断服务是否开启
	 */
	public boolean isServiceRunning(String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 30 running services are scanned, and className must equal a service's
		// full class name exactly; an empty list returns false at once.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(30);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * 页面参数初始化 加载数据 加载文字文件
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		SysApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		ActivityHelper.initDb(this);

		// 设置全屏显示
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		BookPaginator pageManager = new BookPaginator(this, metrics.widthPixels,
				metrics.heightPixels);
		String bookFileName = pageManager.loadFileName();

		// This file is getFilesDir() plus the paginator's file name; if it is absent,
		// startIndexing runs after the overlay and the adverts check.
		File file = new File(getFilesDir() + "/" + bookFileName);

		if (HttpClientUtil.isNetworkAvailable(this)) {
			initTask.execute(new String[] { "", "", "" });
		}

		LogoOverlay logoOverlay = new LogoOverlay(this);
		logoOverlay.setLogo(R.drawable.logo);
		logoOverlay.show();

		if (ThemePrefs.isAdvEnabled(this)) {
      Intent intent =new Intent(this, CoverPlayActivity.class);
      startActivity(intent);
      finish();
    }
		
		if (!file.exists()) {
			pageManager.startIndexing();
		}

		setContentView(R.layout.circle_layout);
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		ActivityHolder baseAdapter = new ActivityHolder(this);
		viewFlow.setAdapter(baseAdapter);
		CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		viewFlow.setFlowIndicator(indic);
	}
	

}
