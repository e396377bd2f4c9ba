/*
 * Runs one APK download tied to a notification id. startDownload calls createNotification to build
 * the ongoing notification and the target file, then starts a DownloadThread that writes into
 * apkFile. The thread reports back through handler with codes 1 (progress), 5 (failure) and 9
 * (finished). Code 9 runs prepareInstall, which posts code 7 to turn the notification into a
 * tap-to-install entry and launch the installer. The no-argument Handler is bound to the Looper of
 * the thread that constructs the task, so every handler case runs there. The static
 * notificationManager is shared by all tasks.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.RemoteViews;

import com.jalvaza.lewan.lib.R;

import java.io.File;
import java.net.URL;

/**
 * 下载操作类
 *  */
public class DownloadTask { 
	
    //下载文件的总长度  
    private int totalSize = 0;  
    private String fileName;
    /**
     * Filled in by DownloadThread with the resolved address before it connects.
     */
    public URL url ;
    //下载路径  
    private String downloadUrl;  
    private Thread thread = null;  
    //是否已取消  
    private boolean cancelled = false;  
    //进度条  
    private int progress;  
    //保存路径  
    private String saveDir;  
    //保存路径的File   
    private File saveDirFile = null;  
    //apk 文件  
    public File apkFile = null;  
    //安装的 安装apk file  
    private File installFile = null;  
    private Notification notification = null;  
    private PendingIntent pendingIntent = null;  
    //下载线程  
    private DownloadThread downloadThread = null;  
    /**
     * Static, so every task shares it, and each createNotification call replaces it.
     */
    private static Intent downloadIntent;  
    //通知的id  
    private int notifyId;  
    private Context context;
    private String appName;
    /**
     * Assigned only in createNotification, so the handler and onDownloadFailed depend on
     * createNotification having run first.
     */
    public static NotificationManager  notificationManager = null;  
    private String description = "";

    //通用下载的回调
    private DownloadCallback callback;
      
	/** 
     * 构造函数 
     *  
     * @param downloadUrl 下载地址 
     * @param context 上下文对象 
     */  
    public DownloadTask(int id, int size, String downloadUrl, String appName, String saveName,Context context) {
    	// The query is appended to the given address. A base address A becomes
    	// A?channelId=<CHANNEL_ID>&version=<VERSION_NAME>.
    	String channelId = "channelId=" + AppSettings.CHANNEL_ID;
    	String version = "version=" + AppSettings.VERSION_NAME;
    	String resource = channelId + "&" +version;
        this.notifyId = id;  
        // The size argument becomes the starting progress value.
        this.progress = size;  
        this.downloadUrl = downloadUrl;
        this.downloadUrl = this.downloadUrl+"?"+resource;
        this.context = context;  
        this.appName = appName;  
        this.fileName =saveName;
        
    }

    /**
     * Same as the other constructor, plus a callback that receives progress and the status codes 5
     * and 7.
     */
    public DownloadTask(int id, int size, String downloadUrl, String appName, String fileName,  Context context,DownloadCallback callback) {
        String channelId = "channelId=" + AppSettings.CHANNEL_ID;
        String version = "version=" + AppSettings.VERSION_NAME;
        String resource = channelId + "&" +version;
        this.notifyId = id;
        this.progress = size;
        this.downloadUrl = downloadUrl;
        this.downloadUrl = this.downloadUrl+"?"+resource;
        this.context = context;
        this.appName = appName;
        this.fileName =fileName;
        this.callback = callback;
    }

    public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	/**
	 * Posting through handler makes the matching case run on the handler's thread, even when this
	 * is called from DownloadThread.
	 */
	public void sendMessage(int what,Object obj) {
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }
    
    public void setProgress(int progress){
    	this.progress = progress;
    }
    
