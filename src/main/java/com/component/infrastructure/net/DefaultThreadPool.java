/*
 * Shares one executor of four fixed threads across the process for running network requests.
 */
package com.component.infrastructure.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求线程池
 */
public class DefaultThreadPool {
    private static final DefaultThreadPool INSTANCE = new DefaultThreadPool();
    /**
     * A fixed pool queues tasks without limit, so a fifth request waits until one of the four
     * threads is free.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    public static DefaultThreadPool getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable request) {
        executor.execute(request);
    }
}
