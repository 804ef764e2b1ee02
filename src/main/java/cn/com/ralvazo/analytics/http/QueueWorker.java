package cn.com.ralvazo.analytics.http;

/**
 * Worker thread that drains its owner's queue and then detaches itself.
 */
class QueueWorker extends Thread {
    final RequestQueue owner;

    QueueWorker(RequestQueue outer) {
        super();
        this.owner = outer;
    }

    @Override
    public void run() {
        // Exceptions are caught per step so one failing request does not kill the worker.
        while(!this.owner.pending.isEmpty()) {
            try {
                this.owner.processNext();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Clearing this lets the next execute start a fresh worker; a request queued just before
        // the field was cleared started none, so one is started for it here.
        this.owner.workerThread = null;
        if(!this.owner.pending.isEmpty()) {
            this.owner.startWorker();
        }
    }
}
