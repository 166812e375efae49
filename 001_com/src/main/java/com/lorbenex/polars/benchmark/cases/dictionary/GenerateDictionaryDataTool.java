/*
 * Creates tables in the "benchmark_dictionary" tablespace only when they are missing, filling them
 * with synthetic data that repeats from run to run. ensureTable takes its column list from the
 * generated BlockQueue's meta. When dictionary use is on, it turns string columns into
 * low-cardinality types, then creates the table and imports the blocks, dropping the table if that
 * fails. table1 builds 10,000,000 rows of seven five-value string columns and thirteen int columns
 * from a fixed seed. main opens a server on a given home path and ensures the tables.
 */
package com.lorbenex.polars.benchmark.cases.dictionary;

import com.lorbenex.polars.benchmark.tools.ImportTools;
import com.lorbenex.polars.core.DBManagerServer;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.io.BlockQueue;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.spi.data.BlockBuilder;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.utils.Probe;
import com.lorbenex.polars.utils.ProbeTransaction;
import com.lorbenex.polars.utils.XDBCommonUtils;

import java.nio.file.Paths;
import java.util.List;
import java.util.Random;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenerateDictionaryDataTool {

    private static final Logger LOGGER = LoggerFactory.getLogger(GenerateDictionaryDataTool.class);

    /**
     * A table without dictionary encoding must be named with the "_no_dic" suffix, so the two
     * variants of a data set get different names. The supplier is called only when the table is
     * absent, so the cost of generating the data is paid once.
     */
    public static void ensureTable(DBManagerService manager, String tableName, Supplier<BlockQueue> data, boolean useDic) {
        if(!useDic) {
            Preconditions.checkState(tableName.endsWith("_no_dic"), "tableName should end with '_no_dic'");
        }

        XDBCommonUtils.ensureTableSpace(manager, "benchmark_dictionary");
        SpaceCenter space = manager.getTableSpace("benchmark_dictionary");
        // An existing table is returned as it is, with no check of its schema or contents against
        // useDic.
        if(space.getTable(TableIdentifier.create(tableName)).isPresent()) {
            return;
        }
        LOGGER.info("generating table data: table={}, ts={}", tableName, "benchmark_dictionary");

        // The data is generated only here, after the existence check, and the whole queue is built
        // before any import starts.
        BlockQueue queue = data.get();
        SnapTable.Builder builder = SnapTable.builder();
        builder.tablespace("benchmark_dictionary");
        builder.name(tableName);
        BlockMeta blockMeta = queue.getBlockMeta();
        // Each column keeps its name and type from the block meta. Only string types are changed,
        // and only when useDic is true.
        for (int c = 0; c < blockMeta.size(); c++) {
            FieldType type = blockMeta.getFieldType(c);
            if(useDic && DataTypes.isString(type.getDataType())) {
                type = FieldTypes.createLowCard(type);
            }
            builder.column(blockMeta.getName(c), type);
        }
        // Any Throwable, Errors included, leads to a drop of the table under "default_schema",
        // which removes a table created before the import failed. The cause is then rethrown
        // wrapped in a RuntimeException.
        try {
            ImportTools.createTable(manager, "benchmark_dictionary", builder.build());
            ImportTools.importDataFromBlockIterator(manager, "benchmark_dictionary", tableName, queue.iterator());
        } catch (Throwable e) {
            Probe probe = Probe.create(manager, "benchmark_dictionary");
            ProbeTransaction txn = probe.begin();
            txn.dropTable("default_schema", tableName);
            txn.commit();
            throw new RuntimeException(e);
        }

        LOGGER.info("generating table done.");
    }

    /**
     * Exactly one argument is expected, the server's home path. try-with-resources closes the
     * manager after the tables are ensured.
     */
    public static void main(String[] args) {
        Preconditions.checkArgument(args.length == 1);
        PolarsOptions options = new PolarsOptions("xdb", Paths.get(args[0]));
        try(DBManagerService manager = new DBManagerServer(options)) {
            ensureTables(manager);
        }
    }

    public static void ensureTables(DBManagerService manager) {
        // table1 is created with dictionary encoding, so its name needs no "_no_dic" suffix.
        ensureTable(manager, "table1", GenerateDictionaryDataTool::table1, true);
    }

    public static BlockQueue table1() {
        // The fixed seed, together with the fixed order of nextInt calls below, gives identical
        // data on every generation.
        Random random = new Random(123456789);
        // Positions matter: c1 to c7 (indexes 0 to 6) are strings and c8 to c20 (indexes 7 to 19)
        // are thirteen ints, matching the writes in the row loop.
        List<VariableReferenceExpression> meta = ImmutableList.of(
                  new VariableReferenceExpression("c1", DataTypes.NULLABLE_STRING)
                , new VariableReferenceExpression("c2", DataTypes.NULLABLE_STRING)
                , new VariableReferenceExpression("c3", DataTypes.NULLABLE_STRING)
                , new VariableReferenceExpression("c4", DataTypes.NULLABLE_STRING)
                , new VariableReferenceExpression("c5", DataTypes.NULLABLE_STRING)
                , new VariableReferenceExpression("c6", DataTypes.NULLABLE_STRING)
                , new VariableReferenceExpression("c7", DataTypes.NULLABLE_STRING)

                , new VariableReferenceExpression("c8", DataTypes.NULLABLE_INT)
                , new VariableReferenceExpression("c9", DataTypes.NULLABLE_INT)
                , new VariableReferenceExpression("c10", DataTypes.NULLABLE_INT)
                , new VariableReferenceExpression("c11", DataTypes.NULLABLE_INT)
                , new VariableReferenceExpression("c12", DataTypes.NULLABLE_INT)
                , new VariableReferenceExpression("c13", DataTypes.NULLABLE_INT)
                , new VariableReferenceExpression("c14", DataTypes.NULLABLE_INT)
                , new VariableReferenceExpression("c15", DataTypes.NULLABLE_INT)
                , new VariableReferenceExpression("c16", DataTypes.NULLABLE_INT)
                , new VariableReferenceExpression("c17", DataTypes.NULLABLE_INT)
                , new VariableReferenceExpression("c18", DataTypes.NULLABLE_INT)
                , new VariableReferenceExpression("c19", DataTypes.NULLABLE_INT)
                , new VariableReferenceExpression("c20", DataTypes.NULLABLE_INT)
        );

        // Each string column has exactly five distinct values, which keeps it low-cardinality.
        // Together the seven columns allow 5^7 = 78,125 value combinations.
        UTF8String[] c1 = {
                  UTF8String.fromString("c1_a")
                , UTF8String.fromString("c1_b")
                , UTF8String.fromString("c1_c")
                , UTF8String.fromString("c1_d")
                , UTF8String.fromString("c1_e")
        };
        UTF8String[] c2 = {
                  UTF8String.fromString("c2_a")
                , UTF8String.fromString("c2_b")
                , UTF8String.fromString("c2_c")
                , UTF8String.fromString("c2_d")
                , UTF8String.fromString("c2_e")
        };
        UTF8String[] c3 = {
                  UTF8String.fromString("c3_a")
                , UTF8String.fromString("c3_b")
                , UTF8String.fromString("c3_c")
                , UTF8String.fromString("c3_d")
                , UTF8String.fromString("c3_e")
        };
        UTF8String[] c4 = {
                  UTF8String.fromString("c4_a")
                , UTF8String.fromString("c4_b")
                , UTF8String.fromString("c4_c")
                , UTF8String.fromString("c4_d")
                , UTF8String.fromString("c4_e")
        };
        UTF8String[] c5 = {
                  UTF8String.fromString("c5_a")
                , UTF8String.fromString("c5_b")
                , UTF8String.fromString("c5_c")
                , UTF8String.fromString("c5_d")
                , UTF8String.fromString("c5_e")
        };
        UTF8String[] c6 = {
                  UTF8String.fromString("c6_a")
                , UTF8String.fromString("c6_b")
                , UTF8String.fromString("c6_c")
                , UTF8String.fromString("c6_d")
                , UTF8String.fromString("c6_e")
        };
        UTF8String[] c7 = {
                  UTF8String.fromString("c7_a")
                , UTF8String.fromString("c7_b")
                , UTF8String.fromString("c7_c")
                , UTF8String.fromString("c7_d")
                , UTF8String.fromString("c7_e")
        };

        BlockQueue ret = new BlockQueue();
        // With blocks of at most 65536 rows, 10,000,000 rows give 152 full blocks (9,961,472 rows)
        // plus a final block of 38,528 rows, 153 blocks in all.
        final int allRowSize = 10000000;
        int currentRows = 0;
        while(currentRows < allRowSize) {
            // min keeps the last block to the remaining rows, so the total is exactly allRowSize.
            int blockRowSize = Math.min(allRowSize - currentRows, 65536);
            currentRows += blockRowSize;

            BlockBuilder builder = BlockBuilder.create(meta);
            for (int rr=0;rr < blockRowSize;rr++) {
                // The order of random draws per row is c1 through c7 and then the ints. Reordering
                // these calls changes every generated value that follows.
                builder.get(0).writeUTF8String(c1[random.nextInt(c1.length)]);
                builder.get(1).writeUTF8String(c2[random.nextInt(c2.length)]);
                builder.get(2).writeUTF8String(c3[random.nextInt(c3.length)]);
                builder.get(3).writeUTF8String(c4[random.nextInt(c4.length)]);
                builder.get(4).writeUTF8String(c5[random.nextInt(c5.length)]);
                builder.get(5).writeUTF8String(c6[random.nextInt(c6.length)]);
                builder.get(6).writeUTF8String(c7[random.nextInt(c7.length)]);
                // Starting at 7 skips the string columns. Each int is drawn from 0 to 999, and no
                // value is ever written as null even though the types are nullable.
                for (int i=7;i<meta.size();i++) {
                    builder.get(i).writeInt(random.nextInt(1000));
                }
            }

            // The row count is declared after all rows are written and before the block is built.
            builder.declareRowSize();
            ret.add(builder.build());
        }

        return ret;
    }
}
