/*
 * Holds the column layout of one stored file: a fixed uuid and timestamp, a name, an ordered
 * column list, the serial for the next column, and the file's path. Column changes run under the
 * instance lock, check the mutable flag, then persist by serializing the whole object and writing
 * it to the attached MetaStore under the uuid path, so setMetaStore and setUuidXPath must be
 * called before any change. The serial counter only increases, so deleting a column never frees
 * its serial. serialize and deserialize use the same field order, which keeps the byte form
 * readable by both.
 */
package com.lorbenex.polars.ubs.server;

import com.lorbenex.polars.core.PersistUtils;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.ubs.Column;
import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.NotNull;

public class SimpleUbsFileMeta {
    private final String uuid;
    private final long timeStamp;
    private String name;
    private List<Column> columns;
    /**
     * Serial the next added column receives; each add increments it and deletes leave it alone.
     */
    private int currentColumnIndex;
    /**
     * Guards the column list, counter and path; it is not serialized, so a copy or a deserialized
     * instance gets a lock of its own.
     */
    private Lock lock = new ReentrantLock();
    private XPath filePath;
    /**
     * When false, each setter, column change, modifyFilePath, persist and toBytes fail their state
     * check; immutable and mutable flip it without taking the lock.
     */
    private boolean mutableFlag = true;
    /**
     * Neither this nor metaStore is serialized, so a deserialized or copied instance has both
     * unset until they are set again.
     */
    private XPath uuidXPath;
    private MetaStore metaStore;

    private SimpleUbsFileMeta(String uuid,
                              String name,
                              List<Column> columns,
                              int currentColumnIndex,
                              XPath filePath,
                              long timeStamp) {
        this.uuid = uuid;
        this.name = name;
        this.columns = columns;
        this.currentColumnIndex = currentColumnIndex;
        this.filePath = filePath;
        this.timeStamp = timeStamp;
    }

    public static SimpleUbsFileMeta create(XPath filePath) {
        // Dashes are stripped from a random UUID to form the id; the name is a placeholder, the
        // column list starts empty and the counter at 0.
        return create(UUID.randomUUID().toString().replace("-", ""), "no_name",
                new ArrayList<>(), 0, filePath, System.currentTimeMillis());
    }

    public static SimpleUbsFileMeta create(String uuid, XPath filePath) {
        return create(uuid, "no_name",
                new ArrayList<>(), 0, filePath, System.currentTimeMillis());
    }

