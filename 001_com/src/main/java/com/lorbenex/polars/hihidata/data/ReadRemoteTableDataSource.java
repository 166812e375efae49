/*
 * Streams the rows of a table held on another node as Blocks through the Polars API. Unlike the
 * local source, each iterator lazily creates its own Driver, in direct mode with the source node's
 * IP and port from the constructor arguments. open begins the table space on that driver's session
 * and rejects a table still being created. It then builds a scan query under the caller-supplied
 * task name and opens a DataPipeline with the parsed resource settings. nextBlock polls the
 * pipeline, getCurrentBlock hands out the latest block after a state check, and close shuts the
 * pipeline and then stops the driver.
 */
package com.lorbenex.polars.hihidata.data;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.DataPipeline;
import com.lorbenex.polars.api.Driver;
import com.lorbenex.polars.api.PolarsTableInfo;
import com.lorbenex.polars.api.QueryTask;
import com.lorbenex.polars.api.QueryTaskConfig;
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
 * 读取并返回查询的远程表数据源
 * 主要功能是对 Polars API 在 ETL 功能上做一层封装
 * 已封装功能：
 *    Polars API 连接
 *    远程表查询
 *    DataPipeline 管理
 * */
public class ReadRemoteTableDataSource implements DataSource {

    private final String sourceNodeIp;
    private final int sourceNodePort;

    private final String tableSpace;

    private final String tableName;

    private final String uniqueTaskName;

    private final QueryTaskConfig taskConfig;


    public ReadRemoteTableDataSource(String[] params) {
        // Arguments are positional: table space, table name, resource space name, memory capacity,
        // thread limit, source node IP, source node port and task name. buildConstructorParams
        // builds exactly this array, and any of the three numbers failing to parse throws
        // NumberFormatException.
        Preconditions.checkArgument(params != null && params.length == 8, "expect 8 args but got " + Arrays.toString(params));
        this.tableSpace = params[0];
        this.tableName = params[1];
        this.taskConfig = new QueryTaskConfig.Builder()
                .setSpaceName(params[2])
                .setMemoryCapacity(Long.parseLong(params[3]))
                .setThreadLimit(Integer.parseInt(params[4]))
                .createQueryTaskConfig();
        this.sourceNodeIp = params[5];
        this.sourceNodePort = Integer.parseInt(params[6]);
        this.uniqueTaskName = params[7];
    }

    /**
     * Works as the inverse of the constructor: the numbers become strings in the same eight
     * positions that the constructor reads back.
     */
    public static String[] buildConstructorParams(String tableSpace, String tableName, String resSpace, long reqMemCapacity, int threadLimit, String sourceNodeIp, int sourceNodePort, String uniqueTaskName) {
        return new String[]{tableSpace, tableName, resSpace, String.valueOf(reqMemCapacity), String.valueOf(threadLimit), sourceNodeIp, String.valueOf(sourceNodePort), uniqueTaskName};
    }

    @Override
    public BlockIterator<Context> createBlockIterator(PrimaryContext blockContext) {
        return new BlockIterator<Context>() {
            DataPipeline pipeline;
            Block currentBlock;

            BlockMeta meta;

            // One driver per iterator, null until initDriver runs from open or getBlockMeta.
            Driver driver;

            @Override
            public void open(Context context) {
                initDriver();
                // driver.apply() supplies the session that the Space is built on.
                Space space = Space.create(driver.apply());
                Wormhole wormhole = space.begin(tableSpace);
                PolarsTableInfo tableInfo = wormhole.getPolarsTableInfo(tableName);
                Preconditions.checkArgument(tableInfo.operationType != TableInfo.OperationType.CREATION, "table [" + tableName + "] in [" + tableSpace + "] is not available");
                RelationNode relationNode = RelationBuilder.create().scan(tableInfo).build();
                // The caller-supplied name is used as is, with no prefix added.
                QueryTask queryTask = new QueryTask(relationNode, uniqueTaskName);

                pipeline = wormhole.query(queryTask, taskConfig);
                pipeline.open();

                // Checking right after open means a pipeline that failed to start throws
                // IllegalStateException at once.
                checkPipeline();
            }

            @Override
            public boolean nextBlock(Context context) {
                // Polls until a block arrives and returns true, or returns false once the upstream
                // is empty or the thread is interrupted.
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
                checkPipeline();
                // The supplier reads currentBlock only when invoked, so it returns whatever block
                // the latest nextBlock stored.
                return () -> {
                    return Optional.of(currentBlock);
                };
            }

            @Override
            public Optional<BlockMeta> getBlockMeta() {
                // Once open has run, the pipeline supplies the metadata. Before that, it is built
                // once from the table's column info through the driver and cached in meta.
                if (pipeline != null) {
                    return pipeline.getBlockMeta();
                }
                if (meta == null) {
                    initDriver();
                    try {
                        Space space = Space.create(driver.apply());
                        TableInfo tableInfo = space.getTableInfo(tableSpace, tableName);
                        meta = BlockMeta.create(tableInfo.columns);
                    } catch (Exception e) {
                        // A failed lookup stops the driver before the exception is rethrown.
                        driver.stop();
                        throw e;
                    }

                }
                return Optional.of(meta);
            }

            @Override
            public void close() throws IOException {
                // Both null checks let close run even if open never ran or failed before the
                // pipeline existed. The pipeline is closed before the driver stops.
                if (pipeline != null) {
                    pipeline.close();
                }
                if (driver != null) {
                    driver.stop();
                }
            }

            private void checkPipeline() {
                // Throws IllegalStateException with the pipeline's failure message, or a fixed
                // text when there is none, and passes its failure exception as the cause when
                // present.
                DataPipeline pipeline = this.pipeline;
                if (pipeline.isCorrectState()) {
                    return;
                }
                throw new IllegalStateException(pipeline.getFailedMessage().orElse("pipeline has no fail message."),
                        pipeline.getFailedException().orElse(null));
            }

            // Synchronized on the iterator, so concurrent calls from open and getBlockMeta build
            // at most one driver.
            private synchronized void initDriver() {
                if (driver == null) {
                    Config config = Config.newBuilder()
                            .setDirectMode()
                            .setServerIP(sourceNodeIp)
                            .setServerPreferPort(sourceNodePort)
                            .build();
                    // Each iterator gets its own driver instance, unlike the single shared session
                    // in ReadLocalTableDataSource.
                    driver = Driver.createInstance(config);
                }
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
