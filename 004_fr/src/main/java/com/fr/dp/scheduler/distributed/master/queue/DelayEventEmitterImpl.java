/*
 * Holds delay events in a set made by the collection factory and runs a daemon thread that checks
 * it once a second. Each event whose timeout is at or before the current time is dispatched to its
 * type's listener and removed. Due events with no listener are still removed. Listeners are kept
 * one per type in a concurrent map. Lookups and removals depend on how events define equality.
 */
package com.fr.dp.scheduler.distributed.master.queue;

import com.fr.dp.cache.infrastructure.CollectionFactory;
import com.fr.dp.scheduler.distributed.common.log.ScheduleLogger;
import com.fr.dp.util.StringUtils;
import com.fr.third.guava.base.Objects;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;

@Component
public class DelayEventEmitterImpl implements DelayEventEmitter, Runnable {

    private static final ScheduleLogger LOG = ScheduleLogger.withComponent(DelayEventEmitterImpl.class.getSimpleName());

    private final Set<DelayEvent> eventSet;

    /**
     * Holds one consumer per type, so a later listen for the same type replaces the earlier
     * consumer.
     */
    private final Map<String, Consumer<? extends DelayEvent>> listenConsumersMap = new ConcurrentHashMap<String, Consumer<? extends DelayEvent>>();

    @Autowired
    public DelayEventEmitterImpl(CollectionFactory collectionFactory) {
        this.eventSet = collectionFactory.createSet(DelayEventEmitterImpl.class.getSimpleName());
        // The thread starts in the constructor, so polling begins as soon as the bean is built.
        Thread emitterThread = new Thread(this);
        emitterThread.setName(String.format("SCHD-Master-DelayEventEmitter-%s", Integer.toHexString(hashCode())));
        // Daemon, so this endless loop never keeps the JVM alive on its own.
        emitterThread.setDaemon(true);
        emitterThread.start();
    }

    @Override
    public void put(DelayEvent element) {
        eventSet.add(element);
    }

    @Override
    public boolean contains(DelayEvent element) {
        return eventSet.contains(element);
    }

    @Override
    public synchronized boolean remove(DelayEvent element) {
        // Removes every stored event equal to the argument. Objects.equal also tolerates nulls.
        return eventSet.removeIf(ev -> Objects.equal(ev, element));
    }

    @Override
    public List<DelayEvent> getAll(String type) {
        return eventSet.stream().filter(ev -> StringUtils.equals(ev.getType(), type)).collect(Collectors.toList());
    }

    @Override
    public <T extends DelayEvent> void listen(String type, Consumer<T> consumer) {
        listenConsumersMap.put(type, consumer);
    }


    @Override
    public void run() {
        while (true) {
            try {
                // Sleeping comes first, so an event fires up to about a second after its deadline.
                TimeUnit.SECONDS.sleep(1);
                long now = System.currentTimeMillis();
                Iterator<DelayEvent> eventIterator = eventSet.iterator();
                while (eventIterator.hasNext()) {
                    DelayEvent event = eventIterator.next();
                    // Timeout is an absolute epoch-millis deadline. For example, an event put at t
                    // with timeout t+60000 fires on the first check after a minute has passed.
                    if (event.getTimeout() <= now) {
                        try {
                            dispatchCallback(event);
                        } catch (Throwable e) {
                            LOG.error(e, "dispatch callback error");
                        } finally {
                            // Removal happens in finally, so a due event leaves the set even if
                            // its callback throws or no consumer exists.
                            eventIterator.remove();
                        }
                    }

                }
            } catch (InterruptedException e) {
                // An interrupt does not end the loop; polling continues on the next pass.
                LOG.error("got interrupt signal, but ignore");
            } catch (Throwable e) {
                LOG.error(e, "error occurred while checking delay events");
                try {
                    // After an unexpected error, the loop backs off ten seconds before checking
                    // again.
                    TimeUnit.SECONDS.sleep(10);
                } catch (InterruptedException interruptedException) {
                    // ignore
                }
            }
        }

    }

    private void dispatchCallback(DelayEvent event) {
        // Raw Consumer because the map holds wildcard consumers. The type string alone decides
        // which consumer receives the event.
        Consumer consumer = listenConsumersMap.get(event.getType());
        if (consumer != null) {
            consumer.accept(event);
        }
    }
}
