/*
 * Streams the rows of a table as Blocks through the Polars API. A single Session is shared by
 * every instance; it is created in direct mode when the class loads, on a port taken from a system
 * property. Each iterator's open begins the table space on that session and rejects a table still
 * being created. It then builds a scan query and opens a DataPipeline with the resource settings
 * parsed from the constructor arguments. nextBlock polls the pipeline, getCurrentBlock hands out
 * the latest block after a state check, and close shuts the pipeline, so calls run open,
 * nextBlock, getCurrentBlock, close.
 */
package com.lorbenex.polars.hihidata.data;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.DataPipeline;
import com.lorbenex.polars.api.Driver;
import com.lorbenex.polars.api.PolarsTableInfo;
import com.lorbenex.polars.api.QueryTask;
import com.lorbenex.polars.api.QueryTaskConfig;
import com.lorbenex.polars.api.Session;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.etl.DataSource;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.lord.Space;
import com.lorbenex.polars.lord.Wormhole;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

/*
 *
 * 读取并返回查询的本地表数据源
 * 主要功能是对 Polars API 在 ETL 功能上做一层封装
 * 已封装功能：
 *    Polars API 连接
 *    本地表查询
 *    DataPipeline 管理
 * */
public class ReadLocalTableDataSource implements DataSource {

    /**
     * Built once in the static block; if Driver setup fails there, class initialization fails and
     * the class cannot be used.
     */
    private static final Session SESSION;

    static {
        // Falls back to a default port when the property is absent, and surrounding spaces are
        // trimmed. A non-numeric value throws NumberFormatException during class loading.
        int preferPort = Integer.parseInt(System.getProperty("polars.server.preferPort", String.valueOf(20206)).trim());
        Driver.init(Config.newBuilder().setDirectMode().setServerPreferPort(preferPort).build());
        SESSION = Driver.create();
    }

    private final String tableSpace;

    private final String tableName;

    private static final String TASK_NAME_PREFIX = "ReadLocalTable";
    private final QueryTaskConfig taskConfig;

    /**
     * Arguments are positional: table space, table name, resource space name, memory capacity as a
     * long and thread limit as an int. buildConstructorParams builds exactly this array, and a
     * badly formed number throws NumberFormatException.
     */
    public ReadLocalTableDataSource(String[] params) {
        Preconditions.checkArgument(params != null && params.length == 5, "expect 5 args but got " + Arrays.toString(params));
        this.tableSpace = params[0];
        this.tableName = params[1];
        this.taskConfig = new QueryTaskConfig.Builder()
                .setSpaceName(params[2])
                .setMemoryCapacity(Long.parseLong(params[3]))
                .setThreadLimit(Integer.parseInt(params[4]))
                .createQueryTaskConfig();
    }

    public static String[] buildConstructorParams(String tableSpace, String tableName, String resSpace, long reqMemCapacity, int threadLimit) {
        return new String[] {tableSpace, tableName, resSpace, String.valueOf(reqMemCapacity), String.valueOf(threadLimit)};
    }

    @Override
    public BlockIterator<Context> createBlockIterator(PrimaryContext blockContext) {
        return new BlockIterator<Context>() {
            // Null until open runs, and getBlockMeta uses that to choose where metadata comes
            // from.
            DataPipeline pipeline;
            Block currentBlock;

            BlockMeta meta;

            @Override
            public void open(Context context) {
                Space space = Space.create(SESSION);
                Wormhole wormhole = space.begin(tableSpace);
                PolarsTableInfo tableInfo = wormhole.getPolarsTableInfo(tableName);
                // A table whose operation type is still CREATION is refused before any query is
                // built.
                Preconditions.checkArgument(tableInfo.operationType != TableInfo.OperationType.CREATION, "table [" + tableName + "] in [" + tableSpace + "] is not available");
                RelationNode relationNode = RelationBuilder.create().scan(tableInfo).build();
                // The task name is the prefix, the space and the table joined by spaces, for
                // example ReadLocalTable sales orders.
                QueryTask queryTask = new QueryTask(relationNode, TASK_NAME_PREFIX + " " + tableSpace + " " + tableName);

                pipeline = wormhole.query(queryTask, taskConfig);
                pipeline.open();

                // Checking right after open means a pipeline that failed to start throws
                // IllegalStateException here rather than on the first fetch.
                checkPipeline();
            }

            @Override
            public boolean nextBlock(Context context) {
                // Keeps calling tryFetchBlock until a block arrives, then returns true. It returns
                // false once the upstream reports empty or the thread is interrupted, and it
                // leaves the interrupt flag set.
                while (!pipeline.upstreamEmpty() && !Thread.currentThread().isInterrupted()) {
                    Optional<Block> optionalBlock = pipeline.tryFetchBlock();
                    if (optionalBlock.isPresent()) {
                        currentBlock = optionalBlock.get();
                        return true;
                    }
                }
                return false;
            }

            @Override
            public Supplier<Optional<Block>> getCurrentBlock(Context context) {
                // The state is checked when the supplier is requested. The supplier itself reads
                // currentBlock only when invoked, so it returns whatever block the latest
                // nextBlock stored.
                checkPipeline();
                return () -> {
                    return Optional.of(currentBlock);
                };
            }

            @Override
            public Optional<BlockMeta> getBlockMeta() {
                // After open, the pipeline supplies the metadata. Before open, it is built from
                // the table's column info on the first call and cached in meta.
                if (pipeline != null) {
                    return pipeline.getBlockMeta();
                }
                if (meta == null) {
                    Space space = Space.create(SESSION);
                    TableInfo tableInfo = space.getTableInfo(tableSpace, tableName);
                    meta = BlockMeta.create(tableInfo.columns);
                }
                return Optional.of(meta);
            }

            @Override
            public void close() throws IOException {
                pipeline.close();
            }

            private void checkPipeline() {
                // Throws IllegalStateException with the pipeline's failure message, or a fixed
                // text when there is none, and passes the pipeline's failure exception as the
                // cause when present.
                DataPipeline pipeline = this.pipeline;
                if (pipeline.isCorrectState()) {
                    return;
                }
                throw new IllegalStateException(pipeline.getFailedMessage().orElse("pipeline has no fail message."),
                        pipeline.getFailedException().orElse(null));
            }
        };
    }

    @Override
    public List<VariableReferenceExpression> getOutputs() {
        // Listing outputs and pruning them are not supported by this source.
        throw new UnsupportedOperationException();
    }

    @Override
    public DataSource pruneOutputs(List<VariableReferenceExpression> newOutputs) {
        throw new UnsupportedOperationException();
    }
}
