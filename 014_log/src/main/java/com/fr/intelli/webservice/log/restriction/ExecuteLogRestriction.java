/*
 * Template-visit condition matching the keyword against tname, displayName and username. It also
 * carries a sort key and direction for grouped statistics, which createQueryCondition does not
 * read.
 */
package com.fr.intelli.webservice.log.restriction;

/**
 * 模板访问日志的查询条件, 关键字匹配模板路径、模板名和用户名; 另带分组统计的排序项
 */
public class ExecuteLogRestriction extends BaseLogRestriction {

    /**
     * 分组统计时排序的统计项名
     */
    private String sortBy;
    /**
     * Stays false when the JSON omits it.
     */
    private boolean desc;

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public boolean isDesc() {
        return desc;
    }

    public void setDesc(boolean desc) {
        this.desc = desc;
    }

    @Override
    protected String[] keywordColumns() {
        return new String[]{"tname", "displayName", "username"};
    }
}
