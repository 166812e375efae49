/*
 * Extends the grammar check result with a missField flag and a list of business fields, and
 * narrows what counts as missing information to that flag alone. Equality and hashing chain
 * through the parent, then add the two new fields.
 */
package com.solberix.burger.api.bean.configuration.table.grammar;

import com.solberix.burger.api.bean.configuration.table.field.BusinessFieldBean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

public class ConfSelectFieldParseResultBean extends GrammarCheckResultBean {

    private boolean missField;
    private List<BusinessFieldBean> addedFields = new ArrayList<BusinessFieldBean>();

    public List<BusinessFieldBean> getAddedFields() {
        return addedFields;
    }

    public void setAddedFields(List<BusinessFieldBean> addedFields) {
        this.addedFields = addedFields;
    }

    @Override
    @JsonIgnore
    public boolean isMissInfo() {
        // Overrides the parent test, which checks the three miss lists and the source result; here
        // only missField decides, so a bean with entries in those lists but missField false
        // returns false. JsonIgnore keeps it from being written as a JSON property.
        return missField;
    }

    public boolean isMissField() {
        return missField;
    }

    public void setMissField(boolean missField) {
        this.missField = missField;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof ConfSelectFieldParseResultBean
                && super.equals(object)
                && AssistUtils.equals(this.missField, ((ConfSelectFieldParseResultBean) object).missField)
                && AssistUtils.equals(this.addedFields, ((ConfSelectFieldParseResultBean) object).addedFields);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), missField, addedFields);
    }

    @Override
    public ConfSelectFieldParseResultBean clone() {
        ConfSelectFieldParseResultBean config = new ConfSelectFieldParseResultBean();
        // These four setters are followed by super.cloneTo, which sets the same four lists again
        // and also sets sourceGrammarCheckResult, so cloneTo's values are the ones the copy keeps.
        config.setMissTableInfo(BeanCloneUtils.cloneBeans(super.getMissTableInfo()));
        config.setMissFieldInfo(BeanCloneUtils.cloneBeans(super.getMissFieldInfo()));
        config.setMissFormulateInfo(BeanCloneUtils.cloneBeans(super.getMissFormulateInfo()));
        config.setDsOutOfBoundsInfo(BeanCloneUtils.cloneBeans(super.getDsOutOfBoundsInfo()));
        config.setMissField(this.missField);
        config.setAddedFields(BeanCloneUtils.cloneBeans(this.addedFields));
        super.cloneTo(config);
        return config;
    }
}
