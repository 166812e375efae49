package com.fr.dp.integration.datasource.rdbms.ddl;

import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.general.domain.entities.bean.CaseRule;
import com.fr.dp.general.domain.entities.bean.mapping.MappingRule;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.util.Configuration;

import java.sql.SQLException;
import java.util.List;
import java.util.function.Function;

/**
 * Context of a DDL handler writing to a relational target: the target's dialect and datasource,
 * and an executor on the target connection for DDL and dictionary queries.
 */
public class DefaultDdlHandlerContext extends DdlHandlerContext {

    private final DPDialect dialect;

    private final RdbmsDatasource datasource;

    private final JDBCExecutor executor;

    public DefaultDdlHandlerContext(List<Configuration> columnConfigs, DBTable targetDbTable, DPDialect dialect,
                                    RdbmsDatasource datasource, Function<String, String> sourceColNameToTargetColNameFunc,
                                    boolean isApplyDdl, CaseRule caseRule, RealtimeLogAdapter logAdapter,
                                    RealTimeConsumerEventListener eventListener, MappingRule mappingRule,
                                    JDBCExecutor executor) {
        super(columnConfigs, targetDbTable, sourceColNameToTargetColNameFunc, isApplyDdl, caseRule, logAdapter, eventListener, mappingRule);
        this.dialect = dialect;
        this.datasource = datasource;
        this.executor = executor;
    }

    public DPDialect getDialect() {
        return dialect;
    }

    public RdbmsDatasource getDatasource() {
        return datasource;
    }

    public JDBCExecutor getExecutor() {
        return executor;
    }

    /**
     * Runs a query on the target.
     */
    public <R> R queryResult(String sql, JDBCExecutor.ResultSetVisitor<R> visitor) throws SQLException {
        return executor.queryResult(sql, visitor, false);
    }

    /**
     * Runs the statements on the target, in order; the first failure stops.
     */
    public void execute(List<String> sqls) throws SQLException {
        executor.execute(null, false, sqls.toArray(new String[0]));
    }
}
