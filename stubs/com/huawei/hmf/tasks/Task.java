/*
 * Stand-in for the scan kit's task (the kit is not served): the work runs on a thread of its own,
 * and the listeners are called on the main thread once it is done, also when added later.
 */
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class Task<T> {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<OnSuccessListener<T>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean done;
    private T result;
    private Exception error;

    public static <T> Task<T> callInBackground(final Callable<T> work) {
        final Task<T> task = new Task<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    task.finish(work.call(), null);
                } catch (Exception e) {
                    task.finish(null, e);
                }
            }
        }, "TaskThread").start();
        return task;
    }

    public synchronized Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        successListeners.add(listener);
        if (done) {
            deliver();
        }
        return this;
    }

    public synchronized Task<T> addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        if (done) {
            deliver();
        }
        return this;
    }

    private synchronized void finish(T result, Exception error) {
        this.result = result;
        this.error = error;
        done = true;
        deliver();
    }

    /** Hands the outcome to the listeners added so far, each once. */
    private void deliver() {
        final List<OnSuccessListener<T>> successes = new ArrayList<>(successListeners);
        final List<OnFailureListener> failures = new ArrayList<>(failureListeners);
        successListeners.clear();
        failureListeners.clear();
        final T value = result;
        final Exception e = error;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (e == null) {
                    for (OnSuccessListener<T> listener : successes) {
                        listener.onSuccess(value);
                    }
                } else {
                    for (OnFailureListener listener : failures) {
                        listener.onFailure(e);
                    }
                }
            }
        });
    }
}
