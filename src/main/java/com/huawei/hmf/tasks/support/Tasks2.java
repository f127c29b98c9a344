/*
 * Helpers for the task library: an already-completed task, a Callable run on an executor, a
 * main-thread guard, and joining many tasks into one. whenAll checks its input, then registers one
 * shared CountingListener on every task; whenAllTasks chains on whenAll and returns the input
 * tasks as a list. A caller can wait on BlockingListener's latch until a task ends, then use
 * awaitResult to get its value or an ExecutionException.
 */
package com.huawei.hmf.tasks.support;

import android.os.Looper;

import com.huawei.hmf.tasks.Continuation;
import com.huawei.hmf.tasks.OnCanceledListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hmf.tasks.TaskExecutors;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public final class Tasks2 {

    /**
     * Releases the latch as soon as the task completes, whatever the outcome.
     */
    public static final class BlockingListener<TResult> implements OnCanceledListener, OnFailureListener, OnSuccessListener<TResult> {
        /**
         * A count of one means the first callback releases any waiter; later callbacks leave it at
         * zero.
         */
        public final CountDownLatch latch = new CountDownLatch(1);

        @Override
        public final void onCanceled() {
            this.latch.countDown();
        }

        @Override
        public final void onFailure(Exception e) {
            this.latch.countDown();
        }

        @Override
        public final void onSuccess(Object result) {
            this.latch.countDown();
        }
    }

    public static Task whenAllTasks(final Collection tasks) {
        return whenAll(tasks).continueWith(new Continuation<Void, List<Task<?>>>() {
            @Override
            public final Object a(Task task) {
                // The list holds the task objects, not their results, and is sized to the input so
                // it never grows while copying.
                List result = new ArrayList(tasks.size());
                result.addAll(tasks);
                return result;
            }
        });
    }

    public static Object awaitResult(Task task) throws ExecutionException {
        // Any outcome other than success, including failure or cancellation, is thrown as an
        // ExecutionException wrapping getException().
        if (task.isSuccessful()) {
            return task.getResult();
        }
        throw new ExecutionException(task.getException());
    }

    public static void assertNotOnMainThread(String message) {
        // A thread without a Looper gets null from myLooper() and passes this check; only the main
        // thread throws.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * Returns a task that completes once every given task has finished.
     */
    public static Task whenAll(Collection tasks) {
        if (tasks.isEmpty()) {
            return forResult(null);
        }
        // All entries are checked before any listener is attached, so a null entry throws without
        // leaving listeners on earlier tasks.
        for (Task task : (Collection<Task>) tasks) {
            if (task == null) {
                throw new NullPointerException("task can not is null");
            }
        }
        TaskImpl result = new TaskImpl<>();
        // One counter, given the total count and the returned task, is shared by all tasks;
        // registering it for success, failure and cancellation means every outcome reaches it.
        CountingListener counter = new CountingListener<>(tasks.size(), result);
        for (Task task2 : (Collection<Task>) tasks) {
            task2.addOnSuccessListener(TaskExecutors.b(), counter);
            task2.addOnFailureListener(TaskExecutors.b(), counter);
            task2.addOnCanceledListener(TaskExecutors.b(), counter);
        }
        return result;
    }

    public final Task callAsync(Executor executor, final Callable callable) {
        final TaskCompletionSource source = new TaskCompletionSource();
        try {
            executor.execute(new Runnable() {
                @Override
                public final void run() {
                    try {
                        source.d(callable.call());
                    } catch (Exception exception) {
                        source.c(exception);
                    }
                }
            });
        } catch (Exception exception) {
            // Exceptions from execute itself, such as a rejected submission, go to the same source
            // as an exception thrown by the callable.
            source.c(exception);
        }
        return source.b();
    }

    public static Task forResult(Object result) {
        TaskCompletionSource source = new TaskCompletionSource();
        source.d(result);
        return source.b();
    }
}
