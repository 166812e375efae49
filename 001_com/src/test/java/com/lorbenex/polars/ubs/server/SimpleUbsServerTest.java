/*
 * Exercises `SimpleUbsServer` over two meta-store backends. The first is a `RocksMetaStore` in a
 * temporary folder, closed and reopened to show the metadata persists. The second is a
 * `JDBCMetaStore` on an in-memory HSQLDB database. Each test creates the server from its store's
 * ubs meta store, ensures files and columns, then checks lookups, rename, delete and listing.
 * Every store is closed in `finally`.
 */
package com.lorbenex.polars.ubs.server;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.rocks.JDBCMetaStore;
import com.lorbenex.polars.rocks.RocksMetaStore;
import com.lorbenex.polars.ubs.Column;
import com.lorbenex.polars.utils.Constants;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * United block storage metadata kept in the engine's meta store in a folder: a file's
 * columns keep their positions when ensured again, a renamed file keeps its columns, the metadata
 * survives a restart of the store, deleted columns and files are gone, and paths in the server's
 * own meta region are refused.
 */
class SimpleUbsServerTest {

    @Test
    void fileAndColumnMetaPersistRenameAndDelete(@TempDir Path home) throws Exception {
        XPath file = XPath.get("ts/t1");
        XPath renamed = XPath.get("ts/t2");
        RocksMetaStore store = new RocksMetaStore(home, "ERROR");
        store.start();
        try {
            SimpleUbsServer ubs = SimpleUbsServer.create("ubs-1", store.getUbsMetaStore());
            // The file is ensured before columns are added to it.
            ubs.ensureAndGetImmutableFileMeta(file);
            Column[] first = ubs.ensureColumns(file, "a", "b");
            // Ensuring `b` and `c` after `a` and `b`: `b` already exists, so `again[0]` equals
            // `first[1]`. `c` is new and must get a serial position used by neither `a` nor `b`.
            Column[] again = ubs.ensureColumns(file, "b", "c");
            assertEquals(first[1], again[0]);
            assertFalse(again[1].getSerialPosition() == first[0].getSerialPosition() || again[1].getSerialPosition() == first[1].getSerialPosition());
            // After the rename the old path no longer exists, and column `a` is found under the
            // new path, equal to the column first created.
            ubs.rename(file, renamed);
            assertFalse(ubs.exist(file));
            assertEquals(first[0], ubs.getColumn(renamed, "a")[0].get());
            // A question about the server's own meta prefix is refused with
            // `IllegalArgumentException` rather than answered with false.
            assertThrows(IllegalArgumentException.class, () -> ubs.exist(ubs.getMatrixPathSystem().getUbsServerMetaPrefix()));
        } finally {
            store.close();
        }

        // A fresh store and server on the same folder show the metadata was written to disk, not
        // just held in memory.
        RocksMetaStore reopened = new RocksMetaStore(home, "ERROR");
        reopened.start();
        try {
            SimpleUbsServer ubs = SimpleUbsServer.create("ubs-1", reopened.getUbsMetaStore());
            assertTrue(ubs.exist(renamed));
            List<String> paths = new ArrayList<>();
            // Only `ts/t2` may be listed, because the rename left no entry for `ts/t1`. `endsWith`
            // is used since the listed path may carry a prefix.
            ubs.getAllPath().forEachRemaining(p -> paths.add(p.toString()));
            assertEquals(1, paths.size());
            assertTrue(paths.get(0).endsWith("ts/t2"), paths.toString());
            // Columns `a`, `b` and `c` survive the restart. `d` was never ensured, so its slot in
            // the returned array is empty.
            Optional<Column>[] columns = ubs.getColumn(renamed, "a", "b", "c", "d");
            assertTrue(columns[0].isPresent() && columns[1].isPresent() && columns[2].isPresent());
            assertFalse(columns[3].isPresent());
            // Deleting column `a` and then the whole file removes both the existence of the file
            // and its immutable file meta.
            ubs.deleteColumns(renamed, "a");
            assertFalse(ubs.getColumn(renamed, "a")[0].isPresent());
            ubs.delete(renamed);
            assertFalse(ubs.exist(renamed));
            assertFalse(ubs.getFileMetaImmutable(renamed).isPresent());
        } finally {
            reopened.close();
        }
    }

    @Test
    void renameOntoAnExistingFileKeepsThatFile(@TempDir Path home) throws Exception {
        XPath first = XPath.get("ts/t1");
        XPath second = XPath.get("ts/t2");
        RocksMetaStore store = new RocksMetaStore(home, "ERROR");
        store.start();
        try {
            SimpleUbsServer ubs = SimpleUbsServer.create("ubs-1", store.getUbsMetaStore());
            ubs.ensureAndGetImmutableFileMeta(first);
            ubs.ensureAndGetImmutableFileMeta(second);
            ubs.ensureColumns(first, "a");
            Column kept = ubs.ensureColumns(second, "b")[0];
            // Renaming `t1` onto the existing `t2` throws `IllegalStateException` and changes
            // neither file: `t2` keeps its column `b`, and `t1` still has `a`.
            assertThrows(IllegalStateException.class, () -> ubs.rename(first, second));
            assertEquals(kept, ubs.getColumn(second, "b")[0].get());
            assertTrue(ubs.getColumn(first, "a")[0].isPresent());
        } finally {
            store.close();
        }
    }

    /**
     * The same metadata kept in the platform database (meta store type finedb): the files ensured
     * are listed back.
     */
    @Test
    void filesAreListedFromThePlatformDatabaseStore(@TempDir Path home) throws Exception {
        // Hibernate settings for an in-memory HSQLDB database, written to a properties file in the
        // temporary folder.
        Path settings = Files.write(home.resolve("db.properties"), ("hibernate.connection.driver_class=com.fr.third.org.hsqldb.jdbc.JDBCDriver\n"
                + "hibernate.connection.url=jdbc:hsqldb:mem:ubs_meta_test\nhibernate.connection.username=sa\n"
                + "hibernate.dialect=com.fr.third.org.hibernate.dialect.HSQLDialect\n").getBytes(StandardCharsets.UTF_8));
        // `META_STORE_TYPE` is a mutable static. Its value is saved here and restored in `finally`
        // so later tests see the old value.
        String type = Constants.META_STORE_TYPE;
        Constants.META_STORE_TYPE = "finedb";
        // The type is switched before the store is created and started.
        JDBCMetaStore store = JDBCMetaStore.create(settings.toString());
        store.start();
        try {
            SimpleUbsServer ubs = SimpleUbsServer.create("ubs-1", store.getUbsMetaStore());
            ubs.ensureAndGetImmutableFileMeta(XPath.get("ts/t1"));
            List<String> paths = new ArrayList<>();
            ubs.getAllPath().forEachRemaining(p -> paths.add(p.toString()));
            assertEquals(1, paths.size());
            assertTrue(paths.get(0).endsWith("ts/t1"), paths.toString());
        } finally {
            store.close();
            Constants.META_STORE_TYPE = type;
        }
    }
}
