package cn.com.ralvazo.analytics.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the trackers' background tasks one after another on a single thread, so their writes to
 * the preferences never overlap.
 */
public class ThreadUtils {
	private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AnalyticsTask");
			// A daemon thread does not keep the process alive on its own.
			t.setDaemon(true);
			return t;
		}
	});

	public static void execute(Runnable task) {
		executor.execute(task);
	}
}
