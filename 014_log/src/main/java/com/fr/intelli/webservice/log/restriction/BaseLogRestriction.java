/*
 * Query parameters bound from front-end JSON, with unknown fields ignored, that
 * createQueryCondition turns into one QueryCondition. The time bounds, keyword OR, paging and
 * reverse time sort are shared, and subclasses only choose the keyword columns by overriding
 * keywordColumns.
 */
package com.fr.intelli.webservice.log.restriction;

import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 日志查询条件: 时间范围、关键字与分页(页码从1开始, 条数为0时不分页)。由前端传来的json转换而来
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseLogRestriction {

    private static final String TIME = "time";

    private Date start;
    private Date end;
    private String keyword;
    /**
     * Counts from one, and values below 1 behave as page 1.
     */
    private int page;
    /**
     * Page size, where zero or a negative value returns all matching rows.
     */
    private int count;

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * @return 按时间倒序的查询条件
     */
    public QueryCondition createQueryCondition() {
        QueryCondition condition = QueryFactory.create();
        // Either bound may be absent, and both are inclusive.
        if (start != null) {
            condition.addRestriction(RestrictionFactory.gte(TIME, start));
        }
        if (end != null) {
            condition.addRestriction(RestrictionFactory.lte(TIME, end));
        }
        if (StringUtils.isNotEmpty(keyword)) {
            List<Restriction> likes = new ArrayList<Restriction>();
            for (String column : keywordColumns()) {
                likes.add(RestrictionFactory.like(column, keyword));
            }
            // An empty column array adds no OR, so in the base class the keyword has no effect.
            if (!likes.isEmpty()) {
                condition.addRestriction(RestrictionFactory.or(likes));
            }
        }
        if (count > 0) {
            // For example, page 3 with count 20 skips 40 rows, and page 0 acts as page 1. The long
            // cast keeps page times count from overflowing int.
            condition.skip((long) Math.max(page - 1, 0) * count).count(count);
        }
        // The sort on time is added last, after every filter and the paging.
        condition.addSort(TIME, true);
        return condition;
    }

    /**
     * @return 关键字模糊匹配的列, 没有时关键字不参与查询
     */
    protected String[] keywordColumns() {
        return new String[0];
    }
}
