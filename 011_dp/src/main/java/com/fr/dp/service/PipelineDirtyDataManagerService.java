package com.fr.dp.service;

import com.fr.dp.bean.PipelineTableIdBean;
import com.fr.dp.bean.PipelineTaskDirtyDataVO;
import com.fr.dp.integration.core.dirty.bean.DirtyDataDetailVO;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

/**
 * @Description: 脏数据相关查询服务
 **/
public interface PipelineDirtyDataManagerService {

    /**
     * Dirty-data summary per table of one task, limited to the start to end window.
     */
    List<PipelineTaskDirtyDataVO> getTableInfos(String taskId, long start, long end);

    DirtyDataDetailVO getTableInfo(String taskID, String dpSourceTableId, long start, long end);

    /**
     * Writes its result directly into the servlet response.
     */
    void createAndCompress(HttpServletResponse response, PipelineTableIdBean dto);

    /**
     * Detail of one dirty record, or null when no record of that task has the id.
     */
    String getDirtyDataDetail(String taskId, String realName);

}
