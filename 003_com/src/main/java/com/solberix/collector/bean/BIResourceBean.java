/*
 * One monitoring reading, tagged with its source, module and an optional type; it has no setters,
 * and equality and hashing cover all four fields.
 */
package com.solberix.collector.bean;

import com.fr.stable.AssistUtils;

public class BIResourceBean {
    private String sourceID;    //生成监控数据源的ID，一般是生成当前监控指标的类名
    private String module;      // 监控指标所属的模块
    private double value;       // 当前的监控数值
    private String type;        // 数据源自定义类型（例如模块名称）

    /**
     * Leaves type null; use the four-argument form to set it.
     */
    public BIResourceBean(String sourceID, String module, double value) {
        this.sourceID = sourceID;
        this.module = module;
        this.value = value;
    }

    public BIResourceBean(String sourceID, String module, double value, String type) {
        this.sourceID = sourceID;
        this.module = module;
        this.value = value;
        this.type = type;
    }

    public String getSourceID() {
        return sourceID;
    }

    public String getModule() {
        return module;
    }

    public double getValue() {
        return value;
    }

    public String getType() {
        return type;
    }

    /**
     * Compares value, sourceID, module and type through AssistUtils; hashCode below draws on the
     * same four fields, so a field added here must be added there too.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof BIResourceBean && AssistUtils.equals(this.value, ((BIResourceBean) o).value)
                && AssistUtils.equals(this.sourceID, ((BIResourceBean) o).sourceID)
                && AssistUtils.equals(this.module, ((BIResourceBean) o).module)
                && AssistUtils.equals(this.type, ((BIResourceBean) o).type);
    }

    @Override
    public int hashCode() {
        // value is boxed to a Double inside the array before hashing.
        return AssistUtils.hashCode(new Object[]{sourceID, module, value, type});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
