/*
 * Runs as a started service that downloads one URL into the app's external "download" folder and
 * reports progress over the event bus. startDownload puts the "type" and "url" extras on an intent
 * for DownloadService_, onStartCommand reads them back, and downloadFile derives the target and
 * temp paths before handing the URL to an AsyncTask. The task streams into download.tmp on a
 * background thread, while progress, the final rename and the result event run on the main thread.
 * The service and the task share the fields, and eventBus is only assigned by the subclass before
 * onCreate runs here.
 */
package com.fenrinor.android.gzls.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.fenrinor.android.gzls.cloud.EventBus;
import com.fenrinor.android.gzls.d.DownloadProgressEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 类描述：下载任务Service
 */
public class BaseDownloadService extends Service {

    /**
     * Sent with every DownloadProgressEvent so listeners can tell which download an event belongs
     * to.
     */
    protected int downloadType;
    protected String fileName = "";
    protected String tempFileName = "";
    protected String downloadDir;
    protected String url = "";
    protected long contentLength;//文件总大小
    protected long bytesDownloaded;//下载部分的大小
    protected File downloadDirFile;//文件保存目录
    protected File targetFile;//指定文件对象
    protected File tempFile;//临时文件对象
    protected EventBus eventBus;

    /**
     * Starts the concrete DownloadService_; onStartCommand reads back the same two extra keys.
     */
    public static void startDownload(Context context, int type, String url) {
        DownloadService_.builder(context)
                .extra("type", type)
                .extra("url", url)
                .start();
    }

    protected void downloadFile(String url) {
        // Last path segment of the URL, e.g. a URL ending in /files/app.apk gives app.apk; with no
        // slash, lastIndexOf is -1 and the whole URL is used.
        fileName = url.substring(url.lastIndexOf("/") + 1);
        // Fixed name, so every download into this folder writes to the same temp file.
        tempFileName = "download.tmp";
        downloadDirFile = new File(downloadDir);
        // targetFile and tempFile are rebuilt on each call, so the task always works on the
        // current URL's paths.
        targetFile = new File(downloadDir + fileName);
        tempFile = new File(downloadDir + tempFileName);
        if (!downloadDirFile.exists()) {
            downloadDirFile.mkdirs();
        }
        AsyncTask<String, Long, String> downloadTask =
                new AsyncTask<String, Long, String>() {
                    // Last percentage posted; lets onProgressUpdate skip events until the integer
                    // percent changes.
                    int lastProgress = 0;
                    /**
                     * 后台任务
                     */
                    @Override
                    protected String doInBackground(String... params) {
                        try {
                            fileName = params[0].substring(params[0].lastIndexOf("/") + 1);

                            URL downloadUrl = new URL(params[0]);
                            URLConnection urlConnection = downloadUrl.openConnection();
                            urlConnection.setDoInput(true);
                            urlConnection.connect();

                            InputStream is = urlConnection.getInputStream();
                            // getContentLength returns -1 when the server sends no length; without
                            // a positive total no percentage can be computed, so the download is
                            // treated as failed.
                            contentLength = urlConnection.getContentLength();
                            // 文件总大小
                            if (contentLength <= 0) {
                                throw new IOException("无法获知文件大小 ");
                            }

                            // A target that already exists with exactly the server's length counts
                            // as done: nothing is read, and onPostExecute still posts completion
                            // at 100.
                            if (targetFile.exists() && (targetFile.length() == contentLength)) {
                                // 已下载过
                                is.close();
                                return "下载完成";
                            }

                            if (is == null) {
                                throw new RuntimeException("stream is null");
                            }
                            // 检查下载目录是否存在
                            if (!downloadDirFile.exists()) {
                                downloadDirFile.mkdirs();
                            }

                            FileOutputStream fos = new FileOutputStream(tempFile);
                            // Each read of up to 1 MB publishes the running total, which
                            // onProgressUpdate turns into a percentage.
                            byte[] buf = new byte[1024 * 1024];
                            bytesDownloaded = 0;// 重置下载数

                            // 写入到文件中
                            int count = 0;
                            while ((count = is.read(buf)) != -1) {
                                fos.write(buf, 0, count);
                                bytesDownloaded += count;
                                publishProgress(bytesDownloaded);
                            }
                            // 关闭文件下载流
                            try {
                                is.close();
                                fos.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return "下载完成";
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Reached after an IOException; onPostExecute reads this null result as a
                        // failure.
                        return null;
                    }

                    @Override
                    protected void onProgressUpdate(Long... values) {
                        // 修改进度
                        super.onProgressUpdate(values);
                        // Runs on the main thread. Multiplying before dividing keeps the precision
                        // in long arithmetic, e.g. 2,500,000 of 10,000,000 bytes gives 250,000,000
                        // / 10,000,000 = 25.
                        int progress = (int) ((values[0] * 100) / contentLength);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            eventBus.post(new DownloadProgressEvent(downloadType, progress));
                        }
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        if (result == null) {
                            // 下载失败：丢弃临时文件，通知界面失败（-1），不通知下载完成
                            tempFile.delete();
                            ToastUtil.show(BaseDownloadService.this, "下载失败");
                            eventBus.post(new DownloadProgressEvent(downloadType, -1));
                            stopSelf();
                            return;
                        }
                        // The temp file gets the real name only after a successful read, and a
                        // failed one is deleted above, so a partial file never carries the target
                        // name.
                        if(tempFile.exists()){
                            // 完成后，把临时文件命名为真实文件名
                            tempFile.renameTo(targetFile);
                        }
                        // 通知界面下载完成
                        eventBus.post(new DownloadProgressEvent(downloadType, 100, downloadDir + fileName));
                        // 停止自身
                        stopSelf();
                    }
                };
        downloadTask.execute(url);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The trailing separator lets downloadFile build child paths by plain concatenation.
        downloadDir = getExternalFilesDir("download").getAbsolutePath() + File.separator;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY stops the system from restarting the service again when there is no
        // task.
        if (intent == null) {
            // 被系统重启时没有下载任务
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        url = (String) intent.getExtras().get("url");
        // Both extras must be present, which startDownload ensures.
        downloadType = (Integer) intent.getExtras().get("type");
        downloadFile(url);
        return super.onStartCommand(intent, flags, startId);
    }
}
