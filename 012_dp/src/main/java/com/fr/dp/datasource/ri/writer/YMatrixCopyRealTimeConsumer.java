/*
 * Loads real-time changes into YMatrix through the COPY-based consumer it extends, and only adds
 * optimizer session control around each load. Whether the optimizer is used is read once from the
 * server configuration at construction. beforeLoad turns the optimizer on or off, and afterLoad
 * resets it. Errors from these statements are logged and swallowed, so the load itself still goes
 * ahead.
 */
package com.fr.dp.datasource.ri.writer;

import com.fr.dp.config.FDLPipelineServerConfig;
import com.fr.dp.datasource.dialect.DPYMatrixDialect;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;

import java.sql.Statement;

public class YMatrixCopyRealTimeConsumer extends AbstractCopyRealTimeConsumer {
    /**
     * Fixed for this consumer's lifetime. A change in the server configuration takes effect only
     * for consumers built afterwards.
     */
    private final boolean enableGPORCAOptimizer;

    public YMatrixCopyRealTimeConsumer(
            RealTimeTaskConfig realTimeTaskConfig,
            Configuration tableConfig,
            RealtimeLogAdapter logAdapter,
            RealTimeConsumerEventListener listener) {
        super(realTimeTaskConfig, tableConfig, logAdapter, listener);
        enableGPORCAOptimizer = FDLPipelineServerConfig.getInstance().getEnableGPORCAOptimizerOfGreenPlumTarget();
    }

    @Override
    protected void beforeLoad(Statement statement) {
        try {
            if (enableGPORCAOptimizer) {
                // Relies on dialect being a DPYMatrixDialect; otherwise the ClassCastException is
                // caught below and only logged.
                statement.execute(((DPYMatrixDialect) dialect).openOptimizerSql());
            } else {
                statement.execute(((DPYMatrixDialect) dialect).closeOptimizerSql());
            }
        } catch (Exception e) {
            DPLogger.getLogger().error(String.format("YMatrixCopyRealTimeConsumer set optimizer[%s] error", enableGPORCAOptimizer), e);
        }
    }

    @Override
    protected void afterLoad(Statement statement) {
        try {
            // Runs after each load to reset the optimizer setting made in beforeLoad, whichever
            // way it was set.
            statement.execute(((DPYMatrixDialect) dialect).resetOptimizerSql());
        } catch (Exception e) {
            DPLogger.getLogger().error("YMatrixCopyRealTimeConsumer reset optimizer error", e);
        }
    }

    @Override
    protected RdbmsDatasource getDataSource() {
        // Looked up in the datasource registry by the key "ymatrix".
        return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("ymatrix");
    }
}
