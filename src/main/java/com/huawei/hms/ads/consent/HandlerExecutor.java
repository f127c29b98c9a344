/*
 * Runs Runnables on a given Handler's thread. A task is called inline when there is no delay and
 * the caller is already on that thread; otherwise it is posted with an uptime deadline. A null
 * handler or task is ignored.
 */
package com.huawei.hms.ads.consent;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Handler 执行任务实现
 */
public class HandlerExecutor {
    /**
     * 业务 handler
     */
    private Handler handler;

    /**
     * 构造函数
     *
     * @param handler Handler
     */
    public HandlerExecutor(Handler handler) {
        this.handler = handler;
    }

    /**
     * 执行任务
     *
     * @param task 任务
     */
    public void post(Runnable task) {
        postAtTime(task, null, 0);
    }

    /**
     * 定时执行任务
     *
     * @param task        任务
     * @param token       任务Token
     * @param delayMillis 延迟多久执行任务
     */
    public void postAtTime(Runnable task, String token, long delayMillis) {
        if (handler == null || task == null) return;

        if (delayMillis < 0) delayMillis = 0;

        RunnableWrapper r = new RunnableWrapper(task);
        // Example: post(task) from the handler thread runs the task before post returns, while
        // from another thread it is queued.
        if (delayMillis <= 0 && isOnHandlerThread()) {
            r.run();
        } else {
            // The token lets Handler.removeCallbacksAndMessages(token) cancel queued tasks.
            handler.postAtTime(r, token, SystemClock.uptimeMillis() + delayMillis);
        }
    }

    /**
     * 是否处于业务handler线程
     */
    private boolean isOnHandlerThread() {
        if (handler == null) return false;

        Looper looper = handler.getLooper();
        if (looper == null) return false;

        Thread thread = looper.getThread();
        return Thread.currentThread() == thread;
    }
}
