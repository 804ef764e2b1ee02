/*
 * Wraps the Universal Image Loader singleton to show remote or local images in views with shared
 * display options, sizes views from the screen width and fixed height-to-width ratios, and saves
 * downloaded images to the gallery or to a file. Every load variant builds its options through
 * getBuilder and may override the displayer or delay before passing the URL to
 * ImageLoader.getInstance(). The layout helpers work out a pixel width (the full screen width from
 * the application's WindowManager, a third of it, or a dip constant). They then end in
 * layoutView(view, width, ratio, offsetDip), which subtracts the offset and writes width and
 * height into the layout params. File downloads run one at a time on a single-thread executor.
 */
package com.ralvazo.ifore.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.application.FrontierApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ImageLoaderUtils {

    /**
     * With RATIO_DEFAULT the height equals the width left after the offset, giving a square.
     */
    public static final float RATIO_DEFAULT = 1.0f;

    /**
     * 高/宽
     */
    public static final float RATIO_DANPIAN = 0.41666f;

    /**
     * 高/宽
     */
    public static final float RATIO_DUOTU = 0.70833f;

    /**
     * Same ratio as RATIO_DANPIAN, but applied to the fixed WIDTH_DIP_DUOPIAN width rather than to
     * the screen width.
     */
    public static final float RATIO_DUOPIAN = 0.41666f;

    /**
     * 高/宽
     */
    public static final float RATIO_LUNXIAN = 0.50833f;
    /**
     * At density 2.0, 150 dip becomes 300 px. With RATIO_DUOPIAN that gives a height of 300 *
     * 0.41666 = 124.998, truncated to 124 px.
     */
    public static final int WIDTH_DIP_DUOPIAN = 150;

    /**
     * Each offset is in dip and is subtracted from the width in layoutView before the ratio is
     * applied. Only the DANPIAN offset is nonzero.
     */
    public static final int OFFSET_DIP_DEFAULT = 0;
    public static final int OFFSET_DIP_DANPIAN = 20;
    public static final int OFFSET_DIP_DUOTU = 0;
    public static final int OFFSET_DIP_DUOPIAN = 0;
    public static final int OFFSET_DIP_LUNXIAN = 0;
    protected static final String TAG = "ImageLoaderUtils";

    /**
     * Uses the same drawable for the loading, empty-URI and failure placeholders, turns on memory
     * caching, and rounds the corners with a radius of 200.
     */
    public static void loadAvatar(String url, ImageView imageView, int img_default) {
        DisplayImageOptions.Builder builder = getBuilder(img_default, img_default, img_default, true);
        DisplayImageOptions options = builder.displayer(new RoundedBitmapDisplayer(200)).build();
        load(url, imageView, options);
    }

    /**
     * Uses img_fail for all three placeholders.
     */
    public static void load(String url, ImageView imageView, boolean isCache) {
        load(url, imageView, R.drawable.img_fail, R.drawable.img_fail, R.drawable.img_fail, isCache);
    }

    public static void load(String url, ImageView imageView, int img_loading, int img_empty, int img_fail, boolean isCache) {
        DisplayImageOptions.Builder builder = getBuilder(img_loading, img_empty, img_fail, isCache);
        DisplayImageOptions options = builder.build();
        load(url, imageView, options);
    }

    /**
     * Every other load overload ends here. displayImage returns at once and fills the view
     * asynchronously, showing the placeholders set in options until then.
     */
    public static void load(String url, ImageView imageView, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /**
     * Like load, but the bitmap is drawn through a RoundedBitmapDisplayer with the caller's
     * radius.
     */
    public static void loadRoundImg(String url, ImageView imageView, boolean isCache, int radius) {
        DisplayImageOptions.Builder builder = getBuilder(R.drawable.img_fail, R.drawable.img_fail, R.drawable.img_fail, isCache);
        builder.displayer(new RoundedBitmapDisplayer(radius));
        DisplayImageOptions options = builder.build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /**
     * After the bitmap arrives, resizes the view to fit inside maxWidth by maxHeight while keeping
     * the bitmap's aspect ratio. A maxWidth of -1 uses the parent's measured width instead, and a
     * view with no parent keeps its size.
     */
    public static void loadLimitsSize(final String url, final ImageView imageView, final int maxWidth, final int maxHeight, final int img_loading, boolean isCache) {
        Logger.d("mylog", "loadLimitsSize[" + maxWidth + "," + maxHeight + "]==>" + url);
        DisplayImageOptions.Builder builder = getBuilder(img_loading, img_loading, img_loading, isCache);
        DisplayImageOptions options = builder.build();
        ImageLoader.getInstance().displayImage(url, imageView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // A target that is not an ImageView receives the placeholder as its background.
                if (view instanceof ImageView) {
                    ImageView iv = (ImageView) view;
                    iv.setImageResource(img_loading);
                } else {
                    view.setBackgroundResource(img_loading);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A missing view or bitmap leaves the current size unchanged.
                if (view == null) {
                    Logger.e(TAG, "onLoadingComplete view 是null 想害老子吗？");
                    return;
                } else if (loadedImage == null) {
                    Logger.e(TAG,"onLoadingComplete bitmap 是null 不知道为什么图片是空的，下载过程出错了？");
                    return;
                }
                int width = maxWidth;
                // -1 表示使用父布局的宽度
                if (maxWidth == -1) {
                    View parent = (View) view.getParent();
                    if (parent == null) {
                        return;
                    }
                    width = parent.getMeasuredWidth();
                }
                int height;
                int imageWidth = loadedImage.getWidth();
                int imageHeiht = loadedImage.getHeight();
                Logger.d("mylog", "src bitmap[" + imageWidth + "," + imageHeiht + "]");
                // Compares aspect ratios by cross-multiplying integers. Example with width 600 and
                // maxHeight 400: a 1000x1000 image gives 1000*600 > 400*1000, so the width becomes
                // 400 and the height 400. A 1000x500 image gives 300000, which is not above
                // 400000, so the height is 600*500/1000 = 300.
                if (imageHeiht * width > maxHeight * imageWidth) {
                    width = maxHeight * imageWidth / imageHeiht;
                    height = maxHeight;
                } else {
                    height = width * imageHeiht / imageWidth;
                }
                Logger.d("mylog", "cur bitmap[" + width + "," + height + "]");
                // The existing layout params are changed in place, so the new size shows when the
                // view is next laid out.
                view.getLayoutParams().width = width;
                view.getLayoutParams().height = height;
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    /**
     * Local loads use img_empty for every placeholder.
     */
    public static void loadLocal(String url, ImageView imageView, boolean isCache) {
        loadLocal(url, imageView, R.drawable.img_empty, isCache);
    }

    public static void loadLocal(String url, ImageView imageView, int img_3gw, boolean isCache) {
        DisplayImageOptions.Builder builder = getBuilder(img_3gw, img_3gw, img_3gw, isCache);
        // Removes the 10 ms delay that getBuilder sets, so local images start loading at once.
        builder.delayBeforeLoading(0);
        DisplayImageOptions options = builder.build();
        load(url, imageView, options);
    }

    /**
     * Shared base for all options. The caller chooses the placeholders and memory caching, and
     * disk caching is always on. EXIF orientation is honoured, images are decoded with
     * power-of-two subsampling, and bitmaps use RGB_565 (2 bytes per pixel instead of 4). The view
     * keeps its previous image until the placeholder or new bitmap replaces it.
     */
    private static DisplayImageOptions.Builder getBuilder(int img_loading, int img_empty, int img_fail, boolean isCache) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(img_loading)
                .showImageForEmptyUri(img_empty)
                .showImageOnFail(img_fail)
                .resetViewBeforeLoading(false)
                .delayBeforeLoading(10)
                .cacheInMemory(isCache)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565);
        return builder;
    }

    public static void layoutLunxianImage(View view) {
        layoutImage(view, RATIO_LUNXIAN, OFFSET_DIP_LUNXIAN);
    }

    public static void layoutDanpianImage(View view) {
        layoutImage(view, RATIO_DANPIAN, OFFSET_DIP_DANPIAN);
    }

    /**
     * Unlike layoutDanpianImage, this accepts any View and sets no scale type. The width is the
     * full screen width minus 20 dip.
     */
    public static void layoutDanpianLayout(View view) {
        WindowManager wm = (WindowManager) FrontierApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        layoutView(view, metric.widthPixels, RATIO_DANPIAN, OFFSET_DIP_DANPIAN);
    }

    public static void layoutDuotuImage(View view) {
        layoutDuotuImage(view, RATIO_DUOTU, OFFSET_DIP_DUOTU);
    }

    public static void layoutDuopianImage(View view) {
        layoutDuopianImage(view, WIDTH_DIP_DUOPIAN);
    }

    /**
     * Example on a 1080 px screen at density 3: px2dip gives 360 dip, minus 30 is 330 dip, dip2px
     * gives 990 px, and dividing by 3 gives 330 px. With RATIO_DUOTU the height is then 330 *
     * 0.70833 = 233 px.
     */
    public static void layoutDuotuImage(View view, float ratio, int offsetDip) {
        WindowManager wm = (WindowManager) FrontierApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);

        // 屏幕宽度减去 30dip 后三等分
        int width = px2dip(FrontierApplication.getInstance(), metric.widthPixels) - 30;
        int realWidth = dip2px(FrontierApplication.getInstance(), width) / 3;
        layoutImage(view, realWidth, ratio, offsetDip);
    }

    /**
     * The width is given in dip and converted to pixels; the screen size plays no part.
     */
    public static void layoutDuopianImage(View view, int width) {
        int localwidth = dip2px(FrontierApplication.getInstance(), width);
        layoutImage(view, localwidth, RATIO_DUOPIAN, OFFSET_DIP_DUOPIAN);
    }

    public static void layoutImage(View view, float ratio, int offsetDip) {
        WindowManager wm = (WindowManager) FrontierApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        layoutImage(view, metric.widthPixels, ratio, offsetDip);
    }

    /**
     * If view is not an ImageView, the cast throws ClassCastException, which is logged, and the
     * view is left as it was. CENTER_CROP fills the computed box and crops the overflow, so a
     * bitmap with another aspect ratio is not stretched.
     */
    public static void layoutImage(View view, int width, float ratio, int offsetDip) {
        ImageView imageView = null;
        try {
            imageView = (ImageView) view;
        } catch (Exception e) {
            Logger.w(TAG, e.getMessage());
            return;
        }
        layoutView(imageView, width, ratio, offsetDip);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    public static void layoutView(View view) {
        layoutView(view, RATIO_DEFAULT, OFFSET_DIP_DEFAULT);
    }

    public static void layoutView(View view, float ratio, int offsetDip) {
        WindowManager wm = (WindowManager) FrontierApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        layoutView(view, metric.widthPixels, ratio, offsetDip);
    }

    /**
     * Last step of every layout helper. It converts offsetDip to px, subtracts it from width,
     * multiplies by ratio and truncates. Example: 1080 px at density 3 with the DANPIAN values
     * gives 1080 - 60 = 1020 wide and 1020 * 0.41666 = 424.99, truncated to 424 high. A view with
     * no params gets new ViewGroup.LayoutParams, which setLayoutParams attaches.
     */
    public static void layoutView(View view, int width, float ratio, int offsetDip) {
        int realwidth = width - dip2px(FrontierApplication.getInstance(), offsetDip);
        int realheight = Float.valueOf(realwidth * ratio).intValue();

        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(realwidth, realheight);
        } else {
            params.width = realwidth;
            params.height = realheight;
        }
        Logger.d(TAG, "width->" + params.width + " height->" + params.height);
        view.setLayoutParams(params);
    }

    /**
     * Rounds to the nearest integer by adding 0.5 before the int cast, and 0 maps straight to 0.
     * Example: 150 dip at density 1.5 gives 225.5, which becomes 225.
     */
    public static int dip2px(Context context, float dpValue) {
        return (dpValue == 0.0f) ? 0 : (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Inverse of dip2px with the same rounding: 1080 px at density 3 gives 360.
     */
    public static int px2dip(Context context, float pxValue) {
        return (pxValue == 0.0f) ? 0 : (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Loads the bitmap with the loader's default options and inserts it into MediaStore with the
     * URI as its title. It then converts the returned content URI to a file path, has the media
     * scanner index that path, and sends the handler a Message with what 4099 and a formatted
     * text. The application context is kept so the callback holds no Activity. A failed or
     * cancelled load sends nothing.
     */
    public static void downloadImage(Context context, final String url, final Handler handler) {
        final Context c = context.getApplicationContext();
        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                String path = MediaStore.Images.Media.insertImage(c.getContentResolver(), loadedImage, imageUri, "ifore");
                // insertImage returns null when the insert fails; in that case nothing is scanned
                // or reported.
                if (path == null) {
                    return;
                }
                path = MediaUtils.uriToFilePath(c, Uri.parse(path));
                MediaScannerConnection.scanFile(c, new String[]{path}, null, null);
                Message message = Message.obtain(handler);
                message.what = 4099;
                message.obj = c.getString(R.string.txt_interact_save_photo, path);
                message.sendToTarget();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    /**
     * isCache 未被使用，始终缓存到内存
     */
    public static void downloadImage(String url, ImageLoadingListener listener, boolean isCache) {
        // Passes 0 for every placeholder resource, and the result reaches only the caller's
        // listener.
        DisplayImageOptions options = getBuilder(0, 0, 0, true).build();
        ImageLoader.getInstance().loadImage(url, options, listener);
    }

    /**
     * Uses a single worker thread, so downloads started by downloadImage(url, path, fileName) run
     * one after another in call order.
     */
    static Executor taskExecutor = Executors.newSingleThreadExecutor();

    /**
     * path is the target directory and fileName the final name; they reach doInBackground as
     * strings[1] and strings[2].
     */
    public static void downloadImage(String url, String path, String fileName) {
        DownloadTask task = new DownloadTask();
        task.executeOnExecutor(taskExecutor, url, path, fileName);
    }

    /**
     * Streams the HTTP body into a temp file in the target directory, then passes it to
     * FileUtils.moveFile. Any exception is printed and swallowed, and doInBackground returns null
     * on every path.
     */
    static class DownloadTask extends AsyncTask<String, Integer, File> {

        @Override
        protected File doInBackground(String... strings) {
            int length;
            DataInputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                URL url = new URL(strings[0]);//网络地址
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                // Sets 5 second connect and read timeouts. setUseCaches(false) bypasses the HTTP
                // response cache.
                httpURLConnection.setReadTimeout(5000);
                httpURLConnection.setConnectTimeout(5000);
                httpURLConnection.setUseCaches(false);
                inputStream = new DataInputStream(httpURLConnection.getInputStream());
                String path = strings[1];//保存的路径
                String name = strings[2];//保存的名字

                // 先写入临时文件，完成后再移动到目标文件
                File temp = new File(strings[1], "temp" + name);
                // Removes any temp file left from an earlier download so writing starts from an
                // empty file.
                if (temp.exists()) {
                    temp.delete();
                }
                temp.createNewFile();
                outputStream = new FileOutputStream(temp);
                // Copies in 10 KB chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[10240];
                while ((length = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                }
                // Reached only once the whole body is copied. An exception before this point
                // leaves the temp file on disk.
                FileUtils.moveFile(temp, path, name);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Each stream is closed in its own try, so a failure closing one does not skip the
                // other.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
        }
    }
}
