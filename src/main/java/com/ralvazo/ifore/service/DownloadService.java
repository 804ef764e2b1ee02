/*
 * Downloads files over HTTP into a public external-storage directory as a started Android service,
 * with at most three downloads running at once on a fixed thread pool. Callers use the static
 * helper, which packs the URL, directory type and file name into intent extras. onStartCommand
 * drops a request if its target file already exists for the last completed URL or if that URL is
 * already running. Otherwise it deletes any old file, registers a runnable in the URL-keyed pool
 * map and submits it. Each runnable streams the response into a temporary file, copies it to the
 * target name and reports through a listener, whose done callback clears the map entry, saves the
 * URL, opens the installer for .apk names and stops the service once the map is empty.
 */
package com.ralvazo.ifore.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.ralvazo.ifore.utils.Logger;
import com.ralvazo.ifore.utils.SharedPreferenceUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadService extends Service {
    static final String TAG = "DownloadService";
    /**
     * Written on the main thread in onStartCommand and by worker threads in the listener
     * callbacks. An entry exists from just before execute until done or error, and that is how a
     * repeated URL is detected.
     */
    private Map<String, DownloadRunable> mDownloadPool = new ConcurrentHashMap<>();  //下载池
    /**
     * A fourth and later download waits in the executor's queue until a thread frees up.
     */
    private ExecutorService mExecutorService = Executors.newFixedThreadPool(3);//下载线程池
    /**
     * Set in onDestroy and read by worker threads between chunks, so that running downloads give
     * up part-way.
     */
    private boolean isDestroy;

    /**
     * The keys "url", "path" and "name" must match those read in onStartCommand. For example, the
     * arguments url, "Download", "a.apk" target a.apk inside the public directory of type
     * "Download".
     */
    public static void startDownLoadFile(Context context, String url, String savePath, String saveName) {
        Logger.d(TAG, "startDownLoadFile " + url);
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("url", url);
        intent.putExtra("path", savePath);
        intent.putExtra("name", saveName);
        context.startService(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Logger.d(TAG, "onBind ");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d(TAG, "onStartCommand " + startId);
        if (intent != null) {
            String url = intent.getStringExtra("url");
            String path = intent.getStringExtra("path");
            String name = intent.getStringExtra("name");

            Logger.d(TAG, "url " + url);
            Logger.d(TAG, "path " + path);
            Logger.d(TAG, "name " + name);
            Logger.d(TAG, "AdImgURL " + SharedPreferenceUtil.getCurrentAdImgURL(this));

            File file = new File(Environment.getExternalStoragePublicDirectory(path), name);
            // A file that exists under a different saved URL does not return here; it falls
            // through and is deleted below so it gets downloaded again.
            if (file.exists() && url.equals(SharedPreferenceUtil.getCurrentAdImgURL(this))) {
                super.onStartCommand(intent, flags, startId);
                return START_REDELIVER_INTENT;
            }
            // A URL that is already queued or running is not started a second time.
            if (mDownloadPool.containsKey(url)) {
                super.onStartCommand(intent, flags, startId);
                return START_REDELIVER_INTENT;
            }

            if (file.exists()) {
                file.delete();
            }

            // If any extra is missing, nothing is queued, but the service keeps running.
            if (url != null && path != null && name != null) {
                // Only the done and error callbacks do any work; the start and progress callbacks
                // are left empty.
                DownloadRunable download = new DownloadRunable(url, path, name, new DownloadListener() {
                    @Override
                    public void onStartDownload(String url, String name) {
                    }

                    @Override
                    public void onDownloadProgress(String url, String name, int currentLength, int allLength) {
                    }

                    @Override
                    public void onDownloadDown(String url, File file) {
                        // Runs on a pool thread, not the main thread; the pool map is a
                        // concurrent map shared with onStartCommand.
                        mDownloadPool.remove(url);
                        Logger.d(TAG, "onDownloadDown:" + url);
                        // The saved URL is the value that the existence check in onStartCommand
                        // compares against on the next request.
                        SharedPreferenceUtil.setAdImgURL(DownloadService.this, url);
                        // a downloaded app package is handed to Android's installer
                        if (name.endsWith(".apk")) {
                            startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(path), name)),
                                    "application/vnd.android.package-archive").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                        // This check runs after this job's own entry has been removed, so the
                        // service stops only when no other download remains.
                        if (mDownloadPool.isEmpty()) {
                            stopSelf();
                        }
                    }

                    @Override
                    public void onError(String url, String error) {
                        Logger.d(TAG, "onError:" + error);
                        // Removing the entry lets a later request for the same URL try again. This
                        // path does not call stopSelf.
                        mDownloadPool.remove(url);
                    }
                });
                // The entry is put in the map before execute, so it exists before the worker can
                // remove it.
                mDownloadPool.put(url, download);
                mExecutorService.execute(download);
            }
        }
        super.onStartCommand(intent, flags, startId);
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        isDestroy = true;
        // shutdownNow interrupts the running workers and drops queued jobs that have not started.
        mExecutorService.shutdownNow();
        super.onDestroy();
    }


    /**
     * Runs one download on a pool thread. Each callback wrapper below checks for a null listener
     * first.
     */
    class DownloadRunable implements Runnable {
        static final String TAG = "DownloadRunable";
        String mUrl;
        String mSavePath;
        String mSaveName;
        DownloadListener mListener;

        public DownloadRunable(String url, String path, String name, DownloadListener listener) {
            mUrl = url;
            mSavePath = path;
            mSaveName = name;
            mListener = listener;
            Logger.d(TAG, "create===>url:" + url + ",paht:" + path + ",name" + name);
        }

        @Override
        public void run() {
            if (mUrl == null) {
                return;
            }
            BufferedInputStream in = null;
            BufferedOutputStream out = null;
            try {
                URL url = new URL(mUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                conn.connect();

                // onStart fires after connect but before the response code is checked, so it is
                // also called for requests that go on to fail.
                onStart();
                int len = 0;
                int allDownloadLen = 0;
                byte[] buffer = new byte[10 * 1024];

                // getContentLength returns -1 when the server sends no length, so allLength in the
                // progress callbacks can be -1.
                int length = conn.getContentLength();
                onProgress(allDownloadLen, length);
                int responseCode = conn.getResponseCode();
                // Any status other than 200, for example 404 or 206, is reported as an error and
                // no file is written.
                if (responseCode != 200) {
                    onError("链接失败");
                    Logger.e(TAG, "链接失败：" + conn.getResponseCode());
                    return;
                }

                // Download into a temporary file first, then copy it to the target name
                File saveFile = File.createTempFile("downloadTemp", ".jpg", Environment.getExternalStoragePublicDirectory(mSavePath));
                // Each download gets its own temp name, so concurrent downloads to one path keep
                // their data apart.
                if (saveFile.exists()) {
                    saveFile.delete();
                }
                // createTempFile has already created a new empty file, so the delete above
                // followed by this call leaves an empty file under the same unique name.
                saveFile.createNewFile();

                in = new BufferedInputStream(conn.getInputStream());
                out = new BufferedOutputStream(new FileOutputStream(saveFile));
                // Reads up to 10 KB per pass. A 25600-byte body takes three reads (10240, 10240,
                // 5120 bytes) and reports running totals of 10240, 20480 and 25600.
                while ((len = in.read(buffer)) != -1) {
                    // Checked between chunks; stopping here deletes the partial temp file and
                    // fires neither the done nor the error callback.
                    if (isDestroy) {
                        saveFile.delete();
                        return;
                    }
                    out.write(buffer, 0, len);
                    allDownloadLen += len;
                    onProgress(allDownloadLen, length);
                }
                out.flush();
                out.close();
                // Setting out to null keeps finally from closing it again, and the data is fully
                // written before the copy starts.
                out = null;
                File desFile = new File(Environment.getExternalStoragePublicDirectory(mSavePath), mSaveName);
                copyFile(saveFile, desFile);

                // The service's listener rebuilds the target path from path and name instead of
                // using this argument.
                onDownloadDone(saveFile);
            } catch (Exception e) {
                e.printStackTrace();
                onError("链接失败");
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        /**
         * Replaces any existing desFile with the contents of srcFile and returns desFile whether
         * or not the copy worked. I/O errors are only printed, so run() goes on to onDownloadDone
         * either way.
         */
        File copyFile(File srcFile, File desFile) {
            File newSaveFile = desFile;
            FileInputStream in = null;
            FileOutputStream out = null;
            try {
                if (newSaveFile.exists()) {
                    newSaveFile.delete();
                }
                newSaveFile.createNewFile();
                in = new FileInputStream(srcFile);
                out = new FileOutputStream(newSaveFile);
                byte[] buffer = new byte[10 * 1024];
                int len = 0;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    out.flush();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Placed in finally, so the temp file is removed whether or not the copy
                // succeeded.
                srcFile.delete();
            }
            return newSaveFile;
        }


        /**
         * This wrapper and the three after it forward to mListener with this job's URL and save
         * name.
         */
        protected void onStart() {
            if (mListener != null) {
                mListener.onStartDownload(mUrl, mSaveName);
            }
        }

        protected void onProgress(int currentLength, int allLength) {
            if (mListener != null) {
                mListener.onDownloadProgress(mUrl, mSaveName, currentLength, allLength);
            }
        }

        protected void onDownloadDone(final File file) {
            if (mListener != null) {
                mListener.onDownloadDown(mUrl, file);
            }
        }

        protected void onError(final String error) {
            if (mListener != null) {
                mListener.onError(mUrl, error);
            }
        }
    }


    /**
     * Every callback is invoked on the worker thread running the download, not on the main thread.
     */
    public interface DownloadListener {
        void onStartDownload(String url, String name);

        void onDownloadProgress(String url, String name, int currentLength, int allLength);

        void onDownloadDown(String url, File file);

        void onError(String url, String error);
    }

}
