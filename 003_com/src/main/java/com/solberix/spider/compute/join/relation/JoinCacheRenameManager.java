package com.solberix.spider.compute.join.relation;

import com.solberix.exception.DSIOException;
import com.solberix.spider.db.DB;
import com.solberix.spider.db.table.sync.common.util.DummyNameHelper;
import com.solberix.spider.direct.ExecuteContext;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * Puts the relation caches of a table in place once the table is committed. Relation caches are
 * tables of the cache database named after their left (root) table with the relation prefix; while
 * the table loads, its caches are built under dummy names, and renaming them to the plain names
 * replaces the caches of the old data.
 */
public enum JoinCacheRenameManager {
    INSTANCE;

    static final String RELATION_PREFIX = "##R#";

    public synchronized void rename(String leftTableName) {
        DB db = ExecuteContext.getCacheDB();
        String prefix = RELATION_PREFIX + leftTableName;
        for (String tableName : db.listTables()) {
            String finalName = DummyNameHelper.stripIfDummy(tableName);
            if (finalName.equals(tableName) || !finalName.startsWith(prefix)) {
                continue;
            }
            Path from = Paths.get(db.getDBPath(), tableName);
            Path to = Paths.get(db.getDBPath(), finalName);
            try {
                deleteRecursively(to);
                Files.move(from, to, StandardCopyOption.ATOMIC_MOVE);
            } catch (IOException e) {
                throw new DSIOException("rename relation " + tableName + " failed", e);
            }
        }
    }

    private static void deleteRecursively(Path path) throws IOException {
        if (!Files.exists(path)) {
            return;
        }
        try (Stream<Path> walk = Files.walk(path)) {
            for (Path p : (Iterable<Path>) walk.sorted(Comparator.reverseOrder())::iterator) {
                Files.delete(p);
            }
        }
    }
}
