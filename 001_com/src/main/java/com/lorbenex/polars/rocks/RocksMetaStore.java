/*
 * Stores metadata in a RocksDB database whose keys are RocksUtils' UTF-8 bytes of each path. start
 * creates the directory and opens the database; repeat calls return at once while it is open, and
 * start may reopen it after close. Every read, write and listing goes through db(), which throws
 * IllegalStateException before start or after close, and RocksDB failures are rethrown as
 * IllegalStateException too. Prefix listing seeks to the prefix and copies the matching keys into
 * a list. The ubs store is a second RocksMetaStore in a sibling directory, opened on first request
 * and closed by this store's close.
 */
package com.lorbenex.polars.rocks;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.utils.Constants;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Optional;

import org.rocksdb.InfoLogLevel;
import org.rocksdb.Options;
import org.rocksdb.RocksDB;
import org.rocksdb.RocksDBException;
import org.rocksdb.RocksIterator;

/**
 * A meta store kept in a RocksDB database under a directory. Keys are the UTF-8 text of the
 * paths. start opens the database; close closes it.
 */
public class RocksMetaStore implements IsolatedMetaStoreCenter {
    /**
     * Tells a key under a prefix from one that only shares leading bytes: "a/b" lies under "a",
     * but "ab" does not.
     */
    private static final byte SEPARATOR = '/';

    static {
        // Loads the native library once, when the class loads, before any Options or RocksDB
        // object is made.
        RocksDB.loadLibrary();
    }

    private final Path baseDir;
    private final String logLevel;
    /**
     * volatile so that db(), which does not synchronize, sees the value set or cleared by the
     * synchronized start and close.
     */
    private volatile RocksDB db;
    /**
     * Kept so close can release it after the database opened with it.
     */
    private Options options;
    /**
     * Null until getUbsMetaStore first runs, and null again after close.
     */
    private RocksMetaStore ubsMetaStore;

    public RocksMetaStore(Path baseDir, String logLevel) {
        this.baseDir = baseDir;
        this.logLevel = logLevel;
    }

    /**
     * An opened store in baseDir.
     */
    public static RocksMetaStore create(Path baseDir) {
        RocksMetaStore store = new RocksMetaStore(baseDir, Constants.ROCKS_DB_LOG_LEVEL);
        // Started before it is returned, so callers can read and write at once.
        store.start();
        return store;
    }

