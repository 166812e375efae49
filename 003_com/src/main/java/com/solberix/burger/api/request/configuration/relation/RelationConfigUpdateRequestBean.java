/*
 * Carries an update to a table relation: the new relation, the old relation and an engine type.
 * Both relations are RelationConfigRecordRequestBean values, and each of them holds its own engine
 * type as well, so three engine type strings can travel in one request with nothing here tying
 * them together. equals, hashCode and clone cover all three fields, and clone copies each relation
 * through BeanCloneUtils.cloneBean.
 */
package com.solberix.burger.api.request.configuration.relation;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

public class RelationConfigUpdateRequestBean implements Bean {
    /**
     * The explicit names match the field names, so the JSON keys are relation and oldRelation,
     * while engineType has no annotation and takes its key from Jackson's default naming.
     */
    @JsonProperty("relation")
    private RelationConfigRecordRequestBean relation;
    @JsonProperty("oldRelation")
    private RelationConfigRecordRequestBean oldRelation;
    private String engineType;

    public RelationConfigRecordRequestBean getRelation() {
        return relation;
    }

    public void setRelation(RelationConfigRecordRequestBean relation) {
        this.relation = relation;
    }

    public RelationConfigRecordRequestBean getOldRelation() {
        return oldRelation;
    }

    public void setOldRelation(RelationConfigRecordRequestBean oldRelation) {
        this.oldRelation = oldRelation;
    }

    public String getEngineType() {
        return engineType;
    }

    public void setEngineType(String engineType) {
        this.engineType = engineType;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RelationConfigUpdateRequestBean
                && AssistUtils.equals(this.relation, ((RelationConfigUpdateRequestBean) obj).relation)
                && AssistUtils.equals(this.oldRelation, ((RelationConfigUpdateRequestBean) obj).oldRelation)
                && AssistUtils.equals(this.engineType, ((RelationConfigUpdateRequestBean) obj).engineType);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.relation, this.oldRelation, this.engineType);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public RelationConfigUpdateRequestBean clone() {
        RelationConfigUpdateRequestBean cloneBean = new RelationConfigUpdateRequestBean();
        cloneBean.setRelation(BeanCloneUtils.cloneBean(this.relation));
        cloneBean.setOldRelation(BeanCloneUtils.cloneBean(this.oldRelation));
        // The engine type is set directly, since a String is immutable.
        cloneBean.setEngineType(this.engineType);
        return cloneBean;
    }
}
