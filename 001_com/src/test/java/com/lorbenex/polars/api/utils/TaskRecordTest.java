package com.lorbenex.polars.api.utils;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.QueryTask;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.Values;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Dumping recorded tasks: a query recorded as a .pls file is read back by
 * {@code TaskRecord <folder>}, which writes its explained plan to pls_format.txt in that folder.
 */
class TaskRecordTest {

    @Test
    void mainDumpsRecordedQueryToPlsFormat(@TempDir Path dir) throws Exception {
        TableInfo table = TableInfo.create("ts", "orders", new ColumnInfo[]{ColumnInfo.column("amount", DataTypes.LONG)}, 1L);
        Path recorded = new TaskRecord(dir).recordQuery(new QueryTask(RelationBuilder.create().scan(table).build(), "t"));

        TaskRecord.main(new String[]{dir.toString()});

        String dump = new String(Files.readAllBytes(dir.resolve("pls_format.txt")), StandardCharsets.UTF_8);
        assertTrue(dump.startsWith("PLS:" + recorded.getFileName() + "\n"), dump);
        assertTrue(dump.contains("orders"), dump);
    }

    /**
     * A plan with a leaf that no table backs (Values) cannot be replayed later, so it is not
     * recorded: no file is written.
     */
    @Test
    void valuesLeafIsNotRecorded(@TempDir Path dir) throws Exception {
        Values values = new Values(Collections.singletonList(ColumnInfo.column("a", DataTypes.LONG)), new Object[][]{{1L}});

        assertNull(new TaskRecord(dir).recordQuery(new QueryTask(values, "v")));
        assertTrue(Files.list(dir).findAny().isEmpty());
    }

    /**
     * Replay reads only .pls recordings: another file fails with an argument error naming the
     * suffix, before any I/O.
     */
    @Test
    void replayRejectsFileWithoutPlsSuffix(@TempDir Path dir) throws Exception {
        Path json = Files.write(dir.resolve("t.json"), "{}".getBytes(StandardCharsets.UTF_8));

        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> TaskRecord.replay(json));
        assertTrue(e.getMessage().contains(".pls"), e.getMessage());
    }
}
