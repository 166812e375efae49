package com.solberix.spider.db.table.sync.loading.commit;

import com.solberix.engine.data.writing.CommitMeta;
import com.solberix.spider.common.SpiderPathUtils;
import com.solberix.spider.direct.ExecuteContext;
import com.solberix.spider.procedure.SingleReadLock;
import com.solberix.exception.DSIOException;
import com.fr.log.FineLoggerFactory;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.concurrent.locks.StampedLock;
import java.util.stream.Stream;

/**
 * Publishes or drops the data of a finished load in the local store. A full or source load wrote
 * its rows into a dummy table; commit puts the dummy table's folder in place of the table's (while
 * no reader holds the table's read lock), and rollback deletes it. A load that wrote the table in place (dummy name equal to the table name),
 * or a relation load, has nothing to move.
 */
public class CommitHandler {

    private CommitHandler() {
    }

    public static CommitResult commit(CommitMeta commitMeta) {
        String[] location = dummyLocation(commitMeta);
        if (location != null) {
            String dbPath = ExecuteContext.getDB(location[0]).getDBPath();
            Path dummy = Paths.get(SpiderPathUtils.join(dbPath, location[1]));
            Path table = Paths.get(SpiderPathUtils.join(dbPath, location[2]));
            if (Files.exists(dummy)) {
                // Readers of the table hold its read lock; the swap waits for them.
                StampedLock lock = SingleReadLock.lockOf(location[0], location[2]);
                long stamp = lock.writeLock();
                try {
                    deleteRecursively(table);
                    Files.move(dummy, table, StandardCopyOption.ATOMIC_MOVE);
                } catch (IOException e) {
                    throw new DSIOException("commit failed: " + commitMeta, e);
                } finally {
                    lock.unlockWrite(stamp);
                }
            }
        }
        FineLoggerFactory.getLogger().debug("committed {}", commitMeta);
        return CommitResult.success();
    }

    public static void rollback(CommitMeta commitMeta) {
        String[] location = dummyLocation(commitMeta);
        if (location == null) {
            return;
        }
        String dbPath = ExecuteContext.getDB(location[0]).getDBPath();
        try {
            deleteRecursively(Paths.get(SpiderPathUtils.join(dbPath, location[1])));
        } catch (IOException e) {
            throw new DSIOException("rollback failed: " + commitMeta, e);
        }
    }

    /**
     * Database, dummy table and table of a load staged in a dummy table; null when nothing was
     * staged.
     */
    private static String[] dummyLocation(CommitMeta commitMeta) {
        String[] location = null;
        if (commitMeta instanceof FullCommitMeta) {
            FullCommitMeta meta = (FullCommitMeta) commitMeta;
            location = new String[]{meta.getDBName(), meta.getDummyTableName(), meta.getTableName()};
        } else if (commitMeta instanceof SourceCommitMeta) {
            SourceCommitMeta meta = (SourceCommitMeta) commitMeta;
            location = new String[]{meta.getDBName(), meta.getDummyTableName(), meta.getTableName()};
        }
        if (location == null || location[1] == null || location[1].equals(location[2])) {
            return null;
        }
        return location;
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
