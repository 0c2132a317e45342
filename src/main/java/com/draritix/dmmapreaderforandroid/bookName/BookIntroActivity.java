/*
 * Shows the book introduction screen: it loads the intro layout, gives the start-reading button a
 * BookIntroClickListener built on this activity, and lets the introduction text scroll inside its
 * TextView when it is taller than the view.
 */
package com.draritix.dmmapreaderforandroid.bookName;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.Button;
import android.widget.TextView;

import com.draritix.dmmapreaderforandroid.gycs3.R;
import com.draritix.dmmapreaderforandroid.utils.SysApplication;

import unnamed.BookIntroClickListener;

public class BookIntroActivity extends Activity {
	// 开始阅读按钮
	Button beginButton;
	// 书名
	TextView bookNameView;
	// 简介
	TextView introView;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The activity is handed to the SysApplication singleton first, before super.onCreate and
		// before any view exists.
		SysApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		// 设置界面布局
		setContentView(R.layout.activity_intro);

		// 获取开始阅读按钮
		beginButton = (Button) findViewById(R.id.intro_button_begin);
		// 开始按钮设置监听
		beginButton.setOnClickListener(new BookIntroClickListener(this));

		// 获取书名
		bookNameView = (TextView) findViewById(R.id.intro_bookName);

		// 获取简介内容
		introView = (TextView) findViewById(R.id.intro_intro);

		// 设置简介内容可滚动，超出高度时
		introView.setMovementMethod(ScrollingMovementMethod.getInstance());
	}
}
