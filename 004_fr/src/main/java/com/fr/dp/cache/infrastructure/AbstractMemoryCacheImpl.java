/*
 * In-process base for the memory caches. It takes only the name from the builder and turns every
 * publish and subscribe operation into a no-op, so these caches send and receive no messages.
 * close empties the data through the subclass's cleanUp before lifecycle listeners are notified. A
 * static helper turns a Redis glob pattern into a Java regular expression for pattern lookups.
 */
package com.fr.dp.cache.infrastructure;

import com.fr.dp.cache.infrastructure.builder.FDLCacheBuilder;
import com.fr.dp.cache.infrastructure.notification.DPCacheSubscriber;
import com.fr.dp.cache.infrastructure.notification.SubscriberRemovalHandle;
import com.fr.mq.api.FineMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractMemoryCacheImpl<V> extends AbstractCacheImpl {


    public AbstractMemoryCacheImpl(FDLCacheBuilder builder) {
        super(builder.getName());
    }

    @Override
    public void close() {
        // Data is cleared before listeners run, so an onClose callback already sees an empty
        // cache.
        cleanUp();
        super.close();
    }


    @Override
    public SubscriberRemovalHandle subscribe(DPCacheSubscriber subscriber, String topic) {
        return () -> {
            // do nothing
        };
    }

    @Override
    public List<SubscriberRemovalHandle> subscribers() {
        // Returns a new empty list on each call, because subscribe here registers nothing.
        return new ArrayList<>();
    }

    @Override
    public SubscriberRemovalHandle subscribe(DPCacheSubscriber subscriber) {
        return this.subscribe(subscriber, "");
    }

    @Override
    public boolean isEnablePublish() {
        return false;
    }

    @Override
    public void disablePublish() {
        // do nothing.
    }

    @Override
    public void enablePublish() {
        // do nothing.
    }

    @Override
    public void enablePublish(String topic) {
        // do nothing.
    }

    @Override
    public void publish(@NotNull FineMessage<? extends Serializable> message) {
        // do nothing.
    }

    @Override
    public void publish(@NotNull FineMessage<? extends Serializable> message, String topic) {
        // do nothing.
    }

    /**
     * convert the redis regex to java regex
     */
    public static String convertRedisToJavaRegex(String redisRegex) {
        // change the . regex
        String javaRegex = redisRegex.replace(".", "\\.");

        // change the * regex
        javaRegex = javaRegex.replace("*", ".*");

        // change the ? regex
        javaRegex = javaRegex.replace("?", ".");

        // The dot is escaped before the other replacements so that the dots they insert stay
        // wildcards; for example k*.v? becomes k*\.v?, then k.*\.v?, then k.*\.v.
        return javaRegex;
    }
}
