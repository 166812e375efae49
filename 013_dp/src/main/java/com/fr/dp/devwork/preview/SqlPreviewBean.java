/*
 * Holds an SQL preview response as field descriptions plus value rows; the rows have the
 * List<List<Object>> shape that PreviewUtils.recordsToPreview produces.
 */
package com.fr.dp.devwork.preview;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;

import java.util.List;

/**
 * sql预览返回对象
 */
public class SqlPreviewBean {
    /**
     * 字段列表
     */
    private List<SqlFieldBean> fields;
    /**
     * 数据行
     */
    private List<List<Object>> data;

    public SqlPreviewBean() {

    }

    /**
     * Keeps both lists as given; the no-arg constructor leaves them null until the setters run.
     */
    public SqlPreviewBean(List<SqlFieldBean> fields, List<List<Object>> data) {
        this.fields = fields;
        this.data = data;
    }

    public List<SqlFieldBean> getFields() {
        return fields;
    }

    public void setFields(List<SqlFieldBean> fields) {
        this.fields = fields;
    }

    public List<List<Object>> getData() {
        return data;
    }

    public void setData(List<List<Object>> data) {
        this.data = data;
    }
}
