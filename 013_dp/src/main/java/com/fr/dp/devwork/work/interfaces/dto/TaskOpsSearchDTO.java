/*
 * Collects the query for searching tasks in operations: a column to search with its keyword,
 * status filters keyed by status type, sort order, paging, the catalog node selected in the tree,
 * and a flag for logs at scheduled run times. Every field is read and written through plain
 * getters and setters; the filter map's setter is named setConfigStatus while its getter is
 * getConfigFilters. The class holds no logic of its own.
 */
package com.fr.dp.devwork.work.interfaces.dto;

import com.fr.dp.catalog.interfaces.dto.NodeFindDTO;

import java.util.List;
import java.util.Map;

public class TaskOpsSearchDTO {
    /**
     * Column names a caller can put in searchColumn; nothing in this class checks searchColumn
     * against them.
     */
    public static final String TASK_ID = "taskId";

    public static final String TASK_NAME = "taskName";
    /**
     * 例如 任务名/责任人/id...
     */
    private String searchColumn;
    /**
     * 搜索key字符串
     */
    private String keyWord;
    /**
     * 可以有多种状态筛选，比如后台状态，配置状态等
     * key为状态类型，value的list可以包含多个具体的状态
     */
    private Map<String, List<String>> configFilters;
    /**
     * 是否降序，默认不降序
     */
    private boolean desc;
    /**
     * 根据页容量分页
     */
    private int numPerPage;
    /**
     * 显示第几页
     */
    private int page;
    /**
     * 左侧目录树中选中的目录
     */
    private NodeFindDTO nodeFindDTO;
    /**
     * 是否仅展示运行时点的日志
     */
    private boolean inScheduleTime;

    public String getSearchColumn() {
        return searchColumn;
    }

    public void setSearchColumn(String searchColumn) {
        this.searchColumn = searchColumn;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public Map<String, List<String>> getConfigFilters() {
        return configFilters;
    }

    public void setConfigStatus(Map<String, List<String>> configFilters) {
        this.configFilters = configFilters;
    }

    public boolean isDesc() {
        return desc;
    }

    public void setDesc(boolean desc) {
        this.desc = desc;
    }

    /**
     * Like page, this int is 0 when never set, and this class makes no range check on either
     * value.
     */
    public int getNumPerPage() {
        return numPerPage;
    }

    public void setNumPerPage(int numPerPage) {
        this.numPerPage = numPerPage;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public NodeFindDTO getNodeFindDTO() {
        return nodeFindDTO;
    }

    public void setNodeFindDTO(NodeFindDTO nodeFindDTO) {
        this.nodeFindDTO = nodeFindDTO;
    }

    public boolean isInScheduleTime() {
        return inScheduleTime;
    }

    public void setInScheduleTime(boolean inScheduleTime) {
        this.inScheduleTime = inScheduleTime;
    }
}
