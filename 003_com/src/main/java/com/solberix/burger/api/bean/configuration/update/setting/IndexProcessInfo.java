/*
 * Carries two index counts, allIndex and alreadyIndex, and equals, hashCode and clone all cover
 * both.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class IndexProcessInfo implements Bean{
    private int allIndex;

    private int alreadyIndex;

    public int getAllIndex() {
        return allIndex;
    }

    public void setAllIndex(int allIndex) {
        this.allIndex = allIndex;
    }

    public int getAlreadyIndex() {
        return alreadyIndex;
    }

    /**
     * No check ties alreadyIndex to allIndex; any pair of ints is accepted, including negatives or
     * an alreadyIndex above allIndex.
     */
    public void setAlreadyIndex(int alreadyIndex) {
        this.alreadyIndex = alreadyIndex;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IndexProcessInfo
                && AssistUtils.equals(this.allIndex, ((IndexProcessInfo) o).allIndex)
                && AssistUtils.equals(this.alreadyIndex, ((IndexProcessInfo) o).alreadyIndex);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.allIndex, this.alreadyIndex);
    }

    /**
     * Both fields are ints, so the copy shares no state with this bean.
     */
    @Override
    public IndexProcessInfo clone() {
        IndexProcessInfo bean = new IndexProcessInfo();
        bean.setAllIndex(this.allIndex);
        bean.setAlreadyIndex(this.alreadyIndex);

        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
