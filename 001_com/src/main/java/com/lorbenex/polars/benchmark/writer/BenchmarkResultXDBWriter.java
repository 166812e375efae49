/*
 * Gathers benchmark results into one block and appends it to a table on a server reached through a
 * session. The constructor checks the link with an echo command, ensures the table space exists
 * and sets up a block builder whose columns come from the result item's variables. The first
 * addResult creates the table if it has no version yet; each result is then added as a row. finish
 * builds the block and appends it to the table's latest version in a transaction, with at most two
 * attempts.
 */
package com.lorbenex.polars.benchmark.writer;

import com.lorbenex.polars.api.BlockDataSource;
import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.DataFlow;
import com.lorbenex.polars.api.Destination;
import com.lorbenex.polars.api.Driver;
import com.lorbenex.polars.api.ETLTask;
import com.lorbenex.polars.api.OperationResult;
import com.lorbenex.polars.api.Session;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.Transformation;
import com.lorbenex.polars.api.cmd.Commands;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.benchmark.BenchmarkResultHook;
import com.lorbenex.polars.benchmark.utils.BenchmarkResultItem;
import com.lorbenex.polars.lord.Space;
import com.lorbenex.polars.lord.Wormhole;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockBuilder;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.util.Optional;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BenchmarkResultXDBWriter implements BenchmarkResultHook {

    private static final Logger LOGGER = LoggerFactory.getLogger(BenchmarkResultXDBWriter.class);

    /**
     * Public and static, so changing it affects every writer.
     */
    public static String name = "T_POLARS";
    public static String tableSpace = "default_ts";
    private final Space space;

    /**
     * Set by the first addResult, so the table check runs once per writer.
     */
    private boolean checkMeta = false;

    private BlockBuilder builder;

    public BenchmarkResultXDBWriter(Session session) {
        Optional<OperationResult> ok = Commands.create(session)
                .echo("OK")
                .unwrap(OperationResult.class);
        // Construction stops here, with a failed-connection message, if the echo yields no
        // OperationResult.
        Preconditions.checkArgument(ok.isPresent(), "与server端连接失败");
        this.space = Space.create(session);
        this.space.ensureTableSpace(tableSpace);
        this.builder = BlockBuilder.create(BlockMeta.create(BenchmarkResultItem.getVariables()));
    }

    public static BenchmarkResultXDBWriter create(String ip, int port) {
        Config.Builder builder = Config.newBuilder().setDirectMode()
                .setServerIP(ip)
                .setServerPreferPort(port);
        // apply on the driver gives the session that the constructor checks and uses.
        return new BenchmarkResultXDBWriter(Driver.createInstance(builder.build()).apply());
    }

    public static BenchmarkResultXDBWriter create(String ip) {
        return create(ip, 20526);
    }

    public static BenchmarkResultXDBWriter create() {
        return create("192.168.5.94", 20526);
    }

    @Override
    public BenchmarkResultHook addResult(BenchmarkResultItem results) {
        checkMeta();
        this.builder.appendRow(results.toObjects());
        return this;
    }

    private void checkMeta() {
        if (checkMeta) {
            return;
        }
        checkMeta = true;
        // The table check runs in its own transaction, committed whether or not a table was made.
        Wormhole wormhole = space.begin("default_ts");
        if (!wormhole.getLatestTable0(name).isPresent()) {
            // Columns come from getVariables, the same source as the builder's metadata, so
            // appended rows fit.
            space.createTable(TableInfo.create("default_ts", name, BenchmarkResultItem.getVariables(),
                    0L, System.currentTimeMillis(), TableInfo.TableType.XDB, TableInfo.StorageType.CLUSTER));
        }
        wormhole.commit();
    }

    @Override
    public void finish() {
        Block block = builder.build();
        // With no results added, no transaction is opened and nothing is written.
        if (block.getRowSize() == 0) {
            return;
        }
        int i = 0;
        // A failed attempt is rolled back and its trace printed to standard error, then tried once
        // more; if both fail, finish returns without throwing.
        while (i < 2) {
            Wormhole wormhole = space.begin("default_ts");
            try {
                // Read anew on each attempt, so a retry targets the version current at that
                // moment.
                long version = wormhole.getLatestTable(name).version;
                wormhole.syncWrite(new ETLTask("benchmark_result_write_" + UUID.randomUUID().toString(),
                        DataFlow.create(
                                Transformation.create(RelationBuilder.create(new BlockDataSource("none", block))
                                        .build()),
                                Destination.create(name, version, Destination.Type.APPEND)
                        )));
                wormhole.commit();
                break;
            } catch (Exception e) {
                wormhole.rollback();
                e.printStackTrace();
            }
            i++;
        }
    }

}
