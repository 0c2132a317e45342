/*
 * Keeps an ebook's table of contents (table menu) and bookmarks (table bookmarks) in SQLite
 * through one static EbookDbHelper, so initDb must run before any other method. Each method opens
 * a database, runs one query or statement, closes the cursor and the database, and returns plain
 * ints, strings, lists or maps. Root contents entries are rows with pid 0. The position lookups
 * filter on position but sort on _id, so the row they pick is the match with the largest or
 * smallest _id.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityHelper {
	//日志记录者
	private static AdLogger log = AdLogger.getInstance("DBHelper");
	/**
	 * Shared by every method and null until initDb runs.
	 */
	private static EbookDbHelper dbHelper;
	/**
	 * Columns read back by name in getBookmarks; each becomes a key in the returned maps.
	 */
	private static String MARK_COLUMNS[] = { BaseColumns._ID, "markname",
			"markcont", "markpoint", "markchar", "markpage", "markdate" };
	/**
	 * Columns read back by name in getMenuTree to fill each TocItem.
	 */
	private static String MENU_COLUMNS[] = { BaseColumns._ID, "pid", "title",
			"position" };

	// 初始化数据库
	public static void initDb(Context context) {
		// Only the first call builds the helper; later calls reuse it whatever Context they pass.
		if (dbHelper == null) {
			dbHelper = new EbookDbHelper(context, "ebooks", null, 1);
		}
	}
	/**
	 * Returns the position of the root row with the largest _id whose position is below cur, or
	 * cur itself if there is none. Example: roots at positions 0, 120 and 300 with rising _id and
	 * cur 200 give 120; cur 0 gives 0.
	 */
	public static int getPrevRootPosition(int cur) {
		int back = cur;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select position from menu where position<"
				+ cur + " and pid=0 order by _id desc limit 1", null);
		if(cursor.moveToFirst()){
			back = cursor.getInt(cursor.getColumnIndex("position"));
		}
		cursor.close();
		db.close();
		return back;
	}
	/**
	 * Mirror of getPrevRootPosition. It takes the root row with the smallest _id whose position is
	 * above cur. With the same roots, cur 200 gives 300 and cur 300 returns 300 unchanged.
	 */
	public static int getNextRootPosition(int cur) {
		int back = cur;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select position from menu where position>"
				+ cur + " and pid=0 order by _id asc limit 1", null);
		if(cursor.moveToFirst()){
			back = cursor.getInt(cursor.getColumnIndex("position"));
		}
		cursor.close();
		db.close();
		return back;
	}
	/**
	 * Takes the title of the row with the largest _id whose position is at or before pos, at any
	 * depth. Returns an empty string when pos is below every stored position.
	 */
	public static String getTitleAtPosition(int pos) {
		String title="";
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select title from menu where position<="
				+ pos + " order by _id desc limit 1", null);
		if(cursor.moveToFirst()){
			title = cursor.getString(cursor.getColumnIndex("title"));			
		}
		cursor.close();
		db.close();
		return title;
	}
	/**
	 * Same lookup as getTitleAtPosition but limited to root rows (pid 0), giving the title of the
	 * top-level section that contains pos.
	 */
	public static String getRootTitleAtPosition(int pos,int pid) {
		String title="";
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db
				.rawQuery("select title from menu where position<="
						+ pos + " and pid=0 order by _id desc limit 1", null);
		if(cursor.moveToFirst()){
			title = cursor.getString(cursor.getColumnIndex("title"));			
		}
		cursor.close();
		db.close();
		return title;
	}
	/**
	 * Builds a list of groups in _id order. Each group is a List whose first element is a root
	 * TocItem, followed by the child items that come after it. Returns an empty list when the
	 * database or cursor is null.
	 */
	public static List getMenuTree() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List menus = new ArrayList();
		if (db == null) {
			log.errorMessage("进入目录页 db为空了");
		} else {
			Cursor cursor = db.query("menu", MENU_COLUMNS, null, null, null,
					null, "_id asc");
			if (cursor == null) {
				log.errorMessage("进入目录页 查询不到数据库的目录数据");
			} else {
				List subMenu = null;
				while (cursor.moveToNext()) {
					int pid = cursor.getInt(cursor.getColumnIndex("pid"));
					TocItem tocItem = new TocItem();
					tocItem.setIndex(cursor.getInt(cursor
							.getColumnIndex(BaseColumns._ID)));
					tocItem.setPid(pid);
					tocItem.setPosition(cursor.getInt(cursor
							.getColumnIndex("position")));
					tocItem.setTitle(cursor.getString(cursor
							.getColumnIndex("title")));
					// A root row opens a new group. Any other row joins the most recent group, so
					// the first row in _id order must be a root or subMenu is still null.
					if (pid == 0) {
						subMenu = new ArrayList();
						subMenu.add(tocItem);
						menus.add(subMenu);
					} else {
						subMenu.add(tocItem);
					}
				}
				cursor.close();
				db.close();
				
			}
		}
		
		return menus;
	}
    /**
     * objs must hold exactly _id, pid, title and position, in that order, matching the four
     * placeholders.
     */
    public static void insertMenu(Object [] objs){
    	SQLiteDatabase db=dbHelper.getWritableDatabase();
		//插入目录项
		String insert = "insert into menu(_id,pid,title,position) values(?,?,?,?)";
		db.execSQL(insert, objs);
		db.close();
    }
    /**
     * objs must hold the six values in column order, from markname through markdate; _id is left
     * for SQLite to assign.
     */
    public static void insertBookmark(Object [] objs){
    	SQLiteDatabase db=dbHelper.getWritableDatabase();
		//插入书签
		String insert = "insert into bookmarks(markname,markcont,markpoint,markchar,markpage,markdate) values(?,?,?,?,?,?)";
		db.execSQL(insert, objs);
		db.close();
    }
	/**
	 * Returns one HashMap per row, keyed by column name. _id, markpoint, markchar and markpage are
	 * stored as Integer, the rest as String. No ORDER BY is given, so row order is whatever SQLite
	 * returns.
	 */
	public static List getBookmarks(){
		List bookmarks=null;
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		Cursor cursor = db.query("bookmarks", MARK_COLUMNS, null, null,
				null, null, null);
		bookmarks = new ArrayList();
		Map map;
		while (cursor.moveToNext()) {
			map = new HashMap();
			map.put(BaseColumns._ID, cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
			map.put("markname", cursor.getString(cursor.getColumnIndex("markname")));
			map.put("markcont", cursor.getString(cursor.getColumnIndex("markcont")));
			map.put("markpoint", cursor.getInt(cursor.getColumnIndex("markpoint")));
			map.put("markchar", cursor.getInt(cursor.getColumnIndex("markchar")));
			map.put("markpage", cursor.getInt(cursor.getColumnIndex("markpage")));
			map.put("markdate", cursor.getString(cursor.getColumnIndex("markdate")));
			bookmarks.add(map);
		}
		cursor.close();
		db.close();
		return bookmarks;
	}
	/**
	 * 判断是否存在书签
	 */
	public static boolean hasBookmark(int pos){
		boolean result=false;
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from bookmarks where markpoint="+pos, null);
		// Any row whose markpoint equals pos counts, so duplicates also give true.
		result=(cursor.getCount()>0);
		//查询过后记得要关闭
		cursor.close();
		db.close();
		return result;
	}
	public static void deleteBookmark(int id){
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		// Removes the row with that _id; an id that is absent changes nothing.
		db.delete("bookmarks", "_id="+id, null);
		db.close();
	}
}
