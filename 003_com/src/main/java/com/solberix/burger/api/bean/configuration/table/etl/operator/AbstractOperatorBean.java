/*
 * Holds the state shared by the ETL operator beans: a custom name, a comment, three ordered
 * string-to-string field maps, a disable flag and an id. Subclasses add a typed value, their own
 * type code and visitor dispatch. Their clone() creates the concrete instance and calls
 * cloneValueTo to fill the shared part before setting the value. Equality and hashing here cover
 * only the shared fields, and each subclass combines them with its own value.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.LinkedHashMap;

public abstract class AbstractOperatorBean implements OperatorBean {
    protected String customName;
    protected String comment;
    /**
     * The maps start empty rather than null and are LinkedHashMaps, so iteration follows insertion
     * order; a setter can still replace them with null.
     */
    protected LinkedHashMap<String, String> originToNewFieldNameMap = new LinkedHashMap<String, String>();
    protected LinkedHashMap<String, String> sourceToResultFieldNameMap = new LinkedHashMap<String, String>();
    private LinkedHashMap<String, String> sourceToResultFieldIdMap = new LinkedHashMap<String, String>();
    /**
     * A new operator is enabled until setDisable(true) is called.
     */
    private boolean disable = false;
    private String id;

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * The getters hand out the live map, so changes made through the returned map alter this bean
     * and its equality.
     */
    public LinkedHashMap<String, String> getOriginToNewFieldNameMap() {
        return originToNewFieldNameMap;
    }

    public void setOriginToNewFieldNameMap(LinkedHashMap<String, String> originToNewFieldNameMap) {
        this.originToNewFieldNameMap = originToNewFieldNameMap;
    }

    public LinkedHashMap<String, String> getSourceToResultFieldNameMap() {
        return sourceToResultFieldNameMap;
    }

    public void setSourceToResultFieldNameMap(LinkedHashMap<String, String> sourceToResultFieldNameMap) {
        this.sourceToResultFieldNameMap = sourceToResultFieldNameMap;
    }

    public LinkedHashMap<String, String> getSourceToResultFieldIdMap() {
        return sourceToResultFieldIdMap;
    }

    public void setSourceToResultFieldIdMap(LinkedHashMap<String, String> sourceToResultFieldIdMap) {
        this.sourceToResultFieldIdMap = sourceToResultFieldIdMap;
    }

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Copies the fields shared by all operator beans into the given bean. Used by the clone() of the subclasses
     * to avoid duplicated code.
     */
    protected AbstractOperatorBean cloneValueTo(AbstractOperatorBean clone) {
        clone.setCustomName(customName);
        clone.setComment(comment);
        // The maps go through BeanCloneUtils.clone while the strings and the boolean are assigned
        // directly; the same bean is returned so callers can keep using it.
        clone.setOriginToNewFieldNameMap(BeanCloneUtils.clone(originToNewFieldNameMap));
        clone.setSourceToResultFieldNameMap(BeanCloneUtils.clone(sourceToResultFieldNameMap));
        clone.setSourceToResultFieldIdMap(BeanCloneUtils.clone(sourceToResultFieldIdMap));
        clone.setDisable(disable);
        clone.setId(id);
        return clone;
    }

    /**
     * Redeclared abstract so every concrete operator must supply its own clone, typed to itself.
     */
    @Override
    public abstract Bean clone();


    @Override
    public boolean equals(Object o) {
        // Any AbstractOperatorBean subclass passes this instanceof check, so the concrete
        // subclasses add their own class test before calling super.equals; the type code is not
        // compared here.
        return o instanceof AbstractOperatorBean &&
                AssistUtils.equals(disable, ((AbstractOperatorBean) o).disable) &&
                AssistUtils.equals(customName, ((AbstractOperatorBean) o).customName) &&
                AssistUtils.equals(comment, ((AbstractOperatorBean) o).comment) &&
                AssistUtils.equals(originToNewFieldNameMap, ((AbstractOperatorBean) o).originToNewFieldNameMap) &&
                AssistUtils.equals(sourceToResultFieldNameMap, ((AbstractOperatorBean) o).sourceToResultFieldNameMap) &&
                AssistUtils.equals(sourceToResultFieldIdMap, ((AbstractOperatorBean) o).sourceToResultFieldIdMap) &&
                AssistUtils.equals(id, ((AbstractOperatorBean) o).id);
    }


    @Override
    public int hashCode() {
        // Hashes the same seven fields equals compares, keeping the hashes of equal beans equal.
        return AssistUtils.hashCode(customName, comment, originToNewFieldNameMap, sourceToResultFieldNameMap,
                sourceToResultFieldIdMap, disable, id);
    }
}
