/*
 * Makes cache writes asynchronous: put only enqueues a key/value element in a bounded queue of
 * ten, and two worker threads started by the constructor take elements off it and store them in
 * the Ehcache cache. A put therefore returns before the value is readable, so a get right after it
 * may still miss. When the queue is full the element is dropped and put returns false instead of
 * blocking.
 */
package com.solberix.ehcache.factory;

import com.solberix.base.concurrent.DefaultThreadFactory;
import com.solberix.base.concurrent.ExecutorServiceFactory;
import com.solberix.ehcache.define.BICacheInfo;
import com.fr.log.FineLoggerFactory;
import com.fr.third.net.sf.ehcache.Cache;
import com.fr.third.net.sf.ehcache.Element;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;

public class AsyncBICache extends AbstractBICache {

    //告警阈值，单位毫秒
    private static long WARNING_THRESHOLD_MS_TIME = 10 * 1000L;

    private ExecutorService putService;

    /**
     * Static fields are initialised before instance fields, so the capacity read here is 10
     * although it is declared further down.
     */
    private BlockingDeque<Element> elementWaitingQueue = new LinkedBlockingDeque<>(WAITING_CAPACITY);
    //容器容量
    private static int WAITING_CAPACITY = 10;
    //异步插入数据的线程池大小
    private static int WRITE_THREAD_SIZE = 2;
    //数据入等待队列时间，单位毫秒
    private static int WAITING_INSERT_TIME = 1000;


    private AsyncBICache(BICacheInfo biCacheInfo, Cache cache) {
        super(biCacheInfo, cache);

        //初始化消费线程
        putService = ExecutorServiceFactory.newFixedThreadPool(WRITE_THREAD_SIZE, new DefaultThreadFactory("async-cache-insert-thread", Thread.MAX_PRIORITY));
        // The pool has exactly WRITE_THREAD_SIZE threads and each worker loops until interrupted,
        // so one worker per thread keeps every thread taking from the shared queue.
        for (int i = 0; i < WRITE_THREAD_SIZE; i++) {
            putService.execute(new CacheWorker(elementWaitingQueue, cache));
        }
    }

    static BICache create(BICacheInfo biCacheInfo, Cache cache) {
        return new AsyncBICache(biCacheInfo, cache);
    }

    @Override
    public boolean put(Object key, Object value) {
        // a full waiting queue drops the element instead of blocking the caller
        if (!elementWaitingQueue.offer(new Element(key, value))) {
            FineLoggerFactory.getLogger().warn("Async cache container is full," +
                    "the capacity:{}.After waiting {} ms still unavailable, just throw the element away to avoid blocking current thread", WAITING_CAPACITY, WAITING_INSERT_TIME);
            // False tells the caller the value was not cached; nothing retries it.
            return false;
        }
        return true;
    }


    private static class CacheWorker implements Runnable {

        private Cache cache;

        private BlockingDeque<Element> elementWaitingQueue;


        CacheWorker(BlockingDeque<Element> elementQueue, Cache cache) {
            this.elementWaitingQueue = elementQueue;
            this.cache = cache;
        }

        @Override
        public void run() {
            // take blocks while the queue is empty, so an idle worker costs no CPU.
            while (!Thread.currentThread().isInterrupted()) {
                Element element = null;
                try {
                    element = elementWaitingQueue.take();
                    long start = System.currentTimeMillis();
                    cache.put(element);
                    // A single put taking over 10000 ms logs the elapsed time, the key and the
                    // value's class, or null for a null value.
                    if (System.currentTimeMillis() - start > WARNING_THRESHOLD_MS_TIME) {
                        FineLoggerFactory.getLogger().warn("Write data into the cache is too slow : {}ms over threshold:{},key info:{} value type:{}",
                                System.currentTimeMillis() - start,
                                WARNING_THRESHOLD_MS_TIME,
                                element.getObjectKey(),
                                element.getObjectValue() != null ? element.getObjectValue().getClass() : null);
                    }
                } catch (InterruptedException e) {
                    FineLoggerFactory.getLogger().info("Async insert thread got interrupted exception when waiting the element in this queue become available");
                    // An interrupted take clears the thread's interrupt flag, so this break is
                    // what ends the worker; without it the loop would carry on.
                    break;
                } catch (Exception e) {
                    // Any other failure is logged and only that element is lost; the worker goes
                    // back to the queue.
                    FineLoggerFactory.getLogger().warn(e, "cache key:{} and value:{} occur exception", element.getObjectKey(), element.getObjectValue());
                }

            }
        }

    }
}
