/*
 * Shows the bookshelf: a ListView with its default dividers removed, filled by a BookshelfAdapter
 * built on this activity, plus a back button whose clicks go to a BookshelfCloseListener.
 */
package com.draritix.dmmapreaderforandroid.bookName;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import com.draritix.dmmapreaderforandroid.gycs3.R;
import com.draritix.dmmapreaderforandroid.utils.SysApplication;

import unnamed.BookshelfAdapter;
import unnamed.BookshelfCloseListener;

public class BookshelfActivity extends Activity {
	// 书香库书籍内容列表
	private ListView bookList = null;
	// 返回按钮
	private Button backButton;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Added to the SysApplication singleton before super.onCreate, so it is registered even
		// before a layout is set.
		SysApplication.getInstance().addActivity(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookshelf);

		// 获取相应的ListView列表
		bookList = (ListView) findViewById(R.id.book_list);
		// 去除默认分界线
		bookList.setDivider(null);

		// 设置显示列表
		bookList.setAdapter(new BookshelfAdapter(BookshelfActivity.this));

		// 获取返回按钮
		backButton = (Button) findViewById(R.id.shelf_back);
		// 返回按钮监听
		backButton.setOnClickListener(new BookshelfCloseListener(this));

	}
}
