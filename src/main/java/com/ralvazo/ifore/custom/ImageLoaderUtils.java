/*
 * Loads images into ImageViews through the shared ImageLoader and sizes views from the screen
 * width. The load overloads build DisplayImageOptions from placeholder drawables and a cache flag,
 * and loadAvatar adds rounded corners. The layout methods pass a pixel width, a height-to-width
 * ratio and a dip offset down to one layoutView, which writes the layout params. The screen width
 * comes from FronterApplication's WindowManager, so these helpers need that Application to have
 * been created.
 */
package com.ralvazo.ifore.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.avos.avoscloud.LogUtil;
import com.ralvazo.ifore.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageLoaderUtils {

	protected static final String TAG = "ImageLoaderUtils";
	public static final int WIDTH_DIP_DUOPIAN = 150;
	 /**------------------------- 显示图片的图文的类型begin---------------------*/
	/**
	 * 默认图文类型的比例
	 */
	public static final float RATIO_DEFAULT = 1;
	
	/**
	 * 单篇宽高比
	 */
	public static final float RATIO_DANPIAN = 0.41666f;
    
	/**
	 * 多篇宽高比
	 */
	public static final float RATIO_DUOPIAN = 0.41666f;
	
	/**
	 * 多图宽高比
	 */
	public static final float RATIO_DUOTU = 0.70833f;
	
	/**
	 * 轮显宽高比
	 */
	public static final float RATIO_LUNXIAN = 0.50833f;
	/**-------------------------显示图片的图文的类型end---------------------*/
	
	
	/**------------------------- 显示图片的图文的类型减去的像素begin---------------------*/
	/**
	 * 默认图文类型宽度需要减去的像素数
	 */
	public static final int OFFSET_DIP_DEFAULT = 0;
	
	/**
	 * 单篇
	 */
	public static final int OFFSET_DIP_DANPIAN = 20;
    
	/**
	 * 多篇宽
	 */
	public static final int OFFSET_DIP_DUOPIAN = 0;
	
	/**
	 * 多图宽
	 */
	public static final int OFFSET_DIP_DUOTU = 0;
	
	/**
	 * 轮显 
	 */
	public static final int OFFSET_DIP_LUNXIAN = 0;
	/**-------------------------显示图片的图文的类型减去的像素end---------------------*/
	
	
	public static void loadAvatar(String url, ImageView ivAvatar, int defaultImg) {

		// A zero width means the view has not been laid out yet, so it is measured with no
		// constraints and the measured size is written into its layout params; this requires the
		// params to be non-null.
		int width = ivAvatar.getWidth();
		if(0 == width ){
			int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			ivAvatar.measure(w, h);
			ViewGroup.LayoutParams lp = ivAvatar.getLayoutParams();
			lp.width = ivAvatar.getMeasuredWidth();
			lp.height = ivAvatar.getMeasuredHeight();
			ivAvatar.setLayoutParams(lp);
		}
		
		DisplayImageOptions.Builder builder = getBuilder(defaultImg, defaultImg, defaultImg, true);
		// The 200 corner radius on the displayer rounds the avatar image.
		DisplayImageOptions options = builder.displayer(new RoundedBitmapDisplayer(200)).build();	
		
		load(url, ivAvatar, options);
		
	}
	
	public static void load(String url, ImageView iv, boolean isCache) {
		load(url, iv, R.drawable.img_loading, R.drawable.img_empty, R.drawable.img_fail, isCache);
	}
	
	public static void load(String url,ImageView iv, int imgLoading, int imgEmpty, int imgFail, boolean isCache) {
		DisplayImageOptions.Builder builder = getBuilder(imgLoading, imgEmpty, imgFail, isCache);
		DisplayImageOptions options = builder.build();
		load(url, iv, options);
	}
	
	public static void load(String url,ImageView iv, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, iv, options);
	}
	
	/**
	 * Only memory caching follows isCache, while disk caching is always on; each load waits 1000
	 * ms first and decodes to RGB_565.
	 */
	private static DisplayImageOptions.Builder getBuilder(int imgLoading, int imgEmpty, int imgFail, boolean isCache) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
		.showImageOnLoading(imgLoading)
		.showImageForEmptyUri(imgEmpty)	
		.showImageOnFail(imgFail)
		.resetViewBeforeLoading(false)  //在加载图片之前是否清空图片
		.delayBeforeLoading(1000) // 延迟1秒再加载图片
		.cacheInMemory(isCache)	// 是否在内存中缓存
		.cacheOnDisk(true)	// 是否在外存中缓存
		.considerExifParams(false)	// 是否考虑Exif相关参数
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) // 按2的倍数缩小采样
		.bitmapConfig(Bitmap.Config.RGB_565);	// 像素
		
		return builder;
	}
	
	/**
	 * 处理轮显图文
	 */
	public static void layoutLunxianImage(View view) {
		layoutImage(view, RATIO_LUNXIAN, OFFSET_DIP_LUNXIAN);
	}
	
	/**
	 * 处理单篇图文
	 */
	public static void layoutDanpianImage(View view) {
		layoutImage(view, RATIO_DANPIAN, OFFSET_DIP_DANPIAN);
	}
	
	/**
	 * 处理多图图文
	 */
	public static void layoutDuotuImage(View view) {
		layoutDuotuImage(view, RATIO_DUOTU, OFFSET_DIP_DUOTU);
	}
	
	/**
	 * 处理多篇图图文
	 */
	public static void layoutDuopianImage(View view) {
		layoutDuopianImage(view, WIDTH_DIP_DUOPIAN);
	}
	
	/**
	 * 处理多图图文
	 */
	public static void layoutDuotuImage(View view, float ratio, int offsetDip) {
		WindowManager wm = (WindowManager)FronterApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
		
		DisplayMetrics metric = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metric);
		// The screen width goes to dip, has 30 dip taken off, then goes back to pixels and is
		// split into three. At density 3 on a 1080 px screen: 360 dip, then 330, then 990 px, then
		// 330 px each, giving a height of 330×0.70833, or 233.
		int widthPx = dip2px(FronterApplication.getInstance(), px2dip(FronterApplication.getInstance(), metric.widthPixels) - 30) / 3;
		layoutImage(view, widthPx, ratio, offsetDip);
	}
	
	/**
	 * 处理多篇图图文
	 * @param widthDip 单位为dip
	 */
	public static void layoutDuopianImage(View view, int widthDip) {
		// At density 3, 150 dip gives 450 px, and a height of 450×0.41666 gives 187.
		int width = dip2px(FronterApplication.getInstance(), widthDip);
		layoutImage(view, width, RATIO_DUOPIAN, OFFSET_DIP_DUOPIAN);
	}
	
	/**
	 * 处理图文
	 */
	public static void layoutImage(View view, float ratio, int offsetDip) {
		// 获取屏幕的大小
		WindowManager wm = (WindowManager)FronterApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
		
		DisplayMetrics metric = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metric);
		layoutImage(view, metric.widthPixels, ratio, offsetDip);
	}
	
	/**
	 * 处理图文
	 */
	public static void layoutImage(View view, int widthPixels, float ratio, int offsetDip) {
		ImageView iv = null;
		try {
			// A view that is not an ImageView throws a ClassCastException here, which is logged
			// and ends the call without resizing the view.
			iv = (ImageView)view;
		} catch (Exception e) {
			Log.w(TAG, e.getMessage());
			return;
		}
		
		layoutView(iv, widthPixels, ratio, offsetDip);
		
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}
	
	public static void layoutView(View view) {
		layoutView(view, RATIO_DEFAULT, OFFSET_DIP_DEFAULT);
	}
	
	/**
	 * dip 单位的offset
	 */
	public static void layoutView(View view, float ratio, int offset) {
		// 获取屏幕的大小
		WindowManager wm = (WindowManager)FronterApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
		
		DisplayMetrics metric = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metric);
		layoutView(view, metric.widthPixels, ratio, offset);
	}
	
	/**
	 * dip 单位的offset
	 */
	public static void layoutView(View v, int widthPixels, float ratio, int offsetDip) {
		// 处理宽度
		int width = widthPixels - dip2px(FronterApplication.getInstance(), offsetDip);
		// 处理高度
		int height = Float.valueOf(width * ratio).intValue();
		
		// Example for a single-article image at density 3 on a 1080 px screen: an offset of 20 dip
		// becomes 60 px, so the width is 1020 and the height is 1020×0.41666, truncated to 424. A
		// view with no params gets new plain ViewGroup params.
		ViewGroup.LayoutParams params = v.getLayoutParams();
		if(params == null) {
			params = new ViewGroup.LayoutParams(width, height);
		} else {
			params.width = width;
			params.height = height;
		}
		
		LogUtil.log.d(TAG, "width->" + params.width + " height->" + params.height);
		
		v.setLayoutParams(params);
	}
    
	/**根据手机的分辨率从 dp 的单位 转成为 px(像素)  
	 * * */ 
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel, for example
		// 20 dip at density 3 gives 60.5, which becomes 60; zero short-circuits to 0.
		int result = dpValue==0?0: (int) (dpValue * context.getResources()

				.getDisplayMetrics().density + 0.5f);
		return result;

		}

	/** 根据手机的分辨率从 px(像素) 的单位 转成为 dp  
	 * * */
	public static int px2dip(Context context, float pxValue) { 
		// Divides by density and rounds the same way, for example 1080 px at density 3 gives
		// 360.5, which becomes 360 dip.
		int result = pxValue == 0? 0:(int) (pxValue / context.getResources()

				.getDisplayMetrics().density + 0.5f);
		return result;

		}

}
