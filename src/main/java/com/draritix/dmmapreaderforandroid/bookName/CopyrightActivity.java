package com.draritix.dmmapreaderforandroid.bookName;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.draritix.dmmapreaderforandroid.gycs3.R;
import com.draritix.dmmapreaderforandroid.utils.SysApplication;

import unnamed.CopyrightClickListener;

public class CopyrightActivity extends Activity {
	// 去书目信息界面按钮
	private Button goBookInfoButton = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置界面
		setContentView(R.layout.activity_copyright);
		SysApplication.getInstance().addActivity(this);
		goBookInfoButton = (Button) findViewById(R.id.goBookInfo);
		goBookInfoButton.setOnClickListener(new CopyrightClickListener(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A missing flag reads as 0, so only an explicit 1 takes this path; because the check sits
		// in onStart, it runs on every start, not only on creation.
		if (this.getIntent().getIntExtra("flag", 0) == 1)
		{
			Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
			mHomeIntent.addCategory(Intent.CATEGORY_HOME);
			mHomeIntent
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(mHomeIntent);
			// 退出应用
			finish();
		}
	}

}
