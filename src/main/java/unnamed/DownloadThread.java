/*
 * Worker thread that fetches one task's file over HttpURLConnection and writes it into
 * owner.apkFile. The address is used as-is when it ends in ".apk"; otherwise it goes through a
 * single redirect lookup first. The connection may use an HTTP proxy. A byte range is requested
 * when the owner already knows the total size; otherwise the size is read from the response and
 * free space is checked. Bytes are buffered and written through a FileChannel. Progress and the
 * outcome go to the owner's handler as codes 1, 5 and 9, and exceptions are reported through
 * owner.onDownloadFailed.
 */
package unnamed;

import android.net.Proxy;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * 下载线程
 *  */
public class DownloadThread extends Thread {
    private DownloadTask owner;
    private Handler handler;  
    //下载路径
    private String downloadUrl;  
    //下载起始范围  
    private int rangeStart = 0;  
    //下载结束范围  
    private int rangeEnd;  
    // 该线程是否完成下载完成   
    private boolean finished = false;  
    //已经下载的大小  
    private int downloadedSize;

    public static boolean  isDownloading = false;
    long totalBytes;

    /** 
     * 构造函数 
     *  
     */  
    public DownloadThread(DownloadTask owner, Handler handler, String downloadUrl) {  
        this.owner = owner;  
        this.handler = handler;  
        this.downloadUrl = downloadUrl;
    }

    @Override  
    public void run() {  
        runDownload();  
    }  
              
    /** 
     * 判断是否下载结束 
     *  
     * @return 是否下载结束 
     */  
    public boolean isFinished() {  
        return finished;  
    }        
              
    public long getDownloadedSize() {  
        return downloadedSize;  
    }  
              
    /** 
     * 开始下载 
     */  
    public void startDownload() {
        start();  
    }  
        
    /** 
     * 设置下载的开始位置 
     *  
     * @param rangeStart 下载的开始位置 
     */  
    public void setDownloadedSize(int rangeStart) {  
        this.downloadedSize = rangeStart;  
    }  


    private void sendMessage(int what) {
        Message message = handler.obtainMessage();
        message.what = what;
        handler.sendMessage(message);
    }

    public void runDownload(){
        HttpURLConnection conn = null;
        try {
            if(downloadUrl.endsWith(".apk")){
                owner.url = new URL(downloadUrl);
            }else {
                // This returns null when networkType is -1 or the response is neither 200 nor a
                // redirect. The next line then throws, and the run ends in the catch block.
                owner.url = resolveRedirectUrl();
            }
            URL address = new URL(owner.url.toString());
            if (AppConfig.networkType == 3 || AppConfig.networkType == 4) {
                java.net.Proxy proxy = null;
                String proxyHost = null;
                int proxyPort = 0;
                InetSocketAddress sa = null;

                // On API 13 and later the proxy comes from system properties. Integer.parseInt
                // throws when http.proxyPort is unset, which ends the run through the catch block.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                    proxyHost = System.getProperties().getProperty("http.proxyHost");
                    proxyPort = Integer.parseInt(System.getProperties().getProperty("http.proxyPort"));
                } else {
                    proxyHost = Proxy.getHost(owner.getContext());
                    proxyPort = Proxy.getPort(owner.getContext());
                }

                if (proxyHost != null) {
                    sa = InetSocketAddress.createUnresolved(proxyHost, proxyPort);
                    proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, sa);
                    conn = (HttpURLConnection) address.openConnection(proxy);
                } else {
                    conn = (HttpURLConnection) address.openConnection();
                }
            } else {
                conn = (HttpURLConnection) address.openConnection();
            }

