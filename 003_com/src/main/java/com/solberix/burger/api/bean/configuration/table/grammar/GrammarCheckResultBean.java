/*
 * Collects the findings of a grammar check: lists of missing fields, missing tables, missing
 * formulas and out-of-bounds data sizes, plus a nested simpler result for the source. isMissInfo
 * sums these up as one flag. cloneTo is the shared copy step used both by clone here and by the
 * subclass ConfSelectFieldParseResultBean. Every list starts empty and the nested result starts
 * non-null.
 */
package com.solberix.burger.api.bean.configuration.table.grammar;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.utils.CollectionUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

public class GrammarCheckResultBean implements Bean {
    private List<MissFieldInfo> missFieldInfo = new ArrayList<MissFieldInfo>();
    private List<MissTableInfo> missTableInfo = new ArrayList<MissTableInfo>();
    private List<MissFormulateInfo> missFormulateInfo = new ArrayList<MissFormulateInfo>();
    private List<DSOutOfBoundsInfo> dsOutOfBoundsInfo = new ArrayList<DSOutOfBoundsInfo>();
    /**
     * Starts non-null, but the setter accepts null, which is why isMissInfo checks it before
     * calling it.
     */
    private SimpleGrammarCheckResultBean sourceGrammarCheckResult = new SimpleGrammarCheckResultBean();

    @JsonIgnore
    public boolean isMissInfo() {
        // True when any of the three miss lists has entries or the source result itself reports
        // missing info. dsOutOfBoundsInfo is not part of this test, so out-of-bounds entries alone
        // leave it false. JsonIgnore keeps it out of the serialized form.
        return CollectionUtils.isNotEmpty(missFieldInfo)
                || CollectionUtils.isNotEmpty(missTableInfo)
                || CollectionUtils.isNotEmpty(missFormulateInfo)
                || ((sourceGrammarCheckResult != null) && sourceGrammarCheckResult.isMissInfo());
    }

    public List<MissFieldInfo> getMissFieldInfo() {
        return missFieldInfo;
    }

    public void setMissFieldInfo(List<MissFieldInfo> missFieldInfo) {
        this.missFieldInfo = missFieldInfo;
    }

    public List<MissTableInfo> getMissTableInfo() {
        return missTableInfo;
    }

    public void setMissTableInfo(List<MissTableInfo> missTableInfo) {
        this.missTableInfo = missTableInfo;
    }

    public List<MissFormulateInfo> getMissFormulateInfo() {
        return missFormulateInfo;
    }

    public void setMissFormulateInfo(List<MissFormulateInfo> missFormulateInfo) {
        this.missFormulateInfo = missFormulateInfo;
    }

    public List<DSOutOfBoundsInfo> getDsOutOfBoundsInfo() {
        return dsOutOfBoundsInfo;
    }

    public void setDsOutOfBoundsInfo(List<DSOutOfBoundsInfo> dsOutOfBoundsInfo) {
        this.dsOutOfBoundsInfo = dsOutOfBoundsInfo;
    }

    public SimpleGrammarCheckResultBean getSourceGrammarCheckResult() {
        return sourceGrammarCheckResult;
    }

    public void setSourceGrammarCheckResult(SimpleGrammarCheckResultBean sourceGrammarCheckResult) {
        this.sourceGrammarCheckResult = sourceGrammarCheckResult;
    }

    @Override
    public boolean equals(Object object) {
        // Compares all five fields, including the nested source result.
        return object instanceof GrammarCheckResultBean
                && AssistUtils.equals(this.missFieldInfo, ((GrammarCheckResultBean) object).missFieldInfo)
                && AssistUtils.equals(this.missTableInfo, ((GrammarCheckResultBean) object).missTableInfo)
                && AssistUtils.equals(this.missFormulateInfo, ((GrammarCheckResultBean) object).missFormulateInfo)
                && AssistUtils.equals(this.dsOutOfBoundsInfo, ((GrammarCheckResultBean) object).dsOutOfBoundsInfo)
                && AssistUtils.equals(this.sourceGrammarCheckResult, ((GrammarCheckResultBean) object).sourceGrammarCheckResult);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares.
        return AssistUtils.hashCode(missFieldInfo, missTableInfo, missFormulateInfo, dsOutOfBoundsInfo, sourceGrammarCheckResult);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public GrammarCheckResultBean clone() {
        GrammarCheckResultBean config = new GrammarCheckResultBean();
        // Delegates to cloneTo, so the copy logic sits in one place shared with subclasses.
        cloneTo(config);
        return config;
    }

    /**
     * Sets all five fields on the target from this bean through BeanCloneUtils. A subclass calls
     * it after setting its own fields, so a field added here reaches every subclass clone that
     * calls it.
     */
    protected void cloneTo(GrammarCheckResultBean config) {
        config.setMissTableInfo(BeanCloneUtils.cloneBeans(this.missTableInfo));
        config.setMissFieldInfo(BeanCloneUtils.cloneBeans(this.missFieldInfo));
        config.setMissFormulateInfo(BeanCloneUtils.cloneBeans(this.missFormulateInfo));
        config.setDsOutOfBoundsInfo(BeanCloneUtils.cloneBeans(this.dsOutOfBoundsInfo));
        config.setSourceGrammarCheckResult(BeanCloneUtils.cloneBean(this.sourceGrammarCheckResult));
    }
}
