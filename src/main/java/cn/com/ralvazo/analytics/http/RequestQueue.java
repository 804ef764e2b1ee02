/*
 * Runs queued Requests one at a time, in the order they were added, on a single background worker
 * thread. execute appends to the concurrent queue and starts a worker only when none is running.
 * The worker calls processNext repeatedly; each call peeks the head, sends it through
 * UrlConnectionClient and removes it once it is answered or out of retries.
 */
package cn.com.ralvazo.analytics.http;

import cn.com.ralvazo.analytics.util.Logger;

import java.io.IOException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

class RequestQueue extends TaskExecutor{
    Queue pending = new ConcurrentLinkedQueue();
    volatile Thread workerThread;
    /**
     * Retry budget for IOExceptions; set back to 3 each time a new worker starts.
     */
    private int retryCount = 3;
    private HttpClient httpClient;

    public RequestQueue() {
        this.httpClient = new UrlConnectionClient();
    }

    @Override
    public void execute(Request request) {
        // Null requests are ignored; a request is queued before startWorker so that the new or
        // running worker sees it.
        if(request != null) {
            this.pending.add(request);
            this.startWorker();
        }

    }

    synchronized void startWorker() {
        if(workerThread == null) {
            this.retryCount = 3;
            workerThread = new QueueWorker(this);
            workerThread.start();
        }
    }

    /**
     * Handles the head request; it stays queued after an IOException so the worker retries it.
     * Only the one running worker calls this, so no lock is held while a request runs.
     */
    void processNext() {
        Request request = (Request)this.pending.peek();
        if(request == null) {
            this.pending.clear();
        } else {
            Logger.logTag(this.tag, "start requeset:" + request.getClass().getSimpleName());
            Logger.logTag(this.tag, "url:" + request.getUrl());

            try {
                HttpResponse response = this.httpClient.execute(request);
                if(response.statusCode == 200) {
                    request.onResponse(response);
                } else {
                    request.onError(response.statusCode, new String(response.data), (Exception)null);
                }

                this.pending.remove();
            } catch (IOException ex) {
                // Example: three IOExceptions in a row take the budget from 3 to 2 to 1 to 0, and
                // only the third removes the request and reports code -1 with a network-error
                // message.
                --this.retryCount;
                if(this.retryCount <= 0) {
                    this.pending.remove();
                    request.onError(-1, "网络错误", ex);
                }
            }

        }
    }
}
