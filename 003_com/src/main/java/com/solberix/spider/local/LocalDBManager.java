package com.solberix.spider.local;

import com.solberix.exception.DSIOException;
import com.solberix.spider.common.exception.DSDBExistException;
import com.solberix.spider.db.DB;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The databases under one root folder of the local disk: each database is a sub folder of the
 * root, each table a sub folder of its database.
 */
public class LocalDBManager {

    private static final Map<String, LocalDBManager> MANAGERS = new ConcurrentHashMap<>();

    private final Path root;

    private LocalDBManager(Path root) {
        this.root = root;
    }

    /**
     * The manager of the root folder, one per folder.
     */
    public static LocalDBManager get(String rootPath) {
        Path root = Paths.get(rootPath).toAbsolutePath().normalize();
        return MANAGERS.computeIfAbsent(root.toString(), key -> new LocalDBManager(root));
    }

    /**
     * Creates the database folder; throws DSDBExistException when it exists already.
     */
    public synchronized DB createDB(String dbName) {
        Path folder = root.resolve(dbName);
        if (Files.exists(folder)) {
            throw new DSDBExistException(dbName);
        }
        try {
            Files.createDirectories(folder);
        } catch (IOException e) {
            throw new DSIOException("create db failed: " + folder, e);
        }
        return new LocalDB(dbName, folder);
    }

    /**
     * Opens an existing database; throws when its folder does not exist.
     */
    public DB openDB(String dbName) {
        Path folder = root.resolve(dbName);
        if (!Files.isDirectory(folder)) {
            throw new DSIOException("db not found: " + folder);
        }
        return new LocalDB(dbName, folder);
    }
}
