/*
 * Keeps a static map from event key to listener registrations ordered by priority. It notifies
 * them either on the calling thread (fire) or on a shared background pool (asyncFire). Each
 * registration may carry a filter on the parameter. An exception from a filter or listener is
 * logged, so later listeners still run.
 */
package com.fr.event;

import com.fr.concurrent.NamedThreadFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.Filter;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 事件分发器：注册监听、同步或异步触发事件
 */
public class EventDispatcher {

    /**
     * Events are looked up by their equals, so each enum constant and each BaseEvent instance gets
     * its own list. Copy-on-write lists let fire iterate while other threads register.
     */
    private static final Map<Event<?>, List<Registration<?>>> LISTENERS = new ConcurrentHashMap<Event<?>, List<Registration<?>>>();

    /**
     * With a core size of 1 and an unbounded queue, ThreadPoolExecutor adds threads only when the
     * queue rejects a task. It therefore runs async events on one thread, in submission order.
     */
    private static final ExecutorService ASYNC = new ThreadPoolExecutor(
            1, Math.max(2, Runtime.getRuntime().availableProcessors()),
            60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
            new NamedThreadFactory("EventDispatcher", true));

    private EventDispatcher() {
    }

    public static <T> void listen(Event<T> event, Listener<T> listener) {
        // A null filter accepts every parameter.
        listen(event, listener, null);
    }

    public static <T> void listen(Event<T>[] events, Listener<T> listener) {
        // Each event gets its own registration, and stopListen later removes all of them.
        for (Event<T> event : events) {
            listen(event, listener);
        }
    }

    public static <T> void listen(Event<T> event, Listener<T> listener, Filter<T> filter) {
        // A null event or null listener is ignored without error.
        if (event == null || listener == null) {
            return;
        }
        List<Registration<?>> list = LISTENERS.computeIfAbsent(event, k -> new CopyOnWriteArrayList<Registration<?>>());
        // 按优先级从高到低排列，同优先级按登记顺序
        synchronized (list) {
            // The lock stops two registrations from picking the same index. The scan skips every
            // entry whose priority is at least the new one, so with priorities [5, 0, 0] a new 0
            // lands at index 3, after the existing zeros.
            int index = 0;
            while (index < list.size() && list.get(index).listener.priority() >= listener.priority()) {
                index++;
            }
            // Registering the same listener twice adds two entries, and it is then notified twice.
            list.add(index, new Registration<T>(listener, filter));
        }
    }

    /**
     * 从所有事件上移除该监听器
     */
    public static void stopListen(Listener<?> listener) {
        for (List<Registration<?>> list : LISTENERS.values()) {
            // Matches by reference, so an equal but distinct listener object is kept. Emptied
            // lists stay in the map.
            list.removeIf(registration -> registration.listener == listener);
        }
    }

    public static void fire(Event event) {
        fire(event, null);
    }

    /**
     * 在当前线程依次通知监听器
     */
    public static <T> void fire(Event<T> event, T param) {
        if (event == null) {
            return;
        }
        // Events with no list return quietly. Iteration runs over a snapshot of the copy-on-write
        // list, so a listener added during a fire is first reached on the next fire.
        List<Registration<?>> list = LISTENERS.get(event);
        if (list == null) {
            return;
        }
        for (Registration<?> registration : list) {
            ((Registration<T>) registration).notify(event, param);
        }
    }

    public static void asyncFire(Event event) {
        asyncFire(event, null);
    }

    /**
     * 在事件线程池中通知监听器
     */
    public static <T> void asyncFire(final Event<T> event, final T param) {
        // The pool runs the ordinary fire, and listener exceptions are already logged inside
        // notify.
        ASYNC.execute(() -> fire(event, param));
    }

    private static class Registration<T> {
        private final Listener<T> listener;
        private final Filter<T> filter;

        Registration(Listener<T> listener, Filter<T> filter) {
            this.listener = listener;
            this.filter = filter;
        }

        void notify(Event<T> event, T param) {
            try {
                // The filter sees only the parameter, not the event.
                if (filter == null || filter.accept(param)) {
                    listener.on(event, param);
                }
            } catch (Throwable e) {
                // Catching Throwable keeps one failing listener from stopping the rest.
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }
}
