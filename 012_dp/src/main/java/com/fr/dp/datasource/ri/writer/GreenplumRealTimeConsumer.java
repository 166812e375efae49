/*
 * Copy-mode real-time writer for Greenplum that wraps every load in optimizer settings on the same
 * statement. beforeLoad turns the GPORCA optimizer on or off according to the server
 * configuration, and afterLoad runs the dialect's reset statement. Failures in either step are
 * logged and do not stop the load.
 */
package com.fr.dp.datasource.ri.writer;

import com.fr.dp.config.FDLPipelineServerConfig;
import com.fr.dp.datasource.dialect.DPGreenPlumDialect;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;

import java.sql.Statement;

public class GreenplumRealTimeConsumer extends AbstractCopyRealTimeConsumer {

    /**
     * Read from the server configuration once per consumer, when it is constructed; later
     * configuration changes do not reach an existing consumer.
     */
    private final boolean enableGPORCAOptimizer = FDLPipelineServerConfig.getInstance().getEnableGPORCAOptimizerOfGreenPlumTarget();

    public GreenplumRealTimeConsumer(RealTimeTaskConfig realTimeTaskConfig, Configuration tableConfig, RealtimeLogAdapter logAdapter, RealTimeConsumerEventListener listener) {
        super(realTimeTaskConfig, tableConfig, logAdapter, listener);
    }
    @Override
    protected void beforeLoad(Statement statement) {
        try {
            if (enableGPORCAOptimizer) {
                statement.execute(((DPGreenPlumDialect) dialect).openOptimizerSql());
            } else {
                statement.execute(((DPGreenPlumDialect) dialect).closeOptimizerSql());
            }
        } catch (Exception e) {
            DPLogger.getLogger().error(String.format("GreenplumRealTimeConsumer set optimizer[%s] error", enableGPORCAOptimizer), e);
        }
    }

    @Override
    protected void afterLoad(Statement statement) {
        try {
            statement.execute(((DPGreenPlumDialect) dialect).resetOptimizerSql());
        } catch (Exception e) {
            DPLogger.getLogger().error("GreenplumRealTimeConsumer reset optimizer error", e);
        }
    }

    @Override
    protected RdbmsDatasource getDataSource() {
        return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("greenplum");
    }

}
