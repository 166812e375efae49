/*
 * Tracks, for one transaction, the block output stream each table has open, so streams can be
 * registered, looked up and released by table name, and any still held at the end are logged.
 * Every access to the map goes through one ReentrantLock, and a table's entry is created on first
 * use of its name. The closed flag affects each method differently: registration is rejected once
 * closed, lookup returns empty, and release still runs but logs a warning. Closing does not close
 * any stream; it only logs the leftover streams and marks the resource closed.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.io.BlockInputStream;
import com.lorbenex.polars.io.BlockOutputStream;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.concurrent.ThreadSafe;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ThreadSafe
public class TransactionTableResource implements Closeable {
    private static final Logger LOGGER = LoggerFactory.getLogger(TransactionTableResource.class);
    /**
     * Keyed by table name. Any register, unregister or lookup of a new name adds an entry, and no
     * shown code removes entries.
     */
    private final Map<String, TableIO> tableIOs = new HashMap<>();
    private final Lock lock = new ReentrantLock();
    private final long transactionId;
    /**
     * Once set to true by close it is never reset.
     */
    private boolean closed = false;

    public TransactionTableResource(long transactionId) {
        this.transactionId = transactionId;
    }

    public boolean isClosed() {
        return this.closed;
    }

    public Map<String, TableIO> getTableIOs() {
        return this.tableIOs;
    }

    public void registerOutput(String tableName, BlockOutputStream outputStream) {
        // Rejects registration once the resource is closed, before the lock is taken.
        Preconditions.checkState(!this.isClosed());
        this.lock.lock();

        try {
            // TableIO enforces one stream per table: registering the same instance again is
            // accepted, and a different instance throws XDBInternalException.
            this.getIO(tableName).registerOutput(outputStream);
        } finally {
            this.lock.unlock();
        }

    }

    public void unregisterOutput(String tableName, BlockOutputStream outputStream) {
        // Release still goes ahead after close; the warning only records that the stream outlived
        // the transaction.
        if (this.isClosed()) {
            LOGGER.warn("Txn[{}] table resource is closed.The table:{} output should release before txn end", this.transactionId, tableName);
        }

        this.lock.lock();

        try {
            // Throws XDBInternalException unless this exact instance is the registered one,
            // including when the table has no stream at all.
            this.getIO(tableName).unregisterOutput(outputStream);
        } finally {
            this.lock.unlock();
        }

    }

    public Optional<BlockOutputStream> getOutputStream(String tableName) {
        if (this.isClosed()) {
            // After close no stream is reported, even if one is still registered.
            return Optional.empty();
        } else {
            this.lock.lock();

            Optional<BlockOutputStream> outputStream;
            try {
                // Looking up an unknown name adds an empty TableIO and returns empty.
                outputStream = this.getIO(tableName).getOutputStream();
            } finally {
                this.lock.unlock();
            }

            return outputStream;
        }
    }

    /**
     * HashMap is not synchronized, and every shown caller holds the lock when it calls this.
     */
    private TableIO getIO(String tableName) {
        TableIO io = this.tableIOs.get(tableName);
        if (null == io) {
            io = new TableIO(tableName);
            this.tableIOs.put(tableName, io);
        }

        return io;
    }

    @Override
    public void close() throws IOException {
        // A second close does nothing.
        if (!this.isClosed()) {
            this.lock.lock();

            try {
                Iterator<Entry<String, TableIO>> iterator = this.tableIOs.entrySet().iterator();

                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }

                    Entry<String, TableIO> entry = iterator.next();
                    String name = entry.getKey();
                    TableIO tableIO = entry.getValue();
                    // A non-null stream means a registerOutput on this table was never matched by
                    // an unregisterOutput.
                    if (null != tableIO.outputStream) {
                        LOGGER.warn("Txn:[{}] and table:[{}] output stream still in txn pool which maybe keep open status still.The invoker is responsible to close this stream.Administrator can close it using io manager by manual.", this.transactionId, name);
                    }
                }
            } finally {
                // Set in finally so the resource counts as closed even if the loop throws.
                this.closed = true;
                this.lock.unlock();
            }

        }
    }

    /**
     * One table's state: at most one registered output stream, plus the input streams appended by
     * addInput.
     */
    protected static class TableIO {
        private final String tableName;
        private final List<BlockInputStream> inputStreamList;
        private BlockOutputStream outputStream;

        public TableIO(String tableName) {
            this.inputStreamList = new ArrayList<>();
            this.tableName = tableName;
        }

        public void registerOutput(@NotNull BlockOutputStream outputStream) {
            // Example: with A registered, registering A again keeps A, while registering B throws
            // and leaves A in place.
            if (null != this.outputStream && this.outputStream != outputStream) {
                throw new XDBInternalException("table:[" + this.tableName + "] and the block output stream have registered already.can't register different output instance more one time");
            } else {
                this.outputStream = outputStream;
            }
        }

        public void unregisterOutput(@NotNull BlockOutputStream outputStream) {
            // Compares by identity, so an equal but distinct stream object does not match.
            if (null != this.outputStream && this.outputStream == outputStream) {
                this.outputStream = null;
            } else {
                throw new XDBInternalException("table:[" + this.tableName + "] and the block output stream doesn't be registered.So can't unregister the output instance");
            }
        }

        public Optional<BlockOutputStream> getOutputStream() {
            return Optional.ofNullable(this.outputStream);
        }

        public void addInput(@NotNull BlockInputStream inputStream) {
            this.inputStreamList.add(inputStream);
        }
    }
}
