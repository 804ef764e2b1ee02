package cn.com.ralvazo.analytics.http;

/**
 * Runs the SDK's requests in the background; all callers share one queue.
 */
public abstract class TaskExecutor {
    protected final String tag = getClass().getSimpleName();

    private static TaskExecutor instance;

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new RequestQueue();
        }
        return instance;
    }

    /**
     * Queues the request; its onResponse or onError runs later on a worker thread.
     */
    public abstract void execute(Request request);
}
