// Stand-in for xUtils 3 (org.xutils, not served): runs one request on a worker thread and hands its
// callbacks to the main thread (onWaiting/onStarted, onSuccess or onError, or onCancelled, then onFinished once).
package org.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.xutils.common.Callback;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class HttpTask<T> implements Callback.Cancelable {
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "xutils-worker");
        t.setDaemon(true);
        return t;
    });

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Callback.CommonCallback<T> cb;
    private volatile boolean cancelled;
    private boolean finished; // main thread only
    private volatile Future<?> future;

    private HttpTask(Callback.CommonCallback<T> cb) {
        this.cb = cb;
    }

    public static <T> HttpTask<T> start(final Callable<?> work, Callback.CommonCallback<T> callback) {
        final HttpTask<T> task = new HttpTask<>(callback);
        // onLoading is never called here, unlike xUtils, which reports transfer progress to a
        // ProgressCallback.
        final Callback.ProgressCallback<T> progress = callback instanceof Callback.ProgressCallback
                ? (Callback.ProgressCallback<T>) callback : null;
        if (progress != null) task.onMain(progress::onWaiting);
        task.future = EXECUTOR.submit(() -> {
            if (task.cancelled) return;
            if (progress != null) task.onMain(progress::onStarted);
            Object result = null;
            Throwable error = null;
            try {
                result = work.call();
            } catch (Throwable e) {
                error = e;
            }
            final Object r = result;
            final Throwable err = error;
            task.main.post(() -> task.deliver(r, err));
        });
        return task;
    }

    private void onMain(final Runnable r) {
        main.post(() -> {
            if (!cancelled && !finished) safe(r);
        });
    }

    @SuppressWarnings("unchecked")
    private void deliver(Object result, final Throwable error) {
        if (cancelled || finished || cb == null) return;
        if (error == null) {
            try {
                cb.onSuccess((T) result);
            } catch (final Throwable e) {
                safe(() -> cb.onError(e, true));
            }
        } else {
            safe(() -> cb.onError(error, false));
        }
        finish();
    }

    private void finish() {
        if (finished) return;
        finished = true;
        if (cb != null) safe(cb::onFinished);
    }

    private static void safe(Runnable r) {
        try {
            r.run();
        } catch (Throwable e) {
            Log.e("xUtils", "callback failed", e);
        }
    }

    @Override
    public void cancel() {
        if (cancelled) return;
        cancelled = true;
        Future<?> f = future;
        if (f != null) f.cancel(true);
        main.post(() -> {
            if (finished) return;
            if (cb != null) safe(() -> cb.onCancelled(new Callback.CancelledException("cancelled by user")));
            finish();
        });
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
