/*
 * Shows the bookmark list: a platform ListActivity, laid out by marks_list, whose list is filled
 * by a MarkListAdapter built on this activity after the activity is added to the SysApplication
 * singleton.
 */
package com.draritix.dmmapreaderforandroid.bookName;

import android.os.Bundle;

import com.draritix.dmmapreaderforandroid.gycs3.R;
import com.draritix.dmmapreaderforandroid.utils.SysApplication;

import unnamed.MarkListAdapter;

/**
 * 书签列表界面
 *
 */
public class MarkListActivity extends android.app.ListActivity {
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		SysApplication.getInstance().addActivity(this);//把本activity加入到activity队列中
		
		super.onCreate(savedInstanceState);
		// 设置对应界面布局文件
		setContentView(R.layout.marks_list);
		// 设置适配器更新界面显示
		setListAdapter(new MarkListAdapter(this));
		
	}
}
