/*
 * Runs the reading screen. onCreate wires the top and bottom bars to one MainMenuClickListener,
 * sizes bitmaps and a PageRenderer to the display in setupPage, starts a PageRefreshTask on a
 * Handler, indexes the book file if it is absent and opens it in the renderer. Each onStart
 * restores the position from a bookmark, a summary or saved preferences, in that order of
 * precedence, and draws the page into frontCanvas; onPause and onStop save it back. Code outside
 * the class reaches its private state through the static accessors at the end, passing the
 * activity in.
 */
package com.draritix.dmmapreaderforandroid.bookName;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draritix.dmmapreaderforandroid.customUi.PageWidget;
import com.draritix.dmmapreaderforandroid.gycs3.R;
import com.draritix.dmmapreaderforandroid.utils.SysApplication;

import java.io.File;

import unnamed.ActivityHelper;
import unnamed.AdController;
import unnamed.BatteryReceiver;
import unnamed.BitmapLoader;
import unnamed.BookPaginator;
import unnamed.CancelDialogListener;
import unnamed.CopyrightDialogListener;
import unnamed.DialogDismissListener;
import unnamed.FontColorConfirmListener;
import unnamed.FontSettingsDialog;
import unnamed.MainMenuClickListener;
import unnamed.PageRefreshTask;
import unnamed.PageRenderer;
import unnamed.PageSeekBarListener;
import unnamed.ReaderTouchListener;
import unnamed.ThemePrefs;

public class MainActivity extends Activity {
	
	// 定时器
	private Handler handler = null;
	// 定时器对应的操作类
	private Runnable updateTask = null;
	
	// 广告管理
	private AdController adManager;
	// 屏幕宽
	private int screenWidth;
	// 屏幕高
	private int screenHeight;
	// x坐标
	private float touchX = 0;
	// y坐标
	private float touchY = 0;
	// 翻页触发标志
	private boolean pageTurning = false;
	// 上下栏可见标志
	private boolean barsVisible = false;

	// 手指触屏翻页
	private PageWidget pageWidget;
	/**
	 * frontBitmap and backBitmap hold the page shown and the page being turned to, with
	 * frontCanvas and backCanvas drawing into them; setupPage replaces all four, so the widget
	 * must be handed the new pair.
	 */
	public Bitmap frontBitmap;// 当前页对应的Bitmap
	public Bitmap backBitmap;// 下一页对应的Bitmap
	public Canvas frontCanvas;// 当前页对应的Canvas
	public Canvas backCanvas;// 下一页对应的Canvas
	/**
	 * Private, and read or written only through isFlipping and setFlipping.
	 */
	private boolean flipping = false;

	/**
	 * Created by the first setupPage and only resized after that, so its open file and position
	 * outlive a rotation; pageManager, by contrast, is rebuilt on every setupPage call.
	 */
	private PageRenderer pageRenderer;
	private BookPaginator pageManager;

	/**
	 * Decoded and scaled in setupPage; recycleBitmaps calls isRecycled on each, so setupPage must
	 * have run at least once.
	 */
	Bitmap bgBitmap;// 背景Bitmap
	Bitmap barBitmap;// 信息栏Bitmap
	Bitmap batteryBitmap;// 电池Bitmap
	Bitmap chargeBitmap;// 充电Bitmap
	
	// 文件名称
	private String bookFileName;

	// 监听电池广播接收器
	private BroadcastReceiver batteryReceiver=new BatteryReceiver(this);
	
	// 读取简介，摘要或是书签模式下传过来的Intent值
	private Bundle intentExtras;

	// 设置页面
	private void setupPage() {
		// Reads the display size afresh, so after a rotation everything built below follows the
		// new width and height.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// 保存屏幕解析度
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// 重新设置屏幕的宽和高
		pageManager = new BookPaginator(MainActivity.this, screenWidth, screenHeight);

		// 设置前后Bitmap
		frontBitmap = Bitmap.createBitmap(screenWidth, screenHeight,Bitmap.Config.ARGB_8888);
		// Each ARGB_8888 bitmap takes 4 bytes a pixel, so on a 1080 by 1920 display each bitmap of
		// the pair is 8,294,400 bytes.
		backBitmap = Bitmap.createBitmap(screenWidth, screenHeight,Bitmap.Config.ARGB_8888);
		// 创建前后canvas
		frontCanvas = new Canvas(frontBitmap);
		backCanvas = new Canvas(backBitmap);

		// 如果PageRenderer为空则创建一个，否则更新大小
		if (pageRenderer != null) {
			pageRenderer.setSize(screenWidth, screenHeight);
		} else {
			pageRenderer = new PageRenderer(screenWidth, screenHeight);
		}

		// As used here and in the restore methods, index 0 is the text size, 1 the text colour, 3
		// the total pages, 4 the current page and 5 the saved offset; 2 is the divisor of the
		// summary page estimate.
		int[] settings = ThemePrefs.loadTheme(this);

		pageRenderer.setTextSize(settings[0]);
		pageRenderer.setTextColor(settings[1]);

		bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg);
		bgBitmap = Bitmap.createScaledBitmap(bgBitmap, screenWidth,
				screenHeight, false);

