/*
 * Declares the session operations the adapter runs against the engine: administration of table
 * spaces, schemas, tables and resource spaces, opening transactions, row counts and statistics,
 * physical planning, and inspection of master, worker and task state. Most administrative calls
 * return an InfoResult or StringListResult. The interface extends Closeable, so a session can be
 * used in try-with-resources.
 */
package com.solberix.adapt.polars.spi;

import com.lorbenex.polars.DropSchemaInfo;
import com.lorbenex.polars.LoadSchemaInfo;
import com.lorbenex.polars.SchemaDescription;
import com.lorbenex.polars.UnloadSchemaInfo;
import com.lorbenex.polars.api.APIExperimentExtends;
import com.lorbenex.polars.api.InfoResult;
import com.lorbenex.polars.api.OperationChannel;
import com.lorbenex.polars.api.ResourceSpaceInfo;
import com.lorbenex.polars.api.Result;
import com.lorbenex.polars.api.StringListResult;
import com.lorbenex.polars.api.lake.LakeBaseOperation;
import com.lorbenex.polars.api.meta.ResourceInfoType;
import com.lorbenex.polars.api.node.NodeDetailInfo;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.cluster.node.NodeSelector;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.column.statistics.Statistics;
import com.solberix.adapt.polars.impl.bean.TaskInfoBean;
import com.solberix.adapt.polars.impl.bean.WorkerInfoBean;
import com.solberix.adapt.polars.impl.session.NodeStateBean;
import com.solberix.adapt.polars.impl.session.WorkerMetaBean;
import com.solberix.adapt.polars.impl.utils.TableName2BlockIter;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;
import java.util.Optional;

public interface SessionBI extends Closeable {
    StringListResult getTableSpaces();

    InfoResult ensureTableSpace(String tableSpaceName);

    InfoResult deleteTableSpace(String tableSpaceName);

    StringListResult getSchemaNames(String tableSpaceName);

    InfoResult createSchema(SchemaDescription schemaDescription);

    InfoResult dropSchema(DropSchemaInfo dropSchemaInfo);

    InfoResult loadSchema(LoadSchemaInfo loadSchemaInfo);

    InfoResult unloadSchema(UnloadSchemaInfo unloadSchemaInfo);

    StringListResult getSchemaTableNames(String tableSpaceName,String schemaName);

    InfoResult createTable(TableInfoBI tableInfo);

    InfoResult deleteTable(String tableSpaceName, String schemaName, String tableName);

    /**
     * Unlike the neighbouring table calls, this returns a plain Result. ResultUtils.unwrap can
     * narrow it to the expected type, or turn an ErrorResult into an exception.
     */
    Result getTableInfo(String tableSpaceName, String schemaName, String tableName);

    /**
     * Transactions are opened per table space; no schema or table is passed here.
     */
    TransactionBI begin(String tableSpaceName);

    InfoResult createResourceSpace(ResourceSpaceInfo resourceSpaceInfo);

    InfoResult deleteResourceSpace(String resourceSpaceName);

    InfoResult getResourceSpace(String resourceinfoName);

    InfoResult getResourceInfo(ResourceInfoType resourceType);

    Statistics getOrCalculateTableStatistics(String tableSpace, String schemaName, String tableName,List<String> cols);

    long getOrCalculateRowCount(String tableSpace, String schemaName, String tableName);

    long calculateRowCountByScan(String tableSpace, String schemaName, String tableName);

    /**
     * Mind the parameter order: the attribute list comes before schemaName here, while the other
     * counting methods take table space, schema and table in a row.
     */
    long calculateDistinctCount(String tableSpace, List<String> attributes, String schemaName, String tableName);

    APIExperimentExtends provideExtends();

    BlockMeta explainPhysicalMeta(String plannerNode, RelationNode planner);

    List<NodeDetailInfo> getMaster();

    List<NodeDetailInfo> getWorkers();

    List<NodeDetailInfo> getNodesByRelation(RelationNode planner);

    List<NodeStateBean> getNodeStateBeans();

    /**
     * Apart from the inherited close, these three inspection calls are the only ones declaring
     * IOException, so callers must handle it.
     */
    List<WorkerMetaBean> getWorkerMetaBeans() throws IOException;

    /**
     * The Optional return lets the lookup report that there is no result without using null.
     */
    Optional<TaskInfoBean> getLastTaskInfoBean(String taskId) throws IOException;

    List<WorkerInfoBean> getWorkerInfoBeans() throws IOException;

    LakeBaseOperation getLakeBaseOperation();

    /**
     * Channels and node lists can be scoped with a NodeSelector, the same type QueryResultBI keeps
     * for translating errors.
     */
    OperationChannel openOperationChannel(final NodeSelector nodeSelector);

    List<NodeDetailInfo> getNodesBySelector(final NodeSelector selector);

    TableName2BlockIter getTableName2BlockIter(final String tableSpaceName);

}
