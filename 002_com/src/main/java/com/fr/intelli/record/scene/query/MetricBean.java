/*
 * Fluent builder for one aggregate column passed to Metric.group. create() starts it, and each
 * chained method returns this. The get/set pairs expose the same five fields as a plain bean.
 */
package com.fr.intelli.record.scene.query;

import java.util.List;

/**
 * 分组统计项: 对字段filedName做type(count/sum/avg/max/min)统计, 结果列名为name
 */
public class MetricBean {

    private String filedName;
    private String name;
    private String type;
    private List<Object> filedFilter;
    private String asc;

    /**
     * All fields start null, and nothing is required or checked at build time.
     */
    public static MetricBean create() {
        return new MetricBean();
    }

    /**
     * Each builder method overwrites and returns this, so a later call on the same field wins.
     */
    public MetricBean filedName(String filedName) {
        this.filedName = filedName;
        return this;
    }

    public MetricBean name(String name) {
        this.name = name;
        return this;
    }

    public MetricBean type(String type) {
        this.type = type;
        return this;
    }

    /**
     * 只统计字段值在列表中的行
     */
    public MetricBean filedFilter(List<Object> filedFilter) {
        // The list is kept by reference, so later changes by the caller show up here.
        this.filedFilter = filedFilter;
        return this;
    }

    /**
     * 按本统计项排序, ASC或DESC
     */
    public MetricBean asc(String asc) {
        // Stored exactly as given; nothing checks that it is ASC or DESC.
        this.asc = asc;
        return this;
    }

    public String getFiledName() {
        return filedName;
    }

    public void setFiledName(String filedName) {
        this.filedName = filedName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Object> getFiledFilter() {
        return filedFilter;
    }

    public void setFiledFilter(List<Object> filedFilter) {
        this.filedFilter = filedFilter;
    }

    public String getAsc() {
        return asc;
    }

    public void setAsc(String asc) {
        this.asc = asc;
    }
}
