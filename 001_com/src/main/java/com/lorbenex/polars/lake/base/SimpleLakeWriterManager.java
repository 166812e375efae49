/*
 * Tracks open block writers in two maps that must stay in step. appenderMap maps each writer id to
 * its connection id and writer, and connectionMap groups writers in a concurrent set per
 * connection. Registration and both unregister paths change the maps under one lock, while lookups
 * read the concurrent maps without locking. The unregister paths remove a writer from both maps
 * before handing it to a caller-supplied consumer, which runs on the calling thread while the lock
 * is held.
 */
package com.lorbenex.polars.lake.base;

import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A default implementation of {@link LakeWriterManager}, which keeps registered writers grouped by connection id.
 */
public class SimpleLakeWriterManager implements LakeWriterManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleLakeWriterManager.class);

    /**
     * Keyed by writer id. A second registration with the same id throws.
     */
    private Map<String, LakeAppenderDetailInfo> appenderMap = new ConcurrentHashMap<>();

    /**
     * Sets are created on the first registration for a connection. They are concurrent so
     * lock-free readers can iterate them.
     */
    private Map<String, Set<LakeBlockWriter>> connectionMap = new ConcurrentHashMap<>();

    /**
     * Reentrant, so a consumer that calls back into this manager on the same thread does not
     * deadlock.
     */
    private Lock lock = new ReentrantLock();

    @Override
    public void registerAppender(String connectionId, LakeBlockWriter writer) {
        lock.lock();
        try {
            LakeAppenderDetailInfo lakeAppenderDetailInfo = appenderMap.get(writer.getWriterId());
            if (lakeAppenderDetailInfo != null) {
                throw new IllegalArgumentException(String.format(
                        "Appender map has been contained appender, existed appender info : {connectionId:%s appenderId:%s}",
                        lakeAppenderDetailInfo.getConnectionId(), lakeAppenderDetailInfo.getLakeBlockWriter().getWriterId()));
            }
            Set<LakeBlockWriter> lakeBlockWriters = connectionMap.get(connectionId);
            // This check-then-put is only atomic because the lock is held; ConcurrentHashMap alone
            // would not make the pair atomic.
            if (lakeBlockWriters == null) {
                lakeBlockWriters = Collections.newSetFromMap(new ConcurrentHashMap<>());
                connectionMap.put(connectionId, lakeBlockWriters);
            }
            lakeBlockWriters.add(writer);
            appenderMap.put(writer.getWriterId(), new LakeAppenderDetailInfo(connectionId, writer));
            LOGGER.info("Register appender success, appender info is : {connectionId:{} appenderId:{}}",
                    connectionId, writer.getWriterId());
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Optional<LakeBlockWriter> unregisterWriter(String appenderId, Consumer<LakeBlockWriter> blockAppenderConsumer) {
        lock.lock();
        try {
            LakeAppenderDetailInfo removeBlockAppender = appenderMap.remove(appenderId);
            if (removeBlockAppender != null) {
                Set<LakeBlockWriter> lakeBlockWriters = connectionMap.get(removeBlockAppender.getConnectionId());
                // Both checks throw if the two maps disagree about the writer, and the consumer is
                // then not called.
                Preconditions.checkArgument(lakeBlockWriters != null,
                        "Connector map can't find connectionId:%s appenderId:%s",
                        removeBlockAppender.getConnectionId(),
                        appenderId);
                Preconditions.checkArgument(lakeBlockWriters.remove(removeBlockAppender.getLakeBlockWriter()),
                        "Can't find appender in connect set, appender info:{connectionId:%s appenderId:%s}",
                        removeBlockAppender.getConnectionId(),
                        appenderId);
                blockAppenderConsumer.accept(removeBlockAppender.getLakeBlockWriter());
                LOGGER.info("Unregister appender success, appender info is : {connectionId:{} appenderId:{}}",
                        removeBlockAppender.getConnectionId(), removeBlockAppender.getLakeBlockWriter().getWriterId());
                // Returns the writer stored at registration. An unknown id yields empty without
                // calling the consumer.
                return Optional.ofNullable(removeBlockAppender.getLakeBlockWriter());
            } else {
                return Optional.empty();
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Optional<LakeBlockWriter> getWriter(String appenderId) {
        return getWriterDetailInfo(appenderId).map(LakeAppenderDetailInfo::getLakeBlockWriter);
    }

    @Override
    public Optional<LakeAppenderDetailInfo> getWriterDetailInfo(String appenderId) {
        LakeAppenderDetailInfo lakeAppenderDetailInfo = appenderMap.get(appenderId);
        if (lakeAppenderDetailInfo != null) {
            return Optional.of(lakeAppenderDetailInfo);
        }
        return Optional.empty();
    }

    @Override
    public Optional<Iterable<LakeBlockWriter>> getAllWriterByConnectionId(String connectionId) {
        // Returns the live set, not a copy, so iteration sees later registrations and removals. It
        // is empty if the connection was never registered or was already removed.
        return Optional.ofNullable(connectionMap.get(connectionId));
    }

    @Override
    public void removeConnectionAndUnregisterWriter(String connectionId, Consumer<LakeBlockWriter> blockAppenderConsumer) {
        lock.lock();
        try {
            LOGGER.info("Appender manager start remove connection, connection id : {}", connectionId);
            // Removing the set detaches the connection in one step. Each writer is then dropped
            // from appenderMap and passed to the consumer.
            Set<LakeBlockWriter> lakeBlockWriters = connectionMap.remove(connectionId);
            if (lakeBlockWriters != null) {
                for (LakeBlockWriter lakeBlockWriter : lakeBlockWriters) {
                    appenderMap.remove(lakeBlockWriter.getWriterId());
                    blockAppenderConsumer.accept(lakeBlockWriter);
                    LOGGER.info("In unregister connection process, unregister appender success, appender info is : {connectionId:{} appenderId:{}}",
                            connectionId, lakeBlockWriter.getWriterId());
                }
            }
            LOGGER.info("Appender manager remove connection success, connection id : {}", connectionId);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Rolls back every writer of the connection and counts them. A connection with 3 writers
     * returns 3, and an unknown connection returns 0.
     */
    protected int removeConnectorAndRollbackAppenderThenReturnCount(String connectionId) {
        // AtomicInteger gives the lambda a mutable counter it can capture. The consumer runs
        // synchronously, so get() after the call sees the final count.
        AtomicInteger atomicInteger = new AtomicInteger(0);
        removeConnectionAndUnregisterWriter(connectionId, b -> {
            b.rollback();
            atomicInteger.incrementAndGet();
        });
        return atomicInteger.get();
    }
}
