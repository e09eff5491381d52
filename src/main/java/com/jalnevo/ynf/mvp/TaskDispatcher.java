/*
 * Queues Runnables and hands them to a fixed thread pool from a dedicated looper thread, choosing
 * the newest (LIFO) or oldest (FIFO) queued task each time. enqueue stores a task and posts one
 * message. The looper's handler takes one task per message, submits it, then takes a permit from a
 * semaphore sized to the pool. Each finished task must call onTaskFinished to return its permit.
 * One shared instance is created lazily.
 */
package com.jalnevo.ynf.mvp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class TaskDispatcher {

    /**
     * Pool size used by getInstance.
     */
    private static int DEFAULT_POOL_SIZE = 3;//默认3
    private static TaskDispatcher instance;

    //调度策略。
    public enum Type {
        FIFO, LIFO;
    }

    private Type taskType = Type.LIFO;
    private LinkedList<Runnable> taskQueue;
    private ExecutorService executor;
    private Thread looperThread;
    private Handler handler;
    /**
     * Starts with no permits. The looper thread releases the only one after creating the handler,
     * so enqueue can wait for it.
     */
    private volatile Semaphore handlerReady = new Semaphore(0);
    /**
     * One permit per pool thread. The handler takes one after each submission, and onTaskFinished
     * gives one back.
     */
    private volatile Semaphore poolSemaphore;

    private TaskDispatcher(int poolSize, Type type) {
        init(poolSize, type);
    }

    public static TaskDispatcher getInstance() {
        if (instance == null) {
            synchronized (TaskDispatcher.class) {
                if (instance == null) {
                    instance = new TaskDispatcher(DEFAULT_POOL_SIZE, Type.LIFO);
                }
            }
        }
        return instance;
    }

    /**
     * The arguments only take effect if no instance exists yet; otherwise the existing instance is
     * returned unchanged.
     */
    public static TaskDispatcher getInstanceWithConfig(int threadPoolSize, Type type) {
        if (instance == null) {
            synchronized (TaskDispatcher.class) {
                if (instance == null) {
                    instance = new TaskDispatcher(threadPoolSize, type);
                }
            }
        }
        return instance;
    }

    private void init(int threadPoolSize, Type type) {
        executor = Executors.newFixedThreadPool(threadPoolSize);
        poolSemaphore = new Semaphore(threadPoolSize);//一个线程池的线程总量
        taskQueue = new LinkedList<Runnable>();
        // A null type falls back to LIFO.
        taskType = (type == null) ? Type.LIFO : type;
        //start looper
        looperThread = new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                handler = new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        // The task is submitted before the permit is taken. With a pool of 3, the
                        // fourth task still reaches the executor, and then the looper blocks until
                        // onTaskFinished runs. Meanwhile, later tasks wait in taskQueue, where the
                        // LIFO or FIFO choice applies.
                        executor.execute(dequeue());
                        try {//线程池已满时，线程将被block住。
                            poolSemaphore.acquire();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                };
                // 表明looper已经准备好
                handlerReady.release();
                Looper.loop();
            }
        };

        looperThread.start();
    }

    private synchronized void enqueue(Runnable task) {
        //handler未创建时等待looper线程。
        try {
            // Waits for the looper thread to create the handler; only the first such wait can
            // succeed, as handlerReady gets a single permit.
            if (handler == null) handlerReady.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        taskQueue.add(task);
        //超出线程池最大值，添加Task之后，handler会阻塞
        handler.sendEmptyMessage(0x110);
    }

    /**
     * Synchronized on the same monitor as enqueue, because it runs on the looper thread while
     * tasks are added from others.
     */
    private synchronized Runnable dequeue() {
        if (taskType == Type.LIFO) {
            return taskQueue.removeLast();
        } else if (taskType == Type.FIFO) {
            return taskQueue.removeFirst();
        }
        return null;
    }

    /**
     * Must be called once per finished task; if it is skipped, permits run out and the looper
     * stays blocked.
     */
    public void onTaskFinished() {
        poolSemaphore.release();
    }

}
