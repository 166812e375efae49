/*
 * Writes three rows into table ts.orders under a temporary engine home through a debug-mode
 * driver, stops that driver, records a version-0 scan of the table as a .pls file and replays it
 * with SunGlass.autoExecution, gathering every id its callback receives. The home directory is the
 * only state shared between the write and the replay, and the writer is stopped before replay
 * begins. The second test needs no engine at all: it calls updateVersion directly on a recorded
 * plan whose scan sits under a project.
 */
package com.lorbenex.polars.shell;

import com.lorbenex.polars.server.BlockServerRoundTripTest;
import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.Driver;
import com.lorbenex.polars.api.QueryTask;
import com.lorbenex.polars.api.Session;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.TaskBuilder;
import com.lorbenex.polars.api.Transaction;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.TableScan;
import com.lorbenex.polars.api.utils.TaskRecord;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockBuilder;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Replaying a recording: when every table the recording reads is already in the local
 * engine home, nothing is pulled from the source server, and the recorded scan, made against an
 * older table version, is re-pinned to the local latest version and answers its rows.
 */
class SunGlassTest {

    @Test
    void replayUsesLocalTablesAtTheirLatestVersion(@TempDir Path root) throws Exception {
        // Both the writing driver and the replay read this one home path, which is how the replay
        // finds the tables locally.
        Path home = Files.createDirectories(root.resolve("home"));
        ColumnInfo[] columns = {ColumnInfo.column("id", DataTypes.LONG)};
        // The driver is stopped in the finally block, so it stops whether or not creating,
        // appending or committing throws.
        Driver writer = Driver.createInstance(Config.newBuilder().setDebugMode().setServerHomePath(home.toString()).build());
        try (Session session = writer.apply()) {
            session.ensureTableSpace("ts");
            // The table is made with version 0, the same version the recorded scan names below,
            // and the commit then writes data the replay has to reach through the local latest
            // version.
            session.createTable(TableInfo.create("ts", "orders", columns, 0L));
            // One LONG column named id, holding the rows 1, 2 and 3 that the final assertion
            // expects.
            Block rows = BlockBuilder.create(BlockMeta.create(new String[]{"id"}, new DataType[]{DataTypes.LONG}))
                    .appendRows(new Object[][]{{1L}, {2L}, {3L}}).build();
            Transaction write = session.begin("ts");
            BlockServerRoundTripTest.append(write, "orders", rows);
            write.commit();
        } finally {
            writer.stop();
        }
        // The recorded task scans ts.orders at version 0 with no other operator, so the scan is
        // the plan root.
        QueryTask recorded = TaskBuilder.buildQueryTask(RelationBuilder.create().scan(TableInfo.create("ts", "orders", columns, 0L)).build());
        // recordQuery writes the task under the rec folder and returns the file's path;
        // readJsonData below reads its JSON text back, which is handed over as UTF-8 bytes.
        Path pls = new TaskRecord(Files.createDirectories(root.resolve("rec"))).recordQuery(recorded);

        // The callback appends into a synchronized list, so appends from more than one thread
        // would not be lost.
        List<Long> ids = Collections.synchronizedList(new ArrayList<>());
        SunGlass.autoExecution(home.toString(), "ts", TaskRecord.readJsonData(pls).getBytes(StandardCharsets.UTF_8),
                "127.0.0.1", "1", "src", block -> {
                    // Each delivered block is read row by row, taking column 0 as a long.
                    for (int row = 0; row < block.getRowSize(); row++) {
                        ids.add(block.getLong(row, 0));
                    }
                });
        // Sorting makes the comparison independent of how many blocks arrive and in what order.
        Collections.sort(ids);
        assertEquals(List.of(1L, 2L, 3L), ids);
    }

    @Test
    void scanUnderAProjectIsPinnedToTheExpectedVersion() {
        ColumnInfo[] columns = {ColumnInfo.column("id", DataTypes.LONG)};
        QueryTask recorded = TaskBuilder.buildQueryTask(RelationBuilder.create()
                .scan(TableInfo.create("ts", "orders", columns, 0L)).project("id").build());
        // The version function answers 4 for any table name, so any scan the rewrite reaches must
        // end up at version 4.
        QueryTask pinned = SunGlass.updateVersion(recorded, name -> 4L);
        // The project is the root, so its first input is the scan; the assertion shows the rewrite
        // descends below the root.
        TableScan scan = (TableScan) pinned.getRoot().getInputs().get(0);
        assertEquals(4L, scan.getTable().version());
    }
}