            conn.setConnectTimeout(AppConfig.connectTimeout);
            conn.setReadTimeout(AppConfig.readTimeout);
            // Redirects are not followed because the address has already been resolved.
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept", "*/*");
            conn.setRequestProperty("Accept-Language", "zh-CN");
            conn.setRequestProperty("Referer", owner.getDownloadUrl());
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Accept-Encoding", "deflate");
            // For example, downloadedSize 5000 with total 20000 sends "bytes=5000-20000". If the
            // whole size was already counted, it steps back 10 bytes, so 20000 becomes 19990.
            if(owner.getTotalSize()!=0){
                if(downloadedSize == owner.getTotalSize()){
                    downloadedSize = downloadedSize-10;
                }
                rangeStart = downloadedSize;
                rangeEnd = owner.getTotalSize();
                conn.setRequestProperty("Range", "bytes=" + rangeStart + "-" + rangeEnd);
            }
            conn.setRequestProperty("Connection", "Keep-Alive");

            // With no known size, any response other than 200 reports failure and then throws so
            // the catch block ends the run.
            if (owner.getTotalSize() == 0) {

                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    owner.onDownloadFailed("网络连接失败");
                    sendMessage(5);
                    throw new Exception("server no response ");
                }
                int fileSize = conn.getContentLength();
                if(StorageUtils.isSpaceNotEnough(fileSize, 1)){
                    // showNoSpaceError blocks in Looper.loop, so the code-5 message below is only
                    // sent after that loop quits.
                    owner.showNoSpaceError();
                    sendMessage(5);
                    return;
                }
                owner.setTotalSize(fileSize);
            }

            // Reads are at most 24 KB, and a flush happens once 48 KB are buffered. The 128 KB
            // ByteBuffer therefore never holds more than 72 KB and cannot overflow.
            final int BUFFER_SIZE = 1024 * 24;
            byte[] buffer = new byte[BUFFER_SIZE];
            ByteBuffer b = ByteBuffer.allocate(1024 * 128);
            int offset = 0;
            final int MAX_BUFFER_SIZE = BUFFER_SIZE * 2;
            // 读取次数，达到100次后通知一次进度
            int counter = 0;

            // "rwd" mode writes file content through to storage on every write.
            RandomAccessFile threadFile = new RandomAccessFile(owner.apkFile, "rwd");

            // rangeStart is 0 for a fresh download, so a resumed download overwrites the file from
            // the requested offset.
            threadFile.seek(rangeStart);
            FileChannel channel = threadFile.getChannel();
            InputStream input = conn.getInputStream();
            // 写文件，先缓存，到一定量后写一次
            while ((offset = (input.read(buffer, 0, buffer.length))) != -1) {
                b.put(buffer, 0, offset);  
                downloadedSize += offset;
                counter ++;
                if (b.position() >= MAX_BUFFER_SIZE) {
                    b.flip();
                    channel.write(b);
                    b.clear();
                    owner.setProgress(downloadedSize);
                    if (counter >= 100) {
                        sendMessage(1);
                        counter = 0;
                    }
                }
            }

            // Writes whatever is left in the buffer after the last read.
            if (b.position() > 0){
                b.flip();
                channel.write(b);
                b.clear();
                owner.setProgress(downloadedSize);
            }            	
                


            channel.close();  
            threadFile.close();  
            input.close();  
            // The loop only exits with offset at -1, so code 9 is sent whenever the stream ends
            // without an exception.
            if (downloadedSize == owner.getTotalSize() || offset == -1) {
                sendMessage(9);
                finished = true;
            }
                

        } catch (Exception ex) {
            // -1 marks the failed run. The device's "No space left on device" message is replaced
            // with a readable text before it is reported.
            downloadedSize = -1;
            String error = ex.getMessage();
            if("No space left on device".equals(error)){
                error = "SD卡已满，无法完成下载";
            }
            owner.onDownloadFailed(error);
        } finally {  
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 解析下载地址，遇到重定向时取重定向后的地址
     */

    public URL resolveRedirectUrl(){
        // Returns null without any request when networkType is -1.
        if(AppConfig.networkType == -1){
            return null;
        }
        URL url = null;
        HttpURLConnection hconnection = null;
        try {
            URL furl = new URL(downloadUrl);
            String proxyHost = null;
            int proxyPort = 0;
            java.net.Proxy proxy = null;
            InetSocketAddress sa = null;

            if (AppConfig.networkType == 3 || AppConfig.networkType == 4) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                    proxyHost = System.getProperties().getProperty("http.proxyHost");
                    proxyPort = Integer.parseInt(System.getProperties().getProperty("http.proxyPort"));
                } else {
                    proxyHost = Proxy.getHost(owner.getContext());
                    proxyPort = Proxy.getPort(owner.getContext());
                }
                if (proxyHost != null) {

                    sa = InetSocketAddress.createUnresolved(proxyHost, proxyPort);
                    proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, sa);
                    hconnection = (HttpURLConnection) furl.openConnection(proxy);
                } else {
                    hconnection = (HttpURLConnection) furl.openConnection();
                }
            } else {
                hconnection = (HttpURLConnection) furl.openConnection();
            }
            hconnection.setConnectTimeout(AppConfig.connectTimeout);
            hconnection.setReadTimeout(AppConfig.readTimeout);
            hconnection.setInstanceFollowRedirects(false);
            // A 302 or 301 takes the Location header, a 200 keeps the original address, and any
            // other code leaves the result null. HttpURLConnection caches the response code, so
            // the repeated calls make only one request.
            if (hconnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP
                    || hconnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM) {
                // A relative or missing Location makes new URL throw MalformedURLException, an
                // IOException, so the catch falls back to the original address.
                String location = hconnection.getHeaderField("location");
                url = new URL(location);
            }else if(hconnection.getResponseCode() == HttpURLConnection.HTTP_OK){
                url = new URL(downloadUrl);
            }
            hconnection.disconnect();
        } catch (IOException e) {
            try {
                url = new URL(downloadUrl);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }

        return url;

    }
}
