/*
 * Holds a concurrent map from XPath to Command as a trash pool and can write its serialized form
 * to the MetaStore. persist takes the public lock, builds bytes through serialize, and stores them
 * under the fixed trashPath key; getPaths returns a snapshot of the pool's keys.
 */
package com.lorbenex.polars.space;

import com.lorbenex.polars.core.PersistUtils;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.core.cmd.Command;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.concurrent.ThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ThreadSafe
public class CommandCan {
    public static final String trashPath = "__xdb-inner-key_trash_path";
    private static final Logger LOGGER = LoggerFactory.getLogger(CommandCan.class);
    /**
     * Public so callers can hold it around several steps; being reentrant, it lets a thread that
     * already holds it call persist without deadlocking.
     */
    public final Lock lock = new ReentrantLock();
    public Map<XPath, Command> trashPool;
    private final MetaStore metaStore;

    protected CommandCan(MetaStore metaStore) {
        this.trashPool = new ConcurrentHashMap<>();
        this.metaStore = metaStore;
    }

    public void setMetaStore(MetaStore metaStore) {
    }

    public void tag(Pair<XPath, Set<Long>>[] trash) throws IOException {

    }

    public Set<XPath> getPaths() {
        // The keys are copied, so later pool changes do not show in the returned set.
        return ImmutableSet.copyOf(trashPool.keySet());
    }

    public void cleanNoPersist(XPath path, Set<Long> blockIds) throws IOException {

    }

    protected void persist() throws IOException {
        lock.lock();
        try {
            metaStore.putMetaData(XPath.get(trashPath), PersistUtils.toByteArray(this::serialize));
        } finally {
            lock.unlock();
        }
    }

    public byte[] serialize() {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // try-with-resources closes the stream before toByteArray reads the buffer, and
        // IOException is rethrown unchecked so callers need not declare it.
        try (ExtendedDataOutputStream oo = new ExtendedDataOutputStream(bytes)) {
            serialize(oo);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return bytes.toByteArray();
    }

    public void serialize(ExtendedDataOutputStream doo) throws IOException {
    }
}