    @Override
    public synchronized void start() {
        // Already open: nothing to do. After close db is null again, so a later start reopens.
        if (db != null) {
            return;
        }
        try {
            // Creates baseDir and any missing parent directories before the database is opened.
            Files.createDirectories(baseDir);
            options = new Options().setCreateIfMissing(true);
            InfoLogLevel level = parseLevel(logLevel);
            // An unrecognised or null level leaves RocksDB's default log level.
            if (level != null) {
                options.setInfoLogLevel(level);
            }
            db = RocksDB.open(options, baseDir.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (RocksDBException e) {
            throw new IllegalStateException("Cannot open meta store at " + baseDir, e);
        }
    }

    /**
     * "debug", "info", "warn", "error", "fatal" or "header"; anything else keeps the RocksDB
     * default.
     */
    private static InfoLogLevel parseLevel(String level) {
        if (level == null) {
            return null;
        }
        // For example, " warn " becomes "WARN_LEVEL", which matches InfoLogLevel.WARN_LEVEL; the
        // upper-casing makes the match case-insensitive.
        String name = level.trim().toUpperCase(Locale.ROOT) + "_LEVEL";
        for (InfoLogLevel value : InfoLogLevel.values()) {
            if (value.name().equals(name)) {
                return value;
            }
        }
        return null;
    }

    private RocksDB db() {
        // Reads the volatile field once, so the null check and the return see the same value even
        // if close runs at the same time.
        RocksDB current = db;
        if (current == null) {
            throw new IllegalStateException("Meta store at " + baseDir + " is not started");
        }
        return current;
    }

    @Override
    public Optional<byte[]> getMetaData(XPath metaPath) {
        try {
            // RocksDB returns null for a missing key, which becomes an empty Optional here.
            return Optional.ofNullable(db().get(RocksUtils.getPathBytes(metaPath)));
        } catch (RocksDBException e) {
            throw new IllegalStateException("Cannot read " + metaPath, e);
        }
    }

    @Override
    public void putMetaData(XPath metaPath, byte[] meta) {
        try {
            db().put(RocksUtils.getPathBytes(metaPath), meta);
        } catch (RocksDBException e) {
            throw new IllegalStateException("Cannot write " + metaPath, e);
        }
    }

    @Override
    public void removeMetaData(XPath metaPath) {
        try {
            db().delete(RocksUtils.getPathBytes(metaPath));
        } catch (RocksDBException e) {
            throw new IllegalStateException("Cannot remove " + metaPath, e);
        }
    }

    @Override
    public Iterator<XPath> getKeysByPrefix(XPath prefix, boolean containPrefix) {
        // keysUnder has already copied the keys into a list, so this iterator holds no native
        // resource. Each key is decoded as UTF-8 text back into an XPath.
        Iterator<byte[]> keys = keysUnder(RocksUtils.getPathBytes(prefix), containPrefix);
        return new Iterator<XPath>() {
            @Override
            public boolean hasNext() {
                return keys.hasNext();
            }

            @Override
            public XPath next() {
                return XPath.get(new String(keys.next(), StandardCharsets.UTF_8));
            }
        };
    }

    /**
     * The keys prefix + '/' + something, in key order; the key prefix itself first when
     * containPrefix is set and it exists. The keys are read from a snapshot taken now.
     */
    Iterator<byte[]> keysUnder(byte[] prefix, boolean containPrefix) {
        RocksIterator iterator = db().newIterator();
        // Positions at the first key not below the prefix; all keys that start with the prefix
        // sort together from there, so the scan can stop at the first one that doesn't.
        iterator.seek(prefix);
        Iterator<byte[]> keys = new Iterator<byte[]>() {
            // Finds the first match as the iterator is built; passing true skips the step, so the
            // key at the seek position is itself examined.
            private byte[] next = advance(true);

            private byte[] advance(boolean first) {
                if (!first) {
                    iterator.next();
                }
                while (iterator.isValid()) {
                    byte[] key = iterator.key();
                    if (!startsWith(key, prefix)) {
                        break;
                    }
                    // With prefix "a/b": the key "a/b" is returned only when containPrefix is set,
                    // and "a/b/c" is returned because '/' follows the prefix. "a/bc" is skipped,
                    // but the scan goes on, since further "a/b..." keys may follow it.
                    if (key.length == prefix.length ? containPrefix : key[prefix.length] == SEPARATOR) {
                        return key;
                    }
                    iterator.next();
                }
                // Past the last matching key or at the end of the database: the native iterator is
                // released here.
                iterator.close();
                return null;
            }

            @Override
            public boolean hasNext() {
                return next != null;
            }

            @Override
            public byte[] next() {
                if (next == null) {
                    throw new NoSuchElementException();
                }
                byte[] current = next;
                next = advance(false);
                return current;
            }
        };
        // Draining until advance returns null means the native iterator has been closed before the
        // list is returned.
        List<byte[]> all = new ArrayList<>();
        keys.forEachRemaining(all::add);
        return all.iterator();
    }

    private static boolean startsWith(byte[] key, byte[] prefix) {
        // Compares only the first prefix.length bytes; a key shorter than the prefix never
        // matches.
        return key.length >= prefix.length && Arrays.equals(key, 0, prefix.length, prefix, 0, prefix.length);
    }

    /**
     * The ubs store is a database of its own beside this one, in the directory named after this
     * one with "_ubs" appended; it is opened on first use and closed with this store.
     */
    @Override
    public synchronized MetaStore getUbsMetaStore() {
        if (ubsMetaStore == null) {
            // For example, a baseDir of /data/meta gives /data/meta_ubs, opened with the same log
            // level.
            ubsMetaStore = new RocksMetaStore(baseDir.resolveSibling(baseDir.getFileName() + "_ubs"), logLevel);
            ubsMetaStore.start();
        }
        return ubsMetaStore;
    }

    @Override
    public synchronized void close() {
        // The ubs store closes first. Clearing the field lets a later getUbsMetaStore open it
        // again.
        if (ubsMetaStore != null) {
            ubsMetaStore.close();
            ubsMetaStore = null;
        }
        if (db != null) {
            // Cleared so that db() fails on later calls and start can reopen.
            db.close();
            db = null;
        }
        if (options != null) {
            // Closed only after the database that was opened with these options.
            options.close();
            options = null;
        }
    }
}
