package com.xiaomi.push.log;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.File;
import java.util.Date;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for the Xiaomi push SDK's log uploader (no registry serves the SDK): a queue of tasks
 * run one after another on a worker thread; each task does its work in b() and then c().
 * An archive of the logs between two dates is queued as an upload item.
 */
public class b {
    final Context b_3;
    final ConcurrentLinkedQueue<b_2> a = new ConcurrentLinkedQueue<b_2>();
    private final Handler worker;

    public b(Context context) {
        this.b_3 = context;
        HandlerThread thread = new HandlerThread("push-log");
        thread.start();
        this.worker = new Handler(thread.getLooper());
    }

    /** queues archiving the logs from..to (at most maxFiles files) for upload */
    public void a(int maxFiles, Date from, Date to, String title, String message, boolean flag) {
        a.add(new com.xiaomi.push.log.c(this, maxFiles, from, to, title, message, flag));
        access$8500(this, 0L);
    }

    static void access$8500(final b outer, long delay) {
        outer.worker.postDelayed(new Runnable() {
            @Override
            public void run() {
                b_2 task = outer.a.peek();
                if (task == null || task.done) {
                    return;
                }
                task.done = true;
                outer.a.poll();
                task.b();
                task.c();
            }
        }, delay);
    }

    public abstract class b_2 {
        boolean done;

        public abstract void b();

        public void c() {
        }
    }

    /** an archive waiting for upload */
    public class c extends b_2 {
        final String title;
        final String message;
        final File file;
        final boolean flag;

        c(String title, String message, File file, boolean flag) {
            this.title = title;
            this.message = message;
            this.file = file;
            this.flag = flag;
        }

        @Override
        public void b() {
        }
    }
}
