package com.dornemex.eas.eclite.download;

import com.melvenix.android.domain.KdDocInfos;

/**
 * A download of a file of the document service, run on its own thread (start). The listener hears
 * its progress and its failure; a paused task waits at the next judgeNeedPause until resumed.
 */
public abstract class Task {

    public interface TaskListener {
        void onProgress(Task task, ProgressData progress);

        void onError(Task task, String error);
    }

    protected final KdDocInfos fileInfos;
    protected final String fileId;
    private volatile boolean paused;
    private volatile TaskListener listener;

    public Task(KdDocInfos fileInfos, String fileId) {
        this.fileInfos = fileInfos;
        this.fileId = fileId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                doInBackground(fileInfos);
            }
        }, "download-" + fileId).start();
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
        notifyAll();
    }

    /** Stops the task. */
    public abstract void doCancleTask();

    protected abstract Object doInBackground(Object params);

    /** Waits here while the task is paused. */
    protected synchronized void judgeNeedPause() {
        while (paused) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    protected void publishProgress(ProgressData progress) {
        TaskListener l = listener;
        if (l != null) {
            l.onProgress(this, progress);
        }
    }

    protected void publishError(String error) {
        TaskListener l = listener;
        if (l != null) {
            l.onError(this, error);
        }
    }
}
