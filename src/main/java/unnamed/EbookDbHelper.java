/*
 * Creates the menu and bookmarks tables on first open of the database. Their columns match the
 * insert statements in ActivityHelper. onUpgrade is empty, so raising the version number leaves
 * existing tables and data as they are.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class EbookDbHelper extends SQLiteOpenHelper {

	public EbookDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		//初始化电子书目录		
		String create="CREATE TABLE IF NOT EXISTS menu (_id integer primary key autoincrement,pid integer not null,title text not null,position integer not null)";
		db.execSQL(create);
		create="CREATE TABLE IF NOT EXISTS bookmarks (_id integer primary key autoincrement,markname text not null,markcont text not null,markpoint integer not null,markchar integer not null,markpage integer not null,markdate datatime not null)";
		db.execSQL(create);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
