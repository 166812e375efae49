/*
 * Contract for storing, reading, updating and deleting dirty records of pipeline tasks. Records
 * are addressed by pipeline id, task id and dirty-data id. Each record carries its content, an
 * offset and error details. Listing methods page with a page number and a page size, and some
 * removals also take a Communication.
 */
package com.fr.dp.integration.core.dirty;

import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.dirty.DirtyDataErrorType;
import com.fr.dp.integration.core.dirty.bean.DirtyDataBean;
import com.fr.dp.integration.core.dirty.bean.DirtyDataCode;
import com.fr.dp.integration.core.dirty.bean.DirtyDataIdKeyBean;
import com.fr.dp.integration.core.dirty.bean.DirtyDataIdOffsetBean;
import com.fr.dp.integration.core.dirty.bean.DirtyDataVO;
import com.fr.dp.integration.core.statistics.communication.Communication;

import java.util.List;

public interface PipelineDirtyDataService {

    /**
     * 通过id查询脏数据
     *
     * @param id
     * @return
     */
    DirtyDataBean getById(String id);

    /**
     * 添加一条脏数据
     *
     * @param id
     */
    void saveDirtyData(String pipelineId, String taskId, String taskName, String record, String id, Long offset, DirtyDataErrorBean errorBean, int errorCode, String errorMsg);

    /**
     * 删除数据
     *
     * @param communication
     * @param pipelineId
     * @param taskId
     */
    void removeDirtyData(String pipelineId, String taskId, Communication communication);

    /**
     * 删除数据
     * @param pipelineId
     * @param taskId
     * @param communication
     * @param dirtyIds
     */
    void removeDirtyData(String pipelineId, String taskId, List<String> dirtyIds, Communication communication);

    /**
     * 找出所有脏数据
     *
     * @param pipelineId
     * @param taskId
     * @param page
     * @param pageSize
     * @return
     */
    List<DirtyDataVO> getDirtyData(String pipelineId, String taskId, long page, long pageSize);

    /**
     * Takes the failing row as a list of converted strings plus a Throwable, where saveDirtyData
     * takes one record string with an error bean, code and message.
     */
    void saveFullSyncDirtyData(String pipelineId, String taskId, String tableName, List<String> convertRecord, Throwable t);

    /**
     * Looks up the offset for each given dirty id within one pipeline.
     */
    List<DirtyDataIdOffsetBean> getOffsets(String pipelineId, List<String> dirtyIds);

    /**
     * Same lookup as the overload above, also limited to one task.
     */
    List<DirtyDataIdOffsetBean> getOffsets(String pipelineId, String taskId, List<String> dirtyIds);

    void removeIds(List<String> dirtyIds);

    /**
     * Takes a single fullSync string and returns id and key pairs.
     */
    List<DirtyDataIdKeyBean> getIdKeyBeans(String fullSync);

    /**
     * Pages like getDirtyData but returns DirtyDataBean entities instead of DirtyDataVO views.
     */
    List<DirtyDataBean> getDirtyDataEntities(String pipelineId, String taskId, long page, long pageSize);

    void removeTaskDirtyData(String taskId);

    /**
     * Replaces the code list of the record with the given id.
     */
    void updateDirtyDataCode(String srcId, List<DirtyDataCode> factDirtyDataCodeList);

    void removeById(String srcId);

    /**
     * Records a Kafka error type for a pipeline and task.
     */
    void updateKafkaError(String pipelineId, String taskId, DirtyDataErrorType type);

    /**
     * Sets a new offset on one dirty record.
     */
    void updateDirtyDataOffset(String dirtyId, long offset);

    String getDirtyDataDetail(String id);

    /**
     * Counts the dirty records of a task, for use alongside the paged reads.
     */
    int getDirtyDataCount(String pipelineId, String taskId);
}