    /**
     * Creates the download dir if needed, then creates an empty fileName.apk only when it is
     * missing, so an existing partial file is kept for the thread to seek into. It then posts an
     * ongoing notification with a 0-of-100 bar. Any failure is rethrown as a new Exception with a
     * fixed message.
     */
    public void createNotification() throws Exception{
    	 try {
    		 notificationManager = (NotificationManager) context
 	                .getSystemService(Context.NOTIFICATION_SERVICE);
    		 // description is set to "" in both branches, so textView1 is always hidden below.
    		 if(notifyId == 11){
    			 appName="com.jalvaza.lewan";
    			 description = "";
    		 }else{
 	    		 description = "";
    		 }
    		 saveDir  = DownloadPaths.getDownloadDir();
    		 saveDirFile = new File ( saveDir );  
    		 if(!saveDirFile.exists()){
    			 saveDirFile.mkdirs();
    		 }
             //创建文件   
    		 String apkFileName = fileName + ".apk";
             apkFile = new File ( saveDirFile.getPath() , apkFileName  );  
             if ( !apkFile.exists() ){  
                 apkFile.createNewFile();
             }
    		 int icon = R.drawable.app_icon_middle;  
   			 CharSequence tickerText = "开始下载";
   			 long when = System.currentTimeMillis();
   			 notification = new Notification(icon, tickerText, when);
   			 notification.flags = Notification.FLAG_ONGOING_EVENT;
   			 RemoteViews contentView = new RemoteViews(context.getPackageName(),R.layout.uptade);  
   			 contentView.setTextViewText ( R.id.fileName , appName );
   			 if(description!=null && !description.equals("")){
   				 contentView.setTextViewText ( R.id.textView1 , description);
   			 }else{
   				 contentView.setViewVisibility(R.id.textView1, View.GONE);
   			 }
   			 notification.contentView = contentView;
   			 notification.contentView.setProgressBar(R.id.downloadUpdate, 100, 0, false);
   			 downloadIntent= new Intent();
   			 downloadIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
   			 // notifyId is used as the request code.
   			 pendingIntent = PendingIntent.getActivity(context,  
   					notifyId, downloadIntent, 0);
   			 notification.contentIntent = pendingIntent;
   			 notificationManager.notify(notifyId, notification);
    	 } catch(Exception e){
    		throw new Exception("URL非法");
    	 }
  	 }

    /** 
     * 开始下载。这个方法是由外部调用的 
     */  
    public void startDownload()  throws Exception{
    	// Serializes calls on the same task. If createNotification fails, the method returns
    	// quietly and no thread is started.
    	synchronized (this) {
    		try {
    			createNotification();
    		} catch (Exception e) {
    			return ;
    		}

    		// 如果已是取消状态，置为false  
    		if(notifyId == 11){
    			AppConfig.selfUpdateState = 2;
    		}
    		this.cancelled = false;
    		downloadThread  = new DownloadThread(this,handler,downloadUrl);
    		downloadThread.start();
    		// Removed again from the shared set by code 7 or by onDownloadFailed.
    		DownloadPaths.downloading.add(fileName);
		}
    }  
  
