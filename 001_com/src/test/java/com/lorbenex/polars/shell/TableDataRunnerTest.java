/*
 * Drives TableDataRunner.main through the system properties type, plsFolder and destFolder,
 * passing an empty argument array. Because these properties are JVM-wide, the method run after
 * each test clears them so one test's settings cannot reach the next. The trans test records a
 * scan at version 7 and compares the JSON before and after; the exp test calls PlsTableExpUtils
 * directly.
 */
package com.lorbenex.polars.shell;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.QueryTask;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.utils.PlsTableExpUtils;
import com.lorbenex.polars.api.utils.TaskRecord;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * TableDataRunner trans: each recorded .pls in the folder is written under the same name to
 * the destination folder with every table's version reset to 0, so it replays against freshly
 * imported tables; an unknown type stops the tool.
 */
class TableDataRunnerTest {

    @AfterEach
    void clear() {
        // Without clearing, a type left at "copy" or "trans" would change what a later main call
        // does.
        System.clearProperty("type");
        System.clearProperty("plsFolder");
        System.clearProperty("destFolder");
    }

    @Test
    void transResetsTableVersions(@TempDir Path src, @TempDir Path dest) throws Exception {
        // Version 7 is chosen so that a reset to 0 shows up as a change in the JSON.
        TableInfo table = TableInfo.create("ts", "orders", new ColumnInfo[]{ColumnInfo.column("amount", DataTypes.LONG)}, 7L);
        // recordQuery returns the path of the written .pls; its file name is reused to find the
        // converted copy in dest.
        Path recorded = new TaskRecord(src).recordQuery(new QueryTask(RelationBuilder.create().scan(table).build(), "t"));
        String before = TaskRecord.readJsonData(recorded);
        System.setProperty("type", "trans");
        System.setProperty("plsFolder", src.toString());
        System.setProperty("destFolder", dest.toString());

        TableDataRunner.main(new String[0]);

        String after = TaskRecord.readJsonData(dest.resolve(recorded.getFileName()));
        // Spaces are removed so the checks do not depend on JSON formatting; the before check
        // proves the source really held "ver":7, so "ver":0 afterwards comes from trans, and each
        // message argument prints the JSON on failure.
        assertTrue(before.replace(" ", "").contains("\"ver\":7"), before);
        assertTrue(after.replace(" ", "").contains("\"ver\":0"), after);
        assertFalse(after.replace(" ", "").contains("\"ver\":7"), after);
        // The table name must survive the rewrite, so only the version is changed.
        assertTrue(after.contains("orders"), after);
    }

    /**
     * exp with a bare file name as savePath, such as -DsavePath=tables.zip, writes the zip into the
     * working folder.
     */
    @Test
    void expSavesToBareFileName(@TempDir Path plsFolder) throws Exception {
        // A relative path resolves against the working directory; the random UUID keeps the name
        // from matching an existing file, and the finally block deletes it.
        Path savePath = Paths.get("exp-" + UUID.randomUUID() + ".zip");
        try {
            // The folder holds no recordings and the data supplier returns null for every schema
            // table, so the test checks only where the zip is written.
            PlsTableExpUtils.exportDataFromSchemaNames(PlsTableExpUtils.extractTableNameFromPls(plsFolder.toString()),
                    schemaTable -> null, savePath.toString());
            assertTrue(Files.exists(savePath), savePath.toAbsolutePath().toString());
        } finally {
            Files.deleteIfExists(savePath);
        }
    }

    @Test
    void unknownTypeStops() {
        // "copy" is not a type main accepts, so main throws instead of running anything.
        System.setProperty("type", "copy");
        assertThrows(UnsupportedOperationException.class, () -> TableDataRunner.main(new String[0]));
    }
}
