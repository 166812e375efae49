/*
 * Persistent row of fine_label_index that links a label id to a related object id. It converts to
 * and from the LabelIndex bean used by the controllers.
 */
package com.fr.decision.label.entity;

import com.fr.decision.label.data.LabelIndex;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

/**
 * 标签关联表
 */
@Entity
@Table(name = "fine_label_index")
public class LabelIndexEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;

    @Column(name = "labelId")
    private String labelId;

    @Column(name = "relatedId")
    private String relatedId;

    public LabelIndexEntity() {
    }

    public String getLabelId() {
        return labelId;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public String getRelatedId() {
        return relatedId;
    }

    public void setRelatedId(String relatedId) {
        this.relatedId = relatedId;
    }

    /**
     * Copies all three values, including the id held on BaseEntity, so the row keeps the bean's
     * id.
     */
    public static LabelIndexEntity fromBean(LabelIndex index) {
        LabelIndexEntity entity = new LabelIndexEntity();
        entity.setId(index.getId());
        entity.setLabelId(index.getLabelId());
        entity.setRelatedId(index.getRelatedId());
        return entity;
    }

    /**
     * Reverse of fromBean, building the bean with its chaining setters.
     */
    public LabelIndex createBean() {
        return new LabelIndex().id(getId()).labelId(labelId).relatedId(relatedId);
    }
}
