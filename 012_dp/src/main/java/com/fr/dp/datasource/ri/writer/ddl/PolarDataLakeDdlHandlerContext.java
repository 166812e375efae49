/*
 * Extends the shared DDL handler context with the two objects the lake handler needs to send table
 * changes: the operation that applies them and the identifier of the table they target. Both are
 * set once in the constructor and are only read afterwards.
 */
package com.fr.dp.datasource.ri.writer.ddl;

import com.lorbenex.polars.api.lake.LakeBaseOperation;
import com.lorbenex.polars.api.lake.TableIdentifier;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.general.domain.entities.bean.CaseRule;
import com.fr.dp.general.domain.entities.bean.mapping.MappingRule;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.integration.datasource.rdbms.ddl.DdlHandlerContext;
import com.fr.dp.util.Configuration;

import java.util.List;
import java.util.function.Function;

public class PolarDataLakeDdlHandlerContext extends DdlHandlerContext{
    private final LakeBaseOperation lakeBaseOperation;
    private final TableIdentifier tableIdentifier;

    /**
     * The first eight arguments go unchanged to the base context; the last two are kept for
     * getLakeBaseOperation and getTableIdentifier.
     */
    public PolarDataLakeDdlHandlerContext(List<Configuration> columnConfigs, DBTable targetDbTable, Function<String, String> sourceColNameToTargetColNameFunc, boolean isApplyDdl, CaseRule caseRule, RealtimeLogAdapter logAdapter, RealTimeConsumerEventListener listener, MappingRule mappingRule, LakeBaseOperation lakeBaseOperation, TableIdentifier tableIdentifier) {
        super(columnConfigs, targetDbTable, sourceColNameToTargetColNameFunc, isApplyDdl, caseRule, logAdapter, listener, mappingRule);
        this.lakeBaseOperation = lakeBaseOperation;
        this.tableIdentifier = tableIdentifier;
    }

    public LakeBaseOperation getLakeBaseOperation() {
        return lakeBaseOperation;
    }

    public TableIdentifier getTableIdentifier() {
        return tableIdentifier;
    }
}
