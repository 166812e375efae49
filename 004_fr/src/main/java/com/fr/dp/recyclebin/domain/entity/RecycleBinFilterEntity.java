/*
 * Turns the recycle-bin paging request into a record filter, a sort order and a start offset. of()
 * copies every field from the DTO. getFilter combines the keyword, creator, deleter and
 * delete-time checks, and in each check an unset criterion lets every record through.
 * getComparator and skip give the ordering and the offset for the page.
 */
package com.fr.dp.recyclebin.domain.entity;

import com.fr.common.util.Collections;
import com.fr.dp.recyclebin.interfaces.dto.RecycleBinFilterDTO;
import com.fr.third.jodd.util.StringUtil;

import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * @decription 数据回收站分页过滤实体
 **/
public class RecycleBinFilterEntity {

    /**
     * 根据任务名称搜索
     */
    private String keyword;
    /**
     * 任务创建者筛选
     */
    private List<String> creators;
    /**
     * 任务删除者筛选
     */
    private List<String> deleters;
    /**
     * 任务删除时间筛选起始时间
     */
    private long startTime;
    /**
     * 任务删除时间筛选结束时间
     */
    private long endTime;
    /**
     * 删除时间排序
     */
    private String sortColumn;
    /**
     * 升降序
     */
    private boolean desc;
    /**
     * 返回量
     */
    private int numPerPage;
    /**
     * 当前页
     */
    private int page;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public List<String> getCreators() {
        return creators;
    }

    public void setCreators(List<String> creators) {
        this.creators = creators;
    }

    public List<String> getDeleters() {
        return deleters;
    }

    public void setDeleters(List<String> deleters) {
        this.deleters = deleters;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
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

    /**
     * Copies each field directly, with no defaults added; the DTO's keyword comes from getKeyWord.
     */
    public static RecycleBinFilterEntity of(RecycleBinFilterDTO recycleBinFilterDTO) {
        RecycleBinFilterEntity recycleBinFilterEntity = new RecycleBinFilterEntity();
        recycleBinFilterEntity.setKeyword(recycleBinFilterDTO.getKeyWord());
        recycleBinFilterEntity.setCreators(recycleBinFilterDTO.getCreators());
        recycleBinFilterEntity.setDeleters(recycleBinFilterDTO.getDeleters());
        recycleBinFilterEntity.setStartTime(recycleBinFilterDTO.getStartTime());
        recycleBinFilterEntity.setEndTime(recycleBinFilterDTO.getEndTime());
        recycleBinFilterEntity.setSortColumn(recycleBinFilterDTO.getSortColumn());
        recycleBinFilterEntity.setDesc(recycleBinFilterDTO.isDesc());
        recycleBinFilterEntity.setNumPerPage(recycleBinFilterDTO.getNumPerPage());
        recycleBinFilterEntity.setPage(recycleBinFilterDTO.getPage());
        return recycleBinFilterEntity;
    }

    /**
     * A record is kept only if all four checks pass; the checks run in this order and stop at the
     * first failure.
     */
    public Predicate<RecycleBinRecordEntity> getFilter() {
        return (recycleBinEntity) -> isContainsKeyword(recycleBinEntity)
                && isTargetCreator(recycleBinEntity)
                && isTargetDeleter(recycleBinEntity)
                && isTargetTime(recycleBinEntity);
    }

    /**
     * A null or empty keyword matches everything; otherwise String.contains does a case-sensitive
     * substring match on the task name.
     */
    private boolean isContainsKeyword(RecycleBinRecordEntity recycleBinRecordEntity) {
        return StringUtil.isEmpty(this.keyword) ||
                recycleBinRecordEntity.getTaskName().contains(this.keyword);
    }

    /**
     * A null or empty deleter list disables this check; otherwise the record's deleter must equal
     * one of the listed names.
     */
    private boolean isTargetDeleter(RecycleBinRecordEntity recycleBinRecordEntity) {
        return Collections.isEmpty(this.deleters) ||
                this.deleters.contains(recycleBinRecordEntity.getDeleter());
    }

    /**
     * Same rule as the deleter check, applied to the creator.
     */
    private boolean isTargetCreator(RecycleBinRecordEntity recycleBinRecordEntity) {
        return Collections.isEmpty(this.creators) ||
                this.creators.contains(recycleBinRecordEntity.getCreator());
    }

    /**
     * A bound of 0 leaves that side open, and both bounds are inclusive. Example: with start 100
     * and end 200, delete times 100 and 200 pass, while 99 and 201 fail.
     */
    private boolean isTargetTime(RecycleBinRecordEntity recycleBinRecordEntity) {
        if (this.startTime != 0) {
            if (recycleBinRecordEntity.getDeleteTime() < this.startTime) {
                return false;
            }
        }
        if (this.endTime != 0) {
            if (recycleBinRecordEntity.getDeleteTime() > this.endTime) {
                return false;
            }
        }
        return true;
    }

    /**
     * Orders only by delete time, ascending, and reverses it when desc is set.
     */
    public Comparator<RecycleBinRecordEntity> getComparator() {
        Comparator<RecycleBinRecordEntity> comparator =
                (o1, o2) -> Long.compare(o1.getDeleteTime(), o2.getDeleteTime());
        return this.desc ? comparator.reversed() : comparator;
    }

    /**
     * Pages start at 1: page 3 with 20 per page skips 40 records, while page 0 would give -20.
     */
    public int skip() {
        return (this.page - 1) * this.numPerPage;
    }
}