    /**
     * An IOException while reading becomes IllegalStateException, so callers handle no checked
     * exception.
     */
    public static SimpleUbsFileMeta create(byte[] data) {
        try {
            return deserialize(data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static SimpleUbsFileMeta create(String uuid,
                                           String name,
                                           List<Column> columns,
                                           int currentColumnIndex,
                                           XPath filePath,
                                           long timeStamp) {
        return new SimpleUbsFileMeta(uuid, name, columns, currentColumnIndex, filePath, timeStamp);
    }

    @NotNull
    private static SimpleUbsFileMeta deserialize(ExtendedDataInputStream inputStream) throws IOException {
        String uuid = inputStream.readUTF();
        String name = inputStream.readUTF();
        int columnSize = inputStream.readVInt();
        List<Column> columns = new ArrayList<>();
        for (int i = 0; i < columnSize; i++) {
            String columnName = inputStream.readUTF();
            int serial = inputStream.readVInt();
            columns.add(Column.create(columnName, serial));
        }
        int maxIndex = inputStream.readVInt();
        String path = inputStream.readUTF();
        long timestamp = inputStream.readVLong();
        return SimpleUbsFileMeta.create(uuid, name, columns, maxIndex, XPath.get(path), timestamp);
    }

    private static SimpleUbsFileMeta deserialize(byte[] bytes) throws IOException {
        return PersistUtils.deserialize(bytes, SimpleUbsFileMeta::deserialize);
    }

    /**
     * The caller must hold the lock, and nothing is persisted here so callers can add several
     * columns and persist once. A duplicate name fails before the counter moves; with the counter
     * at 3, adding "b" yields ("b", 3) and leaves the counter at 4.
     */
    private Column addColumn0(String columnName) {
        Preconditions.checkState(mutableFlag, "The file:[%s] meta current is immutable", filePath);
        for (Column column : columns) {
            Preconditions.checkArgument(!Objects.equals(column.name, columnName), "The column name:[%s] exist", columnName);
        }

        Column column = Column.create(columnName, currentColumnIndex++);
        columns.add(column);
        return column;
    }

    public void setUuidXPath(XPath uuidXPath) {
        Preconditions.checkState(mutableFlag, "The file:[%s] meta current is immutable", filePath);
        this.uuidXPath = uuidXPath;
    }

    public void setMetaStore(MetaStore metaStore) {
        Preconditions.checkState(mutableFlag, "The file:[%s] meta current is immutable", filePath);
        this.metaStore = metaStore;
    }

    /**
     * Round-trips through bytes, so the copy shares no column list with this instance; toBytes's
     * mutable check applies here too.
     */
    public SimpleUbsFileMeta copy() {
        return SimpleUbsFileMeta.create(this.toBytes());
    }

    public void immutable() {
        this.mutableFlag = false;
    }

    public boolean isMutable() {
        return mutableFlag;
    }

    public void mutable(){
        this.mutableFlag = true;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getCurrentColumnIndex() {
        return currentColumnIndex;
    }

    public XPath getFilePath() {
        return filePath;
    }

    /**
     * The mutable check runs before the lock is taken; persisting happens only when the path
     * changes, so setting the same path writes nothing.
     */
    public void modifyFilePath(XPath filePath) {
        Preconditions.checkState(mutableFlag, "The file:[%s] meta current is immutable", this.filePath);
        lock.lock();
        try {
            if (!Objects.equals(this.filePath, filePath)) {
                this.filePath = filePath;
                this.persist();
            }
        } finally {
            lock.unlock();
        }
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * The lock keeps the column list and counter consistent while they are written; unlike
     * toBytes, this does not check the mutable flag.
     */
    public void serialize(ExtendedDataOutputStream output) throws IOException {
        lock.lock();
        try {
            output.writeUTF(uuid);
            output.writeUTF(name);
            int size = columns.size();
            output.writeVInt(size);
            for (int i = 0; i < size; i++) {
                output.writeUTF(columns.get(i).name);
                output.writeVInt(columns.get(i).serialPosition);
            }
            output.writeVInt(currentColumnIndex);
            output.writeUTF(filePath.toString());
            output.writeVLong(timeStamp);
        } finally {
            lock.unlock();
        }
    }

    public String getName() {
        return name;
    }

    /**
     * The add and the persist happen under one lock hold, so the stored bytes include the new
     * column; if persist throws, the column remains in memory.
     */
    public Column addColumn(String columnName) {
        lock.lock();
        try {
            Column column = addColumn0(columnName);
            persist();
            return column;
        } finally {
            lock.unlock();
        }
    }

    public void persist() {
        Preconditions.checkState(mutableFlag, "The file:[%s] meta current is immutable", filePath);
        // Each change rewrites the whole serialized record; a missing store or uuid path fails
        // with the given null-check message.
        Preconditions.checkNotNull(metaStore, "The meta store should be provided by the server").putMetaData(Preconditions.checkNotNull(uuidXPath, "The uuid path should be provided by the server"), this.toBytes());
    }

    public Column[] addColumns(String... columnNames) {
        lock.lock();
        try {
            Preconditions.checkState(mutableFlag, "The file:[%s] meta current is immutable", filePath);
            // Every name is checked against the existing columns and the earlier names before any is added, so one clash
            // adds nothing.
            for (int k = 0; k < columnNames.length; k++) {
                for (Column column : columns) {
                    Preconditions.checkArgument(!Objects.equals(column.name, columnNames[k]), "The column name:[%s] exist", columnNames[k]);
                }
                for (int j = 0; j < k; j++) {
                    Preconditions.checkArgument(!Objects.equals(columnNames[j], columnNames[k]), "The column name:[%s] exist", columnNames[k]);
                }
            }

            Column[] r = new Column[columnNames.length];

            // Serials follow argument order: with the counter at 5, names ("x", "y") get 5 and 6
            // and leave the counter at 7.
            for (int k = 0; k < columnNames.length; k++) {
                Column column = Column.create(columnNames[k], currentColumnIndex++);
                columns.add(column);
                r[k] = column;
            }

            persist();
            return r;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns one column per name in argument order, reusing existing columns and adding missing
     * ones, and persists only if something was added. A name repeated in one call is added once,
     * then found by getColumn on its second occurrence.
     */
    public Column[] ensureColumn(String... names) {
        lock.lock();
        try {
            Preconditions.checkState(mutableFlag, "The file:[%s] meta current is immutable", filePath);
            Column[] columns = new Column[names.length];
            boolean modified = false;
            for (int i = 0; i < names.length; i++) {
                String name = names[i];
                Optional<Column> column = getColumn(name);
                if (!column.isPresent()) {
                    columns[i] = addColumn0(name);
                    modified = true;
                } else {
                    columns[i] = column.get();
                }
            }
            if (modified) {
                persist();
            }

            return columns;
        } finally {
            lock.unlock();
        }
    }


    /**
     * Unknown names are skipped; List.remove drops the first element equal to the found column,
     * and the counter is not lowered.
     */
    public void deleteColumn(String... names) {
        lock.lock();
        try {
            Preconditions.checkState(mutableFlag, "The file:[%s] meta current is immutable", filePath);
            boolean modified = false;
            for (int i = 0; i < names.length; i++) {
                String name = names[i];
                Optional<Column> column = getColumn(name);
                if (column.isPresent()) {
                    columns.remove(column.get());
                    modified = true;
                }
            }
            if (modified) {
                persist();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Linear scan by name; the lock is reentrant, so ensureColumn and deleteColumn can call this
     * while holding it.
     */
    public Optional<Column> getColumn(String name) {
        lock.lock();
        try {
            for (Column column : columns) {
                if (Objects.equals(column.name, name)) {
                    return Optional.of(column);
                }
            }
            return Optional.empty();
        } finally {
            lock.unlock();
        }
    }

    public List<Column> getColumns() {
        lock.lock();
        try {
            // A snapshot copy, so later adds or deletes do not change the list the caller holds.
            return ImmutableList.copyOf(columns);
        } finally {
            lock.unlock();
        }
    }

    public byte[] toBytes() {
        try {
            // This check makes persist and copy fail on an immutable instance as well; an
            // IOException from writing is wrapped with the file path.
            Preconditions.checkState(mutableFlag, "The file:[%s] meta current is immutable", filePath);
            return PersistUtils.toByteArray(this::serialize);
        } catch (IOException e) {
            throw new IllegalStateException("Path:" + filePath, e);
        }
    }
}