    public Handler handler=new Handler(){  
        @Override  
        public void handleMessage(Message msg){
            switch (msg.what){
                case 1:
                	//更改进度 
                	if(callback !=null)
                		callback.onCurrentSizeChanged(progress);
                	// For example, progress 30000 of totalSize 120000 gives 25, so the text reads
                	// "25%". The bar uses totalSize as its maximum and raw bytes as its value,
                	// replacing the 100-step bar set at creation.
                	double percetage = 1.0 * progress / totalSize;  
    				percetage =  percetage * 100;
    				RemoteViews con = notification.contentView;  
                    Integer text  =  Double.valueOf(percetage).intValue();
                    con.setTextViewText ( R.id.rate , text + "%" );
                    con.setProgressBar ( R.id.downloadUpdate , totalSize , progress , false );  
                    notificationManager.notify ( notifyId , notification );
                    break; 
                // Code 5 removes the notification and reports status 5 to the callback.
                case 5:
                	// 下载失败
                	if(notifyId == 11){
            			AppConfig.selfUpdateState = 0;
            		}
                	notificationManager.cancel(notifyId);
                	if(callback !=null)
                		callback.onStatusChanged(5);
                    break;  
                case 9:
                	// 下载完成
                	prepareInstall();
                    break;
                case 7:
                	// 准备安装
                	if(notifyId == 11){
        				AppConfig.selfUpdateState = 0;
        			}
        			else{
        				PrefsUtils.put ( context ,  "sys_parameter" , "appupdate" , true );
        			}

        			Intent intentNew = new Intent(Intent.ACTION_VIEW);
        			intentNew.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Uri uri;
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                        uri = FileProvider.getUriForFile(context, context.getPackageName()+".fileprovider",installFile);
                        intentNew.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    else {
                        uri = Uri.fromFile(installFile);
                    }
					intentNew.setDataAndType (uri , "application/vnd.android.package-archive");
		            final PendingIntent contentIntent = PendingIntent.getActivity(context,notifyId, intentNew, 0);
		            notification.icon = R.drawable.app_icon_middle;  
		            notification.flags = Notification.FLAG_AUTO_CANCEL;
		            notification.contentIntent = contentIntent;
		            notification.tickerText=  "下载完成点击安装" ;
		            notificationManager.notify(notifyId, notification);
					installApk(installFile);//安装
					DownloadPaths.downloading.remove(fileName);
					if (callback != null) {
						callback.onStatusChanged(7);
					}
                    break;
            }  
        }  
    };
      
    /** 
     * 取消下载 
     */
    public void pause(){  
        cancelled = true;  
    }

    /*
      *下载完成，准备安装
      * */
    public boolean prepareInstall(){
        // Rebuilds installFile as saveDir/fileName.apk, which is the same path createNotification
        // gave apkFile. It then posts code 7 and always returns true.
        cancelled = true;
        if(notifyId == 11){
        	saveDir  = DownloadPaths.getDownloadDir();
        }
        File saveDir2 = new File ( saveDir );  
        if(!saveDir2.exists()){
        	saveDir2.mkdirs();
        }
        String apkFileName = fileName + ".apk";
        installFile = new File ( saveDir2.getPath() , apkFileName  );
        sendMessage(7,null);  
        return cancelled;
    }

    /**
     * Marks the notification as failed with sound and auto-cancel, then posts code 5 after 1000
     * ms. The failure notice therefore stays visible for about a second before code 5 cancels it.
     */
    public void onDownloadFailed(String error){  
        cancelled = true;  
        notification.icon = R.drawable.app_icon;
    	notification.defaults = Notification.DEFAULT_SOUND;  
    	notification.flags |= Notification.FLAG_AUTO_CANCEL;  
    	notification.tickerText = "下载失败";
    	notification.contentIntent = pendingIntent;  
    	notificationManager.notify(notifyId, notification);
        Message message = handler.obtainMessage();  
        message.what = 5;  
        message.obj = error; 
        handler.sendMessageDelayed(message,1000);
		DownloadPaths.downloading.remove (fileName);
    }

	/**
	 * 安装Apk文件
	 * @param file
	 *            apk文件
	 */
	private void installApk(File file) {
        DownloadFileUtils.installApk(context, file);
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public Context getContext() {
		return context;
	}

    public int getNotifyId() {
        return notifyId;
    }

	/**
	 * Called from the download thread, which has no Looper; prepare gives it one so the toast can
	 * be shown. loop() then blocks that thread here until the loop quits. Looper.prepare throws if
	 * the thread already has a Looper.
	 */
	public void showNoSpaceError() {
	    Looper.prepare();
        ToastUtils.show(context, "SD卡空间不足请整理后再下载");
        onDownloadFailed("SD卡已满");
        Looper.loop();
	}


}