		pageRenderer.setBackgroundBitmap(bgBitmap);

		barBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.bar);
		// The bar keeps its decoded height and is 10 pixels narrower than the screen, for example
		// 1070 wide on a 1080-wide display.
		barBitmap = Bitmap.createScaledBitmap(barBitmap, screenWidth - 10,
				barBitmap.getHeight(), false);

		pageRenderer.setInfoBarBitmap(barBitmap);

		chargeBitmap = BitmapLoader.loadBitmap(this, R.drawable.charge);
		batteryBitmap = BitmapLoader.loadBitmap(this, R.drawable.battery);

		pageRenderer.setChargeBitmap(chargeBitmap);
		pageRenderer.setBatteryIcon(batteryBitmap);
		
		// The widget gets the same display size and, below, the screen diagonal as its max length;
		// for example, 1080 by 1920 gives about 2203 pixels.
		pageWidget.setScreenSize(metrics.widthPixels,metrics.heightPixels);
        //该点决定翻页区域
        pageWidget.setMaxLength(
                (float) Math.hypot(metrics.widthPixels,	metrics.heightPixels));
	}

	// 保存按钮
	private Button bookmarkButton;
	// 添加书架按钮
	private Button addShelfButton;
	// 返回按钮
	private Button backToCoverButton;

	// 底部导航栏
	private RelativeLayout bottomBar;
	// 顶部导航栏
	private RelativeLayout topBar;
	// 底部菜单项
	private RadioButton radioButton0, 
						radioButton1, 
						radioButton2, 
						radioButton3, 
						radioButton4,
						radioButton5;

	// 进度条
	private SeekBar rateBar;
	// 百分比view
	private TextView rateView;

	// 回收书籍显示界面的位图
	private void recycleBitmaps() {
		// Each bitmap is recycled only if it isn't already, and then its field is nulled, so none
		// of them can be used again until setupPage runs.
		if (!frontBitmap.isRecycled()) {
			frontBitmap.recycle();
		}
		frontBitmap = null;

		if (!backBitmap.isRecycled()) {
			backBitmap.recycle();
		}
		backBitmap = null;

		if (!bgBitmap.isRecycled()) {
			bgBitmap.recycle();
		}
		bgBitmap = null;

		if (!barBitmap.isRecycled()) {
			barBitmap.recycle();
		}
		barBitmap = null;

		if (!batteryBitmap.isRecycled()) {
			batteryBitmap.recycle();
		}
		batteryBitmap = null;

		if (!chargeBitmap.isRecycled()) {
			chargeBitmap.recycle();
		}
		chargeBitmap = null;
	}

	// 保存阅读进度
	private void saveProgress() {
		// The start offset is cast to int before saving; this runs from onPause, onStop and
		// callSaveProgress.
		ThemePrefs.saveReadPosition(pageRenderer.getCurrentPage(),
				(int) pageRenderer.getStartOffset(), getApplicationContext());
	}

	// 按键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		// Returns true for every key, so all keys that reach here are consumed, though only Menu
		// does anything; the first press of Back is taken earlier in dispatchKeyEvent.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			toggleBars();// 点击显示菜单，再点击隐藏菜单
		}
		return true;
	}

	// 隐藏或显示菜单
	private void toggleBars() {
		if (!barsVisible) {// 显示菜单
			// barsVisible records which branch ran last, so each call flips both bars together.
			barsVisible = true;
			// 获取当前页显示和总页数
			rateView.setText(pageRenderer.getCurrentPage() + "/"
					+ pageRenderer.getTotalPages());
			// 获取已阅读内容的百分比值
			rateBar.setMax(pageRenderer.getTotalPages() - 1);
			// The seek bar counts from 0 while pages count from 1, so page 5 of 20 gives max 19,
			// progress 4 and the text 5/20.
			rateBar.setProgress(pageRenderer.getCurrentPage() - 1);
			// 显示上下栏
			topBar.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
			// 生成上下栏对应的动画
			topBar.startAnimation(AnimationUtils.loadAnimation(this,R.anim.top_in));
			bottomBar.startAnimation(AnimationUtils.loadAnimation(this,R.anim.bottom_in));
		} else {
			barsVisible = false;
			// 隐藏上下栏
			topBar.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
			// 生成上下栏对应的动画
			topBar.startAnimation(AnimationUtils.loadAnimation(this,R.anim.top_out));
			bottomBar.startAnimation(AnimationUtils.loadAnimation(this,R.anim.bottom_out));
		}
	}

	/**
	 * 按保存的阅读设置恢复页面
	 *
	 * @return 始终返回false
	 */
	private boolean restoreDefault() {
		// The fallback when neither the bookmark flag nor the summary flag is set; start and end
		// offsets both take the saved offset, and restoreProgress ignores the false it returns.
		int[] settings = ThemePrefs.loadTheme(getApplicationContext());
		pageRenderer.setStartOffset(settings[5]);
		pageRenderer.setEndOffset(settings[5]);
		pageRenderer.setTextSize(settings[0]);
		pageRenderer.setTextColor(settings[1]);
		pageRenderer.setCurrentPage(settings[4]);
		pageRenderer.setTotalPages(settings[3]);
		pageRenderer.clearLines();
		pageWidget.setBitmaps(frontBitmap,backBitmap);
		return false;
	}

	/**
	 * 摘要模式下定位到传入的偏移量
	 *
	 * @return true表示已按摘要模式处理，false表示不是摘要模式
	 */
	private boolean restoreSummary() {

		// getBoolean gives false for a missing key, so extras without the flag fall through to the
		// next restore.
		if (!intentExtras.getBoolean("isSummary")) {
			return false;
		}
		// 获取保存的各字段数据
		int[] settings = ThemePrefs.loadTheme(getApplicationContext());
		// 获取偏移量
		int position = intentExtras.getInt("position");
		// 设置其他字段
		pageRenderer.setStartOffset(position);
		pageRenderer.setEndOffset(position);
		
		pageRenderer.setTextSize(settings[0]);
		pageRenderer.setTextColor(settings[1]);

		// Estimates the page in proportion to the offset, in double arithmetic so the product
		// neither truncates nor overflows int: offset 1234 with 200 pages and a divisor of 100000
		// gives 2.468, rounded up to 3; offset 0 gives 0, shown as page 1.
		int pageStart = (int) Math.ceil(position * 1.0 * settings[3] / settings[2]);
		pageRenderer.setCurrentPage(pageStart == 0 ? 1 : pageStart);
		pageRenderer.setTotalPages(settings[3]);
		pageRenderer.clearLines();
		pageWidget.setBitmaps(frontBitmap,backBitmap);
		// Clearing the flag in the held bundle stops a later onStart from jumping back to this
		// offset instead of using the saved position.
		intentExtras.putBoolean("isSummary", false);
		return true;
	}

	/**
	 * 书签模式启动读取代码
	 *
	 * @return true表示已按书签模式处理，false表示不是书签模式
	 */
	private boolean restoreMark() {

		if (!intentExtras.getBoolean("isMark")) {
			return false;
		}
		// 根据Intent中的值设置偏移量
		pageRenderer.setStartOffset(intentExtras.getInt("m_end"));
		pageRenderer.setEndOffset(intentExtras.getInt("m_end"));
		// 定位偏移量
		int[] settings = pageManager.paginate(pageRenderer.getTextSize(),intentExtras.getInt("m_end"));
		pageRenderer.setTotalPages(settings[0]);// 总页数
		pageRenderer.setCurrentPage(settings[1]);// 当前页数
		pageRenderer.clearLines();
		pageWidget.setBitmaps(frontBitmap,backBitmap);
		// Cleared for the same reason as isSummary in restoreSummary.
		intentExtras.putBoolean("isMark", false);
		return true;
	}

	// 初始化恢复保存值
	private void restoreProgress() {
		// Precedence is bookmark, then summary, then saved settings; the first two return false
		// when their flag is unset.
		if (!restoreMark()) {
			if (!restoreSummary()) {
				restoreDefault();
			}
		}
	}

	// 按返回键时显示退出对话框
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first ACTION_DOWN of Back opens dialog 1 and is consumed; repeats, ACTION_UP
		// and other keys go to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				if (event.getRepeatCount() == 0) {// 防止该按键事件被触发不止一次
					showDialog(1);// 显示对话框
					return true;
				}
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	// 进行更新数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 replaces the extras and restores from the bookmark or summary chosen in
		// the child screen: onStart has already run when the result arrives.
		if (resultCode == 1) {
			this.intentExtras = data.getExtras();
			restoreProgress();
			pageRenderer.drawPage(frontCanvas);
		}
	}

	// 横竖屏重新切换
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// setupPage replaces the bitmaps and canvases, so the widget gets the new pair and the
		// renderer is told to reload before it draws into the new frontCanvas.
		setupPage();
		pageWidget.setBitmaps(frontBitmap, backBitmap);
		// 文字正文发生改变
		pageRenderer.setNeedsReload(true);
		pageRenderer.drawPage(frontCanvas);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);

		// 设置界面全屏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 加载页面
		setContentView(R.layout.activity_main);
		// 放入广告控制
		adManager = new AdController(
				Integer.valueOf(getString(R.string.adtype)), this);
		// The adtype string was parsed above with Integer.valueOf, so it must hold a decimal
		// integer or onCreate fails with NumberFormatException.
		adManager.start();
		// 注册电池广播接收器
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		ActivityHelper.initDb(this);

		// bottomBar
		bottomBar = (RelativeLayout) this.findViewById(R.id.bottom_bar_rel);

		radioButton0 = (RadioButton) bottomBar.findViewById(R.id.radio_button0);
		radioButton1 = (RadioButton) bottomBar.findViewById(R.id.radio_button1);
		radioButton2 = (RadioButton) bottomBar.findViewById(R.id.radio_button2);
		radioButton3 = (RadioButton) bottomBar.findViewById(R.id.radio_button3);
		radioButton4 = (RadioButton) bottomBar.findViewById(R.id.radio_button4);
		radioButton5 = (RadioButton) bottomBar.findViewById(R.id.radio_button5);

		topBar = (RelativeLayout) this.findViewById(R.id.top_bar_rel);
		bookmarkButton = (Button) topBar.findViewById(R.id.bookmark);
		addShelfButton = (Button) topBar.findViewById(R.id.addBookShelf);
		backToCoverButton = (Button) topBar.findViewById(R.id.backToCover);
		// 为按钮绑定监听器
		MainMenuClickListener listener = new MainMenuClickListener(this);
		// One MainMenuClickListener instance serves all six radio buttons and the three top-bar
		// buttons.
		radioButton0.setOnClickListener(listener);
		radioButton1.setOnClickListener(listener);
		radioButton2.setOnClickListener(listener);
		radioButton3.setOnClickListener(listener);
		radioButton4.setOnClickListener(listener);
		radioButton5.setOnClickListener(listener);
		// 也增加addshelf
		bookmarkButton.setOnClickListener(listener);
		addShelfButton.setOnClickListener(listener);
		backToCoverButton.setOnClickListener(listener);

		rateView = (TextView) this.findViewById(R.id.rateView);
		rateBar = (SeekBar) this.findViewById(R.id.rateBar);// 进度条拖动
		rateBar.setOnSeekBarChangeListener(new PageSeekBarListener(this));

		// 获取上一个Activity传过来的参数
		intentExtras = this.getIntent().getExtras();
		// 获得文件名称
		bookFileName = ThemePrefs.getFileName(this);
		
		// Looked up before setupPage, which sets its screen size and max length.
		pageWidget = (PageWidget) findViewById(R.id.book);
		// 重新设置页面显示
		setupPage();

		handler = new Handler();
		updateTask = new PageRefreshTask(this);
		// post queues the PageRefreshTask once on the main thread; any repeating is up to the
		// task, and onDestroy removes it from this handler.
		handler.post(updateTask);

		pageWidget.setOnTouchListener(new ReaderTouchListener(this));

		String bookFilePath = getFilesDir() + "/" +bookFileName;
		File bookFile = new File(bookFilePath);
		
		// When the book file is absent, a local BookPaginator, separate from the field built in
		// setupPage, runs indexChapters before the path is handed to the renderer.
		if (!bookFile.exists()) {
			BookPaginator pageManager = new BookPaginator(this, screenWidth,screenHeight);
			pageManager.indexChapters();
			bookFile = new File(bookFilePath);
		}

		// openFile prints any failure itself, leaving the renderer without an open book.
		pageRenderer.setFile(bookFile);
		pageRenderer.openFile();
	}

	/** 创建退出 字体对话框 生成对话框按钮事件监听器 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// 对话框变量，阅读参数变量
		Dialog dialog = null;
		// Id 1 is the exit confirmation opened by Back and id 2 the font settings dialog; any
		// other id returns null.
		if (id == 1) {
			dialog = new AlertDialog.Builder(this)
					.setMessage("是否退出阅读器?")
					.setTitle("用户退出")
					.setPositiveButton("确定", new CopyrightDialogListener(this))
					.setNegativeButton("取消", new DialogDismissListener(this))
					.create();
		} else if (id == 2) {
			dialog = new FontSettingsDialog(this, R.style.MyDialog);
			((FontSettingsDialog) dialog).setPositiveListener(new FontColorConfirmListener(this));
			((FontSettingsDialog) dialog).setNegativeListener(new CancelDialogListener(this));
		}
		return dialog;
	}

	// 退出清空广播接收器，回收位图，清除主线程
	@Override
	protected void onDestroy() {
		// The refresh callback is removed first, so a still-queued PageRefreshTask doesn't run
		// after the receiver is unregistered and the bitmaps are recycled.
		handler.removeCallbacks(updateTask);
		unregisterReceiver(batteryReceiver);
		recycleBitmaps();
		super.onDestroy();
	}

	/**
	 * 显示字体对话框前设置当前字号和颜色
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Runs before each showing of dialog 2, so the dialog opens with the renderer's current
		// size and colour, not the ones it had when it was created.
		if (id == 2) {
			((FontSettingsDialog) dialog).setValues(pageRenderer.getTextSize(),pageRenderer.getTextColor());
		}
	}

	// 进行界面暂停
	@Override
	protected void onPause() {
		super.onPause();
		// Progress is saved on pause as well as in onStop, so it is stored even when the screen is
		// only partly covered.
		saveProgress();
	}

	// 界面重新加载
	@Override
	protected void onStart() {
		super.onStart();
		// Restores on every start, so returning from another screen resumes from a bookmark, a
		// summary or the saved position; the flags cleared by restoreMark and restoreSummary make
		// later starts use the saved one.
		restoreProgress();
		pageRenderer.drawPage(frontCanvas);
	}

	// 停止时，保存阅读进度
	@Override
	protected void onStop() {
		super.onStop();
		saveProgress();

	}

	/**
	 * 获取页面渲染器
	 *
	 * @return PageRenderer
	 */
	public static PageRenderer getPageRenderer(MainActivity mainActivity) {
		return mainActivity.pageRenderer;
	}
	
	/**
	 * 获取page翻页控件
	 *
	 * @return PageWidget
	 */
	public static PageWidget getPageWidget(MainActivity mainActivity) {
		return mainActivity.pageWidget;
	}

	/**
	 * 获取page管理器
	 *
	 * @return BookPaginator
	 */
	public static BookPaginator getPageManager(MainActivity mainActivity) {
		return mainActivity.pageManager;
	}

	/**
	 * 获取广告管理器
	 *
	 * @return AdController
	 */
	public static AdController getAdManager(MainActivity mainActivity) {
		return mainActivity.adManager;
	}

	/**
	 * Like the getters above, these static accessors take the activity as a parameter and let code
	 * outside this class read its private state and call toggleBars and saveProgress.
	 */
	public static boolean isBarsVisible(MainActivity activity) {
		return activity.barsVisible;
	}
	
	public static Handler getHandler(MainActivity activity) {
		return activity.handler;
	}
	
	public static float getTouchY(MainActivity activity) {
		return activity.touchY;
	}
	
	public static float getTouchX(MainActivity activity) {
		return activity.touchX;
	}
	
	/**
	 * Each setter returns the value it just stored.
	 */
	public static float setTouchX(MainActivity activity, float touchX) {
		activity.touchX = touchX;
		return activity.touchX;
	}
	
	public static float setTouchY(MainActivity activity, float touchY) {
		activity.touchY = touchY;
		return activity.touchY;
	}

	public static int getScreenWidth(MainActivity activity) {
		return activity.screenWidth;
	}
	
	public static int getScreenHeight(MainActivity activity) {
		return activity.screenHeight;
	}
	
	public static boolean isPageTurning(MainActivity activity) {
		return activity.pageTurning;
	}
	
	public static boolean setPageTurning(MainActivity activity, boolean pageTurning) {
		activity.pageTurning = pageTurning;
		return activity.pageTurning;
	}
	
	public static boolean isFlipping(MainActivity activity) {
		return activity.flipping;
	}
	
	public static boolean setFlipping(MainActivity activity, boolean flipping) {
		activity.flipping = flipping;
		return activity.flipping;
	}
	
	public static void callToggleBars(MainActivity activity) {
		activity.toggleBars();
	}
	
	public static void callSaveProgress(MainActivity activity) {
		activity.saveProgress();
	}
	
	public static SeekBar getRateBar(MainActivity activity) {
		return activity.rateBar;
	}
	
	public static TextView getRateView(MainActivity activity) {
		return activity.rateView;
	}

}
