/*
 * Wraps the native seldevel texture-processing library behind the static running flag. start2 sets
 * the flag and records a start time in seconds, and processFrame reaches native code only while
 * the flag is set. stop clears the flag, calls destroy and saves a ServiceLog record of device id
 * and run duration on a new thread.
 */
package com.seldevel.gpu;

import android.util.Log;

import com.obbelix.me.MeCloud;
import com.obbelix.me.MeObject;

/**
 * Seldevel GPU 美颜处理库
 */
public class GPU {
	
	private static long startTime = 0 ;
	private static boolean running = false ;
	
	private static native boolean destroy() ;
	private static native int processTexture(int texIn) ;
	public native static int createTexture() ;
	public native static void setOutput(int fboId) ;
	public native static void setSmoothLevel(float fSLevel) ;
	public native static void setToningLevel(float fTLevel) ;
	public native static void setBrightenLevel(float fBLevel) ;
	public native static int createOutput(int width, int height) ;
	public native static void setRotate(int level, int flip_horizontal, int flip_vertical) ;

	/**
	 * 处理视频缓冲帧
	 * @param texIn
	 * @return int textureOut
	 */
	public static int processFrame(int texIn) {
		// While stopped, -1 is returned in place of a texture id.
		if (running) {
			return GPU.processTexture(texIn) ;
		} else {
			Log.e(Seldevel.TAG, "Error: Seldevel GPU isn't Running! Skip Video Buffer") ;
			return -1 ;
		}
	}
	
	/**
	 * 启动 Seldevel GPU 服务
	 * @return true/false
	 */
	public static boolean start2() {
		MeCloud.async = true ;
		// A call while running is refused only when Seldevel.authorization() is true; otherwise it
		// goes on and restarts the clock.
		if (running && Seldevel.authorization()) {
			Log.e(Seldevel.TAG, "Seldevel GPU Process is Running!") ;
			return false ;
		}
		running = true ;
		startTime = System.currentTimeMillis() / 1000 ;
		return true ;
	}
	
	/**
	 * 停止 Seldevel GPU 服务
	 * @return true/false
	 */
	public static boolean stop() {
		if (!running) {
			Log.e(Seldevel.TAG, "Seldevel GPU Process isn't Running!") ;
			return false ;
		}
		running = false ;
		destroy() ;
		// Whole seconds: a start at 1000 s and a stop at 1090 s give 90.
		Long duration = System.currentTimeMillis() / 1000 - startTime ;
		MeObject obj = new MeObject("ServiceLog") ;
		obj.put("user", MeCloud.deviceId()) ;
		obj.put("duration", duration) ;

		/* 关闭异步模式，在新线程中保存运行时长日志 */
		MeCloud.async = false;
		Thread t = new Thread(new SaveTask(obj)) ;
		t.start();

		return true ;
	}
	
	/* Load Seldevel GPU Native Method */
	static {
		// Runs on class load, before any native method is called.
		System.loadLibrary("seldevel") ;
	}
}
