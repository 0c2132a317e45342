/*
 * Checks a server for a newer build of this app and, when started with a download request, shows a
 * system overlay window offering either to install an already complete APK or to download it.
 * hasNewVersion fetches and parses the version JSON into static fields. Those fields must be
 * filled before onStartCommand runs, since the window, file and download methods all read the
 * parsed map. prepareApkFile measures any partial file. downloadApk then resumes it by appending,
 * and reports progress through a notification whose custom view showNotification(1) must create
 * before updateDownloadProgress reuses it. Static accessors at the end expose private members and
 * methods of a given instance.
 */
package com.draritix.dmmapreaderforandroid.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.draritix.dmmapreaderforandroid.gycs3.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import unnamed.ServiceHandler;
import unnamed.ServiceDialogListener;
import unnamed.ServiceStartupTask;
import unnamed.HttpClientUtil;
import unnamed.JsonParser;
import unnamed.AdLogger;
import unnamed.AppFileUtil;

public class EbookService extends Service{

    private static AdLogger logger = AdLogger.getInstance("EbookService");

    /** 检查更新URL */
    private static String updateUrl = "http://203.0.113.10:8090/frt/apk/latest.do";

    /** 版本信息 json */
    private static String versionJson = "";

    /**
     * Parsed update descriptor shared across instances; the keys read here are name, version,
     * isPublish, byteLength and path, and it stays null until hasNewVersion parses a reply.
     */
    private static Map version = null;
    
    /** 当前版本号 */
    private static int currentVersionCode;

    /** 已下载字节 */
    private static long downloadedBytes = 0;

    /** 要安装文件 */
    private static File installFile;

    /** 窗口管理 */
    private WindowManager windowManager;

    /** 下载窗口 */
    private View downloadView;

    /** 更新窗口 */
    private View updateView;

    /** 通知 */
    private NotificationManager notificationManager;

    /** 自定通知视图 */
    private RemoteViews contentView;

    /** 窗口按键事件监听器 */
    private ServiceDialogListener buttonListener = new ServiceDialogListener(this);

    /** 通知 */
    private Notification notification = new Notification();

    /** 程序名称 */
    private String versionName = "";

    /** 文字提示 */
    private String feed = "";

    /** 线程句柄 */
    private Handler handler = new ServiceHandler(this);

    @Override
    public IBinder onBind(Intent intent){
        return null;
    }

    @Override
    public void onCreate(){
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent,int flags,int startId){

        // A null intent falls through without showing anything.
        if(intent != null){
            // 下载请求
            boolean downloadIntent = intent.getBooleanExtra("download",false);
            // The feed suffix is reset on every start because showDownloadWindow prepends the
            // version name to it; a fully downloaded file goes straight to the install prompt,
            // anything else to the download prompt.
            if(downloadIntent){
                // 设置进度提示
                this.feed = "-图骥阅读器最新版";
                // 如果已下载的文件
                if(this.prepareApkFile()){
                    this.showUpdateWindow();
                }else{
                    this.showDownloadWindow();
                }
            }
        }
        return super.onStartCommand(intent,flags,startId);
    }

    /**
     * 显示更新窗口
     */
    private void showUpdateWindow(){
        // 生成窗口管理参数
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,PixelFormat.TRANSPARENT);
        // The flags and type given to the constructor are replaced here, so the window is a
        // TYPE_PHONE overlay that keeps the screen on rather than one marked not focusable.
        params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        params.type = WindowManager.LayoutParams.TYPE_PHONE;

        // 加载更新视图
        LayoutInflater inflater = LayoutInflater.from(this);
        this.updateView = inflater.inflate(R.layout.updateapk,null);
        TextView apkView = (TextView) this.updateView.findViewById(R.id.upapk);
        String name = this.version.get("name") + "";
        // Only derived when still empty, so a name already built by showDownloadWindow is kept.
        if(versionName.equals("")){
            // Cuts the last nine characters into a five-character version before the
            // four-character extension: "Reader1.0.2.apk" becomes "ReaderV1.0.2"; a name under
            // nine characters throws StringIndexOutOfBoundsException.
            versionName = name.substring(0,name.length() - 9) + "V" + name.substring(name.length() - 9,name.length() - 4);
        }
        apkView.setText(versionName);

