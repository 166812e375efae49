/*
 * Holds the filter, search, sort and paging choices for listing execution records and turns them
 * into query pieces. getConditionWithOutSort maps the time window, statuses, trigger methods,
 * dirty-data choice, source execution id and a record-id search into restrictions, skipping each
 * one whose input is empty or null. getSkip and getPageEntity carry paging, and getSortedEntity
 * carries ordering. Building the condition also widens the status list in place, so that call both
 * reads and changes this object.
 */
package com.fr.dp.devwork.instance.interfaces.dto;

import com.fr.dp.catalog.interfaces.dto.NodeFindDTO;
import com.fr.dp.devwork.instance.domain.dataobject.WorkExecRecordEntity;
import com.fr.dp.devwork.instance.domain.entities.PageEntity;
import com.fr.dp.devwork.instance.domain.entities.SortedEntity;
import com.fr.dp.devwork.instance.domain.entities.WorkExecRecordSortEntity;
import com.fr.dp.devwork.instance.domain.valueobject.DPTriggerMethod;
import com.fr.dp.devwork.instance.domain.valueobject.DirtyData;
import com.fr.dp.devwork.instance.domain.valueobject.ExecuteTaskStatus;
import com.fr.dp.devwork.instance.domain.valueobject.RecordDimension;
import com.fr.dp.util.ListUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.TimeUtil;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.condition.impl.QueryConditionImpl;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.query.restriction.impl.EqRestriction;
import com.fr.stable.query.restriction.impl.GtRestriction;
import com.fr.stable.query.restriction.impl.GteRestriction;
import com.fr.stable.query.restriction.impl.InRestriction;
import com.fr.stable.query.restriction.impl.LteRestriction;
import com.fr.stable.query.restriction.impl.OrRestriction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class RecordFilterDTO {

    /**
     * Search column value that makes the keyword an exact match on the record id in
     * getConditionWithOutSort.
     */
    public static final String RECORD_ID = "recordId";

    public static final String TASK_NAME = "taskName";

    /**
     * Start and finish are parsed with TimeUtil.getTimestamp, and both of them bound the record's
     * startTime column.
     */
    private String startTime;

    private String finishTime;

    private List<ExecuteTaskStatus> status;

    private List<DPTriggerMethod> triggerMethods;

    private DirtyData dirtyData;

    private String searchColumn;

    private String keyWord;

    private String sortColumn;

    private boolean latest;

    private boolean desc;

    private int numPerPage;

    private int page;

    private RecordDimension dimension;

    private NodeFindDTO nodeFindDTO;

    //工作流起源执行Id
    private String sourceExecuteId;


    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public List<ExecuteTaskStatus> getStatus() {
        return status;
    }

    public void setStatus(List<ExecuteTaskStatus> status) {
        this.status = status;
    }

    public List<DPTriggerMethod> getTriggerMethods() {
        return triggerMethods;
    }

    public void setTriggerMethods(List<DPTriggerMethod> triggerMethods) {
        this.triggerMethods = triggerMethods;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getSortColumn() {
        return sortColumn;
    }

    public void setSortColumn(String sortColumn) {
        this.sortColumn = sortColumn;
    }

    public boolean isLatest() {
        return latest;
    }

    public void setLatest(boolean latest) {
        this.latest = latest;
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

    public RecordDimension getDimension() {
        return dimension;
    }

    public void setDimension(RecordDimension dimension) {
        this.dimension = dimension;
    }

    public DirtyData getDirtyData() {
        return dirtyData;
    }

    public void setDirtyData(DirtyData dirtyData) {
        this.dirtyData = dirtyData;
    }

    public String getSearchColumn() {
        return searchColumn;
    }

    public void setSearchColumn(String searchColumn) {
        this.searchColumn = searchColumn;
    }

    public NodeFindDTO getNodeFindDTO() {
        return nodeFindDTO;
    }

    public void setNodeFindDTO(NodeFindDTO nodeFindDTO) {
        this.nodeFindDTO = nodeFindDTO;
    }

    public String getSourceExecuteId() {
        return sourceExecuteId;
    }

    public void setSourceExecuteId(String sourceExecuteId) {
        this.sourceExecuteId = sourceExecuteId;
    }

    /**
     * Rows to pass over before the current page, with pages counted from 1. For example, 20 per
     * page on page 3 gives 20 * 2 = 40, and page 0 or 1 gives 0. The cast to long happens before
     * the multiply, so large values don't overflow int.
     */
    public long getSkip(){
        return ((long)getNumPerPage()) * Math.max(getPage() - 1, 0);
    }
    
    public QueryCondition getConditionWithOutSort() {
        QueryCondition queryCondition = new QueryConditionImpl();
        
        // Both bounds filter on startTime, so the window picks records by when they began; an
        // empty or null string leaves that side open.
        if (StringUtils.isNotEmpty(startTime)) {
            queryCondition.addRestriction(new GteRestriction("startTime", TimeUtil.getTimestamp(startTime)));
        }
        if (StringUtils.isNotEmpty(finishTime)) {
            queryCondition.addRestriction(new LteRestriction("startTime", TimeUtil.getTimestamp(finishTime)));
        }
        // RUNNING also matches INITIAL records, and ERROR also matches FAIL. The extra values are
        // appended to this DTO's own list, so the list must be modifiable, and a second call
        // appends them again; the HashSet copy drops the repeats.
        if (!ListUtil.isEmpty(status)) {
            if (status.contains(ExecuteTaskStatus.RUNNING)) {
                status.add(ExecuteTaskStatus.INITIAL);
            }
            if (status.contains(ExecuteTaskStatus.ERROR)) {
                status.add(ExecuteTaskStatus.FAIL);
            }
            queryCondition.addRestriction(new InRestriction("taskStatus", new HashSet<>(status)));
        }
        if (!ListUtil.isEmpty(triggerMethods)) {
            queryCondition.addRestriction(new InRestriction("triggerMethod", new HashSet<>(triggerMethods)));
        }
        // EXISTENCE means more than zero dirty rows. NONEXISTENCE treats a null column and zero
        // alike as none. Any other value, null included, adds no restriction.
        if (getDirtyData() == DirtyData.EXISTENCE){
            queryCondition.addRestriction(new GtRestriction("dirtyDataNum", 0L));
        } else if (getDirtyData() == DirtyData.NONEXISTENCE){
            List<Restriction> restrictions = new ArrayList<Restriction>();
            restrictions.add(new EqRestriction("dirtyDataNum",null));
            restrictions.add(new EqRestriction("dirtyDataNum",0L));
            queryCondition.addRestriction(new OrRestriction(restrictions));
        }
        if (sourceExecuteId != null){
            queryCondition.addRestriction(new EqRestriction("sourceExecuteId", sourceExecuteId));
        }

        // Only the record-id search becomes a restriction here, as an exact match on id; a keyword
        // under any other search column, TASK_NAME included, adds nothing in this method.
        if (RECORD_ID.equals(getSearchColumn()) && !StringUtils.isEmpty(getKeyWord())) {
            queryCondition.addRestriction(RestrictionFactory.eq("id", getKeyWord()));
        }
        // Caps the condition with count(1), so only one row is asked for.
        if (latest) {
            queryCondition.count(1L);
        }
        return queryCondition;
    }

    /**
     * Passes the raw page and size; unlike getSkip, a page below 1 is not clamped here.
     */
    public PageEntity getPageEntity(){
        return new PageEntity(getPage(),getNumPerPage());
    }

    public SortedEntity<WorkExecRecordEntity> getSortedEntity(){

        // A null or empty sortColumn yields null rather than a default order, so callers must
        // check the result before using it.
        if (StringUtils.isEmpty(sortColumn)){
            return null;
        }

        return new WorkExecRecordSortEntity(getSortColumn(), isDesc());

    }
}
