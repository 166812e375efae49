/*
 * Holds advanced search filters for time-scheduled plans: keyword, attribute statuses, plan types,
 * three time ranges and schedule statuses. It also carries sort and paging settings and a catalog
 * node lookup. isEmpty reports whether any filter or sort column was given. The next-execute-time
 * checks tell callers whether the sort or a filter depends on rules' next run times.
 */
package com.fr.dp.plan.interfaces.dto;

import com.fr.common.util.Collections;
import com.fr.dp.catalog.interfaces.dto.NodeFindDTO;
import com.fr.dp.plan.domain.entity.TimeSearchEntity;
import com.fr.dp.plan.domain.valueobject.PlanType;
import com.fr.dp.util.StringUtils;

import java.util.List;

/**
 * @desciption: 封装高级搜索条件
 */
public class TimeSchedulePlanOpsSearchDTO {
    private String keyWord;
    private List<Integer> attributeStatus;
    private List<PlanType> planTypes;
    private TimeSearchEntity scheduleEndTime;
    private TimeSearchEntity nextExecuteTime;
    private TimeSearchEntity scheduleStartTime;
    private List<String> scheduleStatuses;
    /**
     * sortColumn and desc here are separate fields from the field and desc held inside sort.
     * isEmpty reads only sortColumn.
     */
    private String sortColumn;
    private SortedDTO sort;
    private boolean desc;
    private int numPerPage;
    private int page;
    private NodeFindDTO nodeFindDTO;

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public List<Integer> getAttributeStatus() {
        return attributeStatus;
    }

    public void setAttributeStatus(List<Integer> attributeStatus) {
        this.attributeStatus = attributeStatus;
    }

    public TimeSearchEntity getNextExecuteTime() {
        return nextExecuteTime;
    }

    public void setNextExecuteTime(TimeSearchEntity nextExecuteTime) {
        this.nextExecuteTime = nextExecuteTime;
    }

    public TimeSearchEntity getScheduleEndTime() {
        return scheduleEndTime;
    }

    public void setScheduleEndTime(TimeSearchEntity scheduleEndTime) {
        this.scheduleEndTime = scheduleEndTime;
    }

    public TimeSearchEntity getScheduleStartTime() {
        return scheduleStartTime;
    }

    public void setScheduleStartTime(TimeSearchEntity scheduleStartTime) {
        this.scheduleStartTime = scheduleStartTime;
    }

    public String getSortColumn() {
        return sortColumn;
    }

    public void setSortColumn(String sortColumn) {
        this.sortColumn = sortColumn;
    }

    public boolean isDesc() {
        return desc;
    }

    public void setDesc(boolean desc) {
        this.desc = desc;
    }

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

    /**
     * The keyword, attributeStatus, planTypes and sortColumn go through the helpers. The three
     * TimeSearchEntity fields and scheduleStatuses are called directly, so all four must be
     * non-null. sort, paging and nodeFindDTO do not affect the result.
     */
    public boolean isEmpty() {
        return StringUtils.isEmpty(keyWord)
                && Collections.isEmpty(attributeStatus)
                && nextExecuteTime.isEmpty()
                && scheduleEndTime.isEmpty()
                && scheduleStartTime.isEmpty()
                && scheduleStatuses.isEmpty()
                && Collections.isEmpty(planTypes)
                && StringUtils.isEmpty(sortColumn);
    }

    public SortedDTO getSort() {
        return sort;
    }

    public void setSort(SortedDTO sort) {
        this.sort = sort;
    }

    public List<String> getScheduleStatuses() {
        return scheduleStatuses;
    }

    public void setScheduleStatuses(List<String> scheduleStatuses) {
        this.scheduleStatuses = scheduleStatuses;
    }

    public List<PlanType> getPlanTypes() {
        return planTypes;
    }

    public void setPlanTypes(List<PlanType> planTypes) {
        this.planTypes = planTypes;
    }

    /**
     * sort must be non-null. The result is true if the list is sorted by next execute time or
     * filtered on it.
     */
    public boolean isContainsNextExecuteTimeCondition() {
        return sort.isSortedByNextExecuteTime() || isContainsNextExecuteTimeFilter();
    }

    /**
     * nextExecuteTime must be non-null.
     */
    public boolean isContainsNextExecuteTimeFilter() {
        return !nextExecuteTime.isEmpty();
    }
}