        // 设置更新按钮
        Button updatenowButton = (Button) this.updateView.findViewById(R.id.updatenow);
        Button updateleftButton = (Button) this.updateView.findViewById(R.id.updateleft);
        // The same listener instance serves both buttons here and both buttons of the download
        // window.
        updatenowButton.setOnClickListener(this.buttonListener);
        updateleftButton.setOnClickListener(this.buttonListener);

        // 添加到窗口管理器
        this.windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        // The window manager is kept in a field so getWindowManager can hand it out together with
        // the view for later removal.
        windowManager.addView(updateView,params);
    }

    /**
     * 显示下载窗口
     */
    private void showDownloadWindow(){
        // 生成窗口管理参数
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,PixelFormat.TRANSPARENT);
        params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        params.type = WindowManager.LayoutParams.TYPE_PHONE;

        // 加载下载视图
        LayoutInflater inflater = LayoutInflater.from(this);
        this.downloadView = inflater.inflate(R.layout.downapk,null);
        TextView apkView = (TextView) this.downloadView.findViewById(R.id.downapk);
        String name = this.version.get("name") + "";
        // Always recomputed here with the same slicing as showUpdateWindow, e.g. "Reader1.0.2.apk"
        // gives "ReaderV1.0.2".
        versionName = name.substring(0,name.length() - 9) + "V" + name.substring(name.length() - 9,name.length() - 4);
        apkView.setText(versionName);
        // The feed becomes the version name followed by the suffix set in onStartCommand, and is
        // the text shown in the progress notification.
        feed = versionName + feed;
        Button downButton = (Button) this.downloadView.findViewById(R.id.downnow);
        Button downleftButton = (Button) this.downloadView.findViewById(R.id.downleft);
        downButton.setOnClickListener(this.buttonListener);
        downleftButton.setOnClickListener(this.buttonListener);

        // 添加到窗口管理器
        this.windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        windowManager.addView(this.downloadView,params);
    }

    /**
     * 调用方法启动下载线程
     */
    private void startDownloadThread(){
        // Runs the startup task on a new thread with this service, keeping the work off the main
        // thread.
        new Thread(new ServiceStartupTask(this)).start();
    }

    /**
     * 安装当前应用
     */
    private void installApk(){
        // 安装文件
        File apkFile = new File(AppFileUtil.getDirPath(this),version.get("name") + "");
        // Points at the same directory and file name that prepareApkFile used;
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        mIntent.setDataAndType(Uri.fromFile(apkFile),"application/vnd.android.package-archive");
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mIntent);
    }

    /**
     * 检查是否有最新版本
     * 
     * @param context
     * @return 是否有更新
     */
    public static boolean hasNewVersion(Context context){
        // 默认没有新版本
        boolean hasNewVersion = false;
        // 获取版本信息
        EbookService.versionJson = EbookService.getVersionJson(context);
        // 取到了版本信息
        if(!EbookService.versionJson.equals("")){
            // 解析成MAP
            EbookService.version = JsonParser.parseToMap(EbookService.versionJson);
            // 如果解析成功
            if(EbookService.version != null){
                // 文件名只取最后一段，下载文件留在下载目录中
                EbookService.version.put("name",new File(EbookService.version.get("name") + "").getName());
                // 获取当前版本号
                EbookService.currentVersionCode = EbookService.getVersionCode(context);
                logger.debug("***************" + EbookService.currentVersionCode);
                // 如果有新版本
                if((Integer.parseInt("" + EbookService.version.get("isPublish")) != 0)&&(Integer.parseInt("" + EbookService.version.get("version")) > EbookService.currentVersionCode)){
                    // Reached only when isPublish is nonzero and the server version code exceeds
                    // the installed one, e.g. server 12 against installed 11; non-numeric values
                    // throw NumberFormatException to the caller.
                    hasNewVersion = true;
                }
            }
        }
        // An empty reply or a failed parse returns false.
        return hasNewVersion;
    }

    /**
     * 获取当前版本号
     * 
     * @param context
     * @return 版本号
     */
    public static int getVersionCode(Context context){
        // Stays 0 when the package lookup fails, so any published server version above 0 then
        // counts as newer.
        int versionCode = 0;
        PackageManager manager = context.getPackageManager();
        try{
            versionCode = manager.getPackageInfo(context.getPackageName(),0).versionCode;
        }catch(PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取检查更新JSON
     * 
     * @param context
     * @return
     */
    private static String getVersionJson(Context context){
        String packageName = AppFileUtil.getPackageName(context);
        String[] split = packageName.split("\\.");
        // Takes the last package segment as the app type, e.g. a package ending in ".gycs3" yields
        // "gycs3".
        String type = split[split.length - 1];
        // The system property "update.url", when set, replaces the built-in base address; the type
        // is appended as the name query parameter.
        String checkUpdateUrl = System.getProperty("update.url",EbookService.updateUrl) + "?name=" + type;

        return HttpClientUtil.fetchText(checkUpdateUrl);
    }

    /**
     * 显示并更新通知
     * 
     * @param type
     */
    private void showNotification(int type){
        // One pending intent wrapping an empty Intent is attached to every notification type.
        PendingIntent intent = PendingIntent.getActivity(this,0,new Intent(),0);
        //定义下载通知
        int downPercent;
        switch(type){
        // Progress case: the percentage comes from the bytes already on disk, e.g. 3,000,000 of
        // 12,000,000 gives 25; this case also creates the contentView that updateDownloadProgress
        // later reuses.
        case 1 :
            // 获取APK大小
            long apkSize = Integer.parseInt(this.version.get("byteLength") + "");
            // 计算百分比
            downPercent = (int) (EbookService.downloadedBytes * 100 / apkSize);

            // 进度条以及其他通知栏相关参数的定义
            this.notification.icon = R.drawable.logo; // 通知图标
            this.notification.tickerText = this.feed; // 文字提示
            this.notification.when = System.currentTimeMillis(); // 发出通知的时间

            this.contentView = new RemoteViews(getPackageName(),R.layout.custom_notification_layout);
            this.contentView.setImageViewResource(R.id.image,R.drawable.logo);
            this.contentView.setTextViewText(R.id.feed,this.feed);
            this.contentView.setTextViewText(R.id.downprocent,downPercent + "%");
            this.contentView.setProgressBar(R.id.noticeBar,100,downPercent,false);
            this.notification.contentView = this.contentView;
            break;
        // Failure case: a plain auto-cancelling notification replaces the progress one.
        case 2 :
            this.notification = new Notification.Builder(this).setSmallIcon(R.drawable.logo).setTicker(getResources().getText(R.string.downfail)).setWhen(System.currentTimeMillis())
                    .setAutoCancel(true).setContentTitle(getResources().getText(R.string.down)).setContentText(getResources().getText(R.string.downfail)).setContentIntent(intent).build();
            break;
        // Finished case: same shape as the failure notification with the finish text.
        case 3 :
            this.notification = new Notification.Builder(this).setSmallIcon(R.drawable.logo).setTicker(getResources().getText(R.string.downfinish)).setWhen(System.currentTimeMillis())
                    .setAutoCancel(true).setContentTitle(getResources().getText(R.string.down)).setContentText(getResources().getText(R.string.downfinish)).setContentIntent(intent).build();
            break;
        }
        // Set after the switch, so it also covers type 1 and any other value, where the existing
        // notification object is sent again.
        this.notification.contentIntent = intent;
        // Always ID 1, so each call replaces the previous notification; notificationManager must
        // already be set through setNotificationManager or this throws NullPointerException.
        this.notificationManager.notify(1,this.notification);

        // 如果下载失败就停止服务
        if(type == 2){
            // Only a failed download stops the service here.
            stopSelf();
        }
    }

    /**
     * 准备APK文件
     * @return 如果下载好的SIZE和服务器一致，返回ture、否则false
     */
    public boolean prepareApkFile(){
        // 创建要安装文件
        EbookService.installFile = new File(AppFileUtil.getDirPath(this),version.get("name") + "");
        // 如果文件存在
        if(EbookService.installFile.exists()){
            // 获取已经下载的字节量
            EbookService.downloadedBytes = EbookService.installFile.length();
        }else{
            // With no file yet, counting starts at 0 and AppFileUtil.getOrCreateFile is asked for
            // the same name; the method reports true only when the byte count on disk equals
            // byteLength, so 5,000 of 12,000 bytes returns false and leads to the download window.
            EbookService.downloadedBytes = 0;
            AppFileUtil.getOrCreateFile(this,version.get("name") + "");
        }

        // 如果下载好的SIZE和服务器一致
        return EbookService.downloadedBytes == Integer.parseInt("" + EbookService.version.get("byteLength"));
    }
    
    /**
     * 下载APK并显示进度条
     * @return 是否下载成功
     */
    public boolean downloadApk(){
        // Requests the file at the descriptor's path and resumes into installFile, so
        // prepareApkFile must have run first to set installFile and downloadedBytes.
        HttpResponse response = null;
        // 获取HTTP RESPONSE
        try{
            response = HttpClientUtil.doGet(EbookService.version.get("path") + "");

            // 如果HTTP请求错误，返回
            if (!HttpClientUtil.isStatusOk(response)) {
                // The entity is consumed on a bad status so the connection's resources are
                // released before returning.
                if (response != null) {
                    EntityUtils.consume(response.getEntity());
                }
                return false;
            }
            // 获取响应体
            InputStream inStream = HttpClientUtil.getResponseStream(response);

            // 如果内容为空
            if (inStream == null) {
                // A missing body counts as a failed download.
                return false;
            }
            
            // 获取apk大小
            long apkSize = Long.valueOf(this.version.get("byteLength") + "");
            // 已下载字节
            long lastDownloadedBytes = EbookService.downloadedBytes;
            // 输出流
            FileOutputStream outStream = null;
            // The file is opened in append mode, so bytes already on disk are kept and new data
            // follows them.
            try{
                // 创建输出流
                outStream = new FileOutputStream(EbookService.installFile,true);

                // 下载缓存
                byte[] buffer = new byte[1024];
                // 通知百分比
                int notificationPercent = 0;
                // 跳过本地下载字节
                long skip = EbookService.downloadedBytes;
                long skipped;
                // The response is read from its start, so the bytes already stored locally are
                // skipped; the loop ends once nothing remains or skip reports 0.
                while(skip > 0 && (skipped = inStream.skip(skip)) > 0){
                    skip -= skipped;
                }
                // 缓存大小
                int len;
                // 循环写入缓存
                while((len = inStream.read(buffer)) != -1){
                    // Counts from the resumed total, not from zero, so the percentage covers the
                    // whole file.
                    lastDownloadedBytes += len;
                    // 计算百分比
                    int percent = (int) (100L * lastDownloadedBytes / apkSize);

                    // Updates only after a rise of at least five points: from 0 the first update
                    // is at 5, but resuming at 40 updates immediately at 40.
                    if((percent - 5) >= notificationPercent){
                        notificationPercent = percent;
                        // 更新百分比
                        this.updateDownloadProgress(notificationPercent);
                    }
                    // 写入输出流
                    outStream.write(buffer,0,len);
                }
                // 下载成功返回真
                return lastDownloadedBytes == apkSize;
            }catch(FileNotFoundException ex){
                // File and read errors are logged and fall through to the false return at the end.
                logger.error(ex);
            }catch(IOException ex){
                logger.error(ex);
            }finally{
                // Closing here runs on success and failure alike; an IOException from closing is
                // caught by the outer handler.
                if(outStream != null){
                    outStream.flush();
                    outStream.close();
                }
                inStream.close();
            }
        }catch (IllegalStateException ex) {
            logger.error(ex);
        }catch (IOException ex) {
            logger.error(ex);
        }
        // Every failure path, including exceptions, ends with false.
        return false;
    }

    /**
     * 更新下载进度
     * @param progress 进度百分比
     */
    public void updateDownloadProgress(int progress){
        // 更新进度条
        this.contentView.setImageViewResource(R.id.image,R.drawable.logo);
        this.contentView.setTextViewText(R.id.feed,this.feed);
        this.contentView.setProgressBar(R.id.noticeBar,100,progress,false);
        this.contentView.setTextViewText(R.id.downprocent,progress + "%");
        this.notification.contentView = contentView;
        this.notificationManager.notify(1,this.notification);
    }

    /**
     * The static methods below take a service instance and reach its private fields and methods
     * from code outside this class.
     */
    public static WindowManager getWindowManager(EbookService service){
        return service.windowManager;
    }

    public static View getDownloadView(EbookService service){
        return service.downloadView;
    }

    public static View getUpdateView(EbookService service){
        return service.updateView;
    }

    public static void startDownloadThread(EbookService service){
        service.startDownloadThread();
    }

    public static void installApk(EbookService service){
        service.installApk();
    }

    public static void showUpdateWindow(EbookService service){
        service.showUpdateWindow();
    }

    /**
     * Must be called before any notification is shown or progress updated.
     */
    public static void setNotificationManager(EbookService service,NotificationManager notificationManager){
        service.notificationManager = notificationManager;
    }

    /**
     * Type 1 shows progress, 2 failure and stops the service, 3 completion.
     */
    public static void updateNotification(EbookService service,int type){
        service.showNotification(type);
    }

    public static Handler getHandler(EbookService service){
        return service.handler;
    }
}
