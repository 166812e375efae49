/*
 * Declares the service contract for pipeline tasks: reading source column metadata and primary-key
 * and editability info, building column mappings for one table, a group or several tables at once,
 * saving task configuration, and reading or updating task and source-table records. Several update
 * and lookup methods come in overloads, and some of them take a DAOContext so the call can run
 * inside a data-access context the caller already holds. Only signatures are given here, so the
 * behaviour lives in implementations.
 */
package com.fr.dp.work.domain.application.service;

import com.fr.dp.bean.ConnTableInfo;
import com.fr.dp.bean.PipelineGroupMappingBean;
import com.fr.dp.bean.PipelineMultiTableMappingBean;
import com.fr.dp.bean.PipelineTableMappingBean;
import com.fr.dp.conf.bean.PipelineTaskStatus;
import com.fr.dp.conf.bean.PkAndEditableInfo;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.conf.entity.PipelineTargetTableEntity;
import com.fr.dp.conf.entity.PipelineTaskEntity;
import com.fr.dp.conf.service.dto.PipelineTaskAllConfigDTO;
import com.fr.dp.conf.service.dto.config.PipelineTaskConfigDTO;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckExecutorResult;
import com.fr.dp.work.domain.dataobject.LogicalDeleteAndUpdateTimestampConfigBean;
import com.fr.dp.work.domain.dataobject.MultiMappingColumnsBean;
import com.fr.dp.work.domain.dataobject.TableMappingColumnsBean;
import com.fr.dp.work.domain.dataobject.TablesPrimaryKeysInfoRequestBean;
import com.fr.dp.work.domain.dto.GroupColumnDTO;
import com.fr.dp.work.domain.dto.PipelineConnectionCheckBean;
import com.fr.dp.work.domain.dto.PipelineConnectionCheckItemBean;
import com.fr.dp.work.domain.dto.PipelineGroupColumnRequest;
import com.fr.dp.work.domain.dto.StartPointRangeBean;
import com.fr.dp.work.domain.entity.TaskBaseConfigBean;
import com.fr.stable.db.dao.DAOContext;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface PipelineTaskService {

    List<DialectMetaColumn> getSourceTableColumn(ConnTableInfo connTableInfo);

    PkAndEditableInfo getTablesPkAndEditableInfo(TablesPrimaryKeysInfoRequestBean requestBean);

    TableMappingColumnsBean getTableMappingOfOneTable(PipelineTableMappingBean mappingBean);

    TableMappingColumnsBean getGroupMapping(PipelineGroupMappingBean request);

    GroupColumnDTO getGroupColumns(PipelineGroupColumnRequest request);

    /**
     * Takes the source and target table entity lists of one task together in a single call.
     */
    void updatePipelineTableEntities(String taskId, List<PipelineSourceTableEntity> sourceTableEntities,
                                     List<PipelineTargetTableEntity> targetTableEntities);

    PipelineTaskConfigDTO saveTask(String id, PipelineTaskAllConfigDTO taskAllConfig);

    TaskBaseConfigBean getTaskBaseConfig(String taskId);

    List<PipelineTaskEntity> getAllTaskInfo();

    PipelineTaskEntity getTaskInfo(String taskId);

    /**
     * The three overloads differ only in what they add: nothing, a status message, or a DAOContext
     * supplied by the caller; taskId is marked NotNull in each.
     */
    void updatePipelineTaskStatus(@NotNull String taskId, PipelineTaskStatus pipelineTaskStatus);

    void updatePipelineTaskStatus(@NotNull String taskId, PipelineTaskStatus pipelineTaskStatus, String message);

    void updatePipelineTaskStatus(@NotNull String taskId, PipelineTaskStatus pipelineTaskStatus, DAOContext daoContext);

    /**
     * 更新任务启动时间和删除草稿
     *
     * @param taskId    任务id
     * @param startTime 启动时间
     */
    void updateStartTimeAndDeleteDraft(@NotNull String taskId, long startTime);

    /**
     * Bulk form of the full-sync flag update, taking a list of source table entity ids; the
     * overload below sets the same flag for a single table id.
     */
    void updatePipelineSourceTableFullSyncStatus(@NotNull String taskId, List<String> tableEntityIds, boolean status);

    void updatePipelineSourceTableFullSyncStatus(@NotNull String taskId, String tableId, boolean status);

    PipelineSourceTableEntity getPipelineSourceTableEntity(@NotNull String taskId, @NotNull String tableId);

    /**
     * Returns the source and target entities of one table mapping as a Pair, read through the
     * caller's DAOContext.
     */
    Pair<PipelineSourceTableEntity, PipelineTargetTableEntity> getPipelineTableMapping(@NotNull String taskId,
                                                                                       @NotNull String tableId, DAOContext daoContext);

    LogicalDeleteAndUpdateTimestampConfigBean getLogicalDeleteAndUpdateTimestampDefaultConfig(String currentTableName);


    /**
     * Lists the check items for a connection under a read mode; checkConnection takes a request
     * naming a connection, an item and a read mode.
     */
    List<PipelineConnectionCheckItemBean> getConnectionItems(String connectionName, String readModeName);

    ConnectionCheckExecutorResult checkConnection(PipelineConnectionCheckBean checkBean);

    /**
     * 获取启动点的范围
     *
     * @param taskId        任务id
     * @param tableEntityId 表实体id
     * @return 启动点范围信息
     */
    StartPointRangeBean getStartPointRange(String taskId, String tableEntityId) throws Exception;

    /**
     * Handles several tables in one request; the result keeps per-table mappings and per-group
     * mappings in separate maps.
     */
    MultiMappingColumnsBean getMappingOfMultiTable(PipelineMultiTableMappingBean requestBean);
}
