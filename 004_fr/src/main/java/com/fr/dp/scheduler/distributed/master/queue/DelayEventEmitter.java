/*
 * Contract for timed events tagged by a type string, stored until their deadline passes and then
 * handed to the consumer registered for that type.
 */
package com.fr.dp.scheduler.distributed.master.queue;

import java.io.Serializable;
import java.util.List;
import java.util.function.Consumer;

public interface DelayEventEmitter {


    interface DelayEvent extends Serializable {
        String getType();

        long getTimeout();
    }

    void put(DelayEvent element);

    boolean contains(DelayEvent element);

    boolean remove(DelayEvent element);

    List<DelayEvent> getAll(String type);

    <T extends DelayEvent> void listen(String type, Consumer<T> consumer);
}
