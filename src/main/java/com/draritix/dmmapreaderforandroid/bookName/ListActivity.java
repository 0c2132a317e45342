/*
 * Shows the chapter list: it extends the platform ListActivity under the same simple name, uses
 * the activity_list layout and fills the list from a ChapterListAdapter built on this activity.
 */
package com.draritix.dmmapreaderforandroid.bookName;

import android.os.Bundle;

import com.draritix.dmmapreaderforandroid.gycs3.R;
import com.draritix.dmmapreaderforandroid.utils.SysApplication;

import unnamed.ChapterListAdapter;

public class ListActivity extends android.app.ListActivity {
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SysApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);

		setListAdapter(new ChapterListAdapter(this));

	}
}
