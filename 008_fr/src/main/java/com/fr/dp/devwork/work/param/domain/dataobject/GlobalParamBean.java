/*
 * Mutable holder for one global param: its id and name, the value and its type, creator and
 * creation time, a list of GlobalParamUpdateDetailBean entries, reader and output settings as
 * untyped maps, and paramType. It is filled either by the no-arg constructor plus setters or by
 * the ten-argument constructor, which sets every field at once. Each field has a plain getter and
 * setter, and none of them checks, converts or copies what it is given.
 */
package com.fr.dp.devwork.work.param.domain.dataobject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A global param as exchanged with the front end. paramType "DYNAMIC" marks a param whose value
 * is read by the reader/output configs.
 */
public class GlobalParamBean {

    private String id;

    private String name;

    private String valueType;

    private String value;

    private String creator;

    /**
     * Kept as a raw long; the bean does not fix its unit.
     */
    private long createTime;

    /**
     * Starts as an empty list only with the no-arg constructor. The full constructor and
     * setUpdateDetail store whatever is passed, null included.
     */
    private List<GlobalParamUpdateDetailBean> updateDetail = new ArrayList<>();

    /**
     * reader and output stay null until set, so callers must handle a missing map.
     */
    private Map<String, Object> reader;

    private Map<String, Object> output;

    private String paramType;

    public GlobalParamBean() {
    }

    /**
     * Lists and maps are stored as passed, not copied, so later changes the caller makes to them
     * show up in this bean.
     */
    public GlobalParamBean(String id, String name, String valueType, String value, String creator,
                           long createTime, List<GlobalParamUpdateDetailBean> updateDetail,
                           Map<String, Object> reader, Map<String, Object> output, String paramType) {
        this.id = id;
        this.name = name;
        this.valueType = valueType;
        this.value = value;
        this.creator = creator;
        this.createTime = createTime;
        this.updateDetail = updateDetail;
        this.reader = reader;
        this.output = output;
        this.paramType = paramType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns the held list itself, so adding to it changes this bean's history.
     */
    public List<GlobalParamUpdateDetailBean> getUpdateDetail() {
        return updateDetail;
    }

    public void setUpdateDetail(List<GlobalParamUpdateDetailBean> updateDetail) {
        this.updateDetail = updateDetail;
    }

    public Map<String, Object> getReader() {
        return reader;
    }

    public void setReader(Map<String, Object> reader) {
        this.reader = reader;
    }

    public Map<String, Object> getOutput() {
        return output;
    }

    public void setOutput(Map<String, Object> output) {
        this.output = output;
    }

    public String getParamType() {
        return paramType;
    }

    public void setParamType(String paramType) {
        this.paramType = paramType;
    }
}
