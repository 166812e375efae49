/*
 * Plain bean for one link between a label and the id of the object it marks, with ordinary setters
 * and chaining methods that return this.
 */
package com.fr.decision.label.data;

/**
 * 标签与被标记对象的一条关联
 */
public class LabelIndex {

    private String id;
    private String labelId;
    private String relatedId;

    public LabelIndex() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Chaining form of setId, used together with labelId and relatedId by
     * LabelIndexEntity.createBean.
     */
    public LabelIndex id(String id) {
        this.id = id;
        return this;
    }

    public String getLabelId() {
        return labelId;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public LabelIndex labelId(String labelId) {
        this.labelId = labelId;
        return this;
    }

    public String getRelatedId() {
        return relatedId;
    }

    public void setRelatedId(String relatedId) {
        this.relatedId = relatedId;
    }

    public LabelIndex relatedId(String relatedId) {
        this.relatedId = relatedId;
        return this;
    }
}
