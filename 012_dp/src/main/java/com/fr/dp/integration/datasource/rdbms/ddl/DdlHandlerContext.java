package com.fr.dp.integration.datasource.rdbms.ddl;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.general.domain.entities.bean.CaseRule;
import com.fr.dp.general.domain.entities.bean.mapping.MappingRule;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.util.Configuration;

import java.util.List;
import java.util.function.Function;

/**
 * What a DDL handler works with: the target table and its column mapping (live, updated as
 * columns are added), how source column names map to target names, whether DDL is applied to
 * the target, the naming rule of new columns, the task log and the listener of DDL results.
 */
public class DdlHandlerContext {

    private final List<Configuration> columnConfigs;

    private final DBTable targetDbTable;

    private final Function<String, String> sourceColNameToTargetColNameFunc;

    private final boolean applyDdl;

    private final CaseRule caseRule;

    private final RealtimeLogAdapter logAdapter;

    private final RealTimeConsumerEventListener eventListener;

    private final MappingRule mappingRule;

    public DdlHandlerContext(List<Configuration> columnConfigs, DBTable targetDbTable,
                             Function<String, String> sourceColNameToTargetColNameFunc, boolean isApplyDdl,
                             CaseRule caseRule, RealtimeLogAdapter logAdapter,
                             RealTimeConsumerEventListener eventListener, MappingRule mappingRule) {
        this.columnConfigs = columnConfigs;
        this.targetDbTable = targetDbTable;
        this.sourceColNameToTargetColNameFunc = sourceColNameToTargetColNameFunc;
        this.applyDdl = isApplyDdl;
        this.caseRule = caseRule;
        this.logAdapter = logAdapter;
        this.eventListener = eventListener;
        this.mappingRule = mappingRule;
    }

    public List<Configuration> getColumnConfigs() {
        return columnConfigs;
    }

    public DBTable getTargetDbTable() {
        return targetDbTable;
    }

    /**
     * The target column the source column is written to, or null when it is not mapped.
     */
    public String getTargetColumnFromSourceColumn(String sourceColumnName) {
        return sourceColNameToTargetColNameFunc.apply(sourceColumnName);
    }

    public boolean isApplyDdl() {
        return applyDdl;
    }

    public CaseRule getCaseRule() {
        return caseRule;
    }

    public RealtimeLogAdapter getLogAdapter() {
        return logAdapter;
    }

    public RealTimeConsumerEventListener getEventListener() {
        return eventListener;
    }

    public MappingRule getMappingRule() {
        return mappingRule;
    }
}
