/*
 * Keeps a static list of collectors and tells each one when a cache strategy is put, removed or
 * evicted. The notices run on a shared pool of five threads, so the code that fires them never
 * waits for the collectors. The three fire methods read the strategy's key on the calling thread.
 * They then submit one task per event, and that task loops over every collector currently in the
 * list. The list is copy-on-write, so collectors can be added or removed while a task is
 * iterating, and the task keeps the snapshot it started with.
 */
package com.fr.esd.collector;

import com.fr.concurrent.FineExecutors;
import com.fr.concurrent.NamedThreadFactory;
import com.fr.esd.core.strategy.basic.BaseCacheStrategy;
import com.fr.esd.query.DSQueryEntity;
import com.fr.log.FineLoggerFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

public class StrategyInstanceDevice {
    private static final List<StrategyInstanceCollector> COLLECTORS = new CopyOnWriteArrayList<>();
    /**
     * Five threads serve every event, so notices for different events can run at the same time and
     * finish in any order, even for the same key.
     */
    private static final ExecutorService service = FineExecutors.newFixedThreadPool(5, new NamedThreadFactory("StrategyInstanceDevice"));



    public static void addCollector(StrategyInstanceCollector collector) {
        StrategyInstanceDevice.COLLECTORS.add(collector);
    }

    public static void removeCollector(StrategyInstanceCollector collector) {
        StrategyInstanceDevice.COLLECTORS.remove(collector);
    }

    /**
     * Closes each collector first, logging any failure so one bad close does not stop the rest,
     * then empties the list.
     */
    public static void clear() {
        for (StrategyInstanceCollector strategyInstanceCollector : COLLECTORS) {
            try {
                strategyInstanceCollector.close();
            } catch (Exception e) {
               FineLoggerFactory.getLogger().error(e.getMessage(),e);
            }
        }

        COLLECTORS.clear();
    }

    public static void firePut(BaseCacheStrategy<DSQueryEntity<?,?>,?> strategy) {
        fireAsync(Evt.PUT,strategy);
    }

    public static void fireRemove(BaseCacheStrategy<DSQueryEntity<?,?>,?> strategy) {
        fireAsync(Evt.REMOVE,strategy);
    }

    public static void fireEvicted(BaseCacheStrategy<DSQueryEntity<?,?>,?> strategy) {
        fireAsync(Evt.EVICT,strategy);
    }


    /**
     * A null strategy is ignored. The key is read before submit, so collectors get the key the
     * strategy had when the event fired, not a later one.
     */
    private static void fireAsync(final Evt evt, BaseCacheStrategy<DSQueryEntity<?,?>,?> strategy) {
        if (strategy == null) {
            return;
        }
        final DSQueryEntity key = strategy.getKey();
        // The Future that submit returns is dropped, so if a collector throws, its task ends there
        // and the later collectors for that event are not called.
        service.submit(()->{
                switch (evt){
                    case PUT:
                        for (StrategyInstanceCollector collector : COLLECTORS) {
                            collector.onCachePut(key);
                        }
                        break;
                    case REMOVE:
                        for (StrategyInstanceCollector collector : COLLECTORS) {
                            collector.onCacheRemoved(key);
                        }
                        break;

                    case EVICT:
                        for (StrategyInstanceCollector collector : COLLECTORS) {
                            collector.onCacheEvicted(key);
                        }
                        break;
                    default:
                        break;
                }
        });
    }

    enum Evt{
        PUT,REMOVE,EVICT
    }
}
