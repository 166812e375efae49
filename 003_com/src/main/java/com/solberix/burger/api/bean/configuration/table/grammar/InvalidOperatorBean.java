/*
 * Pairs an int index with a grammar check result, with equals, hashCode and clone covering both
 * fields.
 */
package com.solberix.burger.api.bean.configuration.table.grammar;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class InvalidOperatorBean implements Bean {
    private int index;
    /**
     * Left null by the default constructor; clone passes it to BeanCloneUtils.cloneBean instead of
     * assigning it to the copy directly.
     */
    private GrammarCheckResultBean invalidInfo;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public GrammarCheckResultBean getInvalidInfo() {
        return invalidInfo;
    }

    public void setInvalidInfo(GrammarCheckResultBean invalidInfo) {
        this.invalidInfo = invalidInfo;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof InvalidOperatorBean
                && AssistUtils.equals(this.index, ((InvalidOperatorBean) object).index)
                && AssistUtils.equals(this.invalidInfo, ((InvalidOperatorBean) object).invalidInfo);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal beans hash alike.
        return AssistUtils.hashCode(index, invalidInfo);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public InvalidOperatorBean clone() {
        InvalidOperatorBean config = new InvalidOperatorBean();
        // The index is a primitive and is copied as is; it defaults to 0 when never set.
        config.setIndex(index);
        config.setInvalidInfo(BeanCloneUtils.cloneBean(this.invalidInfo));
        return config;
    }
}
