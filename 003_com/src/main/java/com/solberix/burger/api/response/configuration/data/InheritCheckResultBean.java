/*
 * Wraps one list of SimpleTableFieldsBean entries under lackFieldInfo. Equality and hash depend
 * only on that list, and clone rebuilds the holder around the list returned by
 * BeanCloneUtils.cloneBeans.
 */
package com.solberix.burger.api.response.configuration.data;

import com.solberix.burger.api.response.configuration.table.SimpleTableFieldsBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class InheritCheckResultBean implements Bean {
    private List<SimpleTableFieldsBean> lackFieldInfo;

    public List<SimpleTableFieldsBean> getLackFieldInfo() {
        return lackFieldInfo;
    }

    public void setLackFieldInfo(List<SimpleTableFieldsBean> lackFieldInfo) {
        this.lackFieldInfo = lackFieldInfo;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof InheritCheckResultBean
                && AssistUtils.equals(this.lackFieldInfo,((InheritCheckResultBean) o).lackFieldInfo);
    }

    @Override
    public int hashCode() {
        // Consistent with equals, because both read only lackFieldInfo.
        return AssistUtils.hashCode(lackFieldInfo);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public InheritCheckResultBean clone() {
        // cloneBeans is used here since the list's element type is itself a Bean, unlike a plain
        // Object list.
        InheritCheckResultBean clone=new InheritCheckResultBean();
        clone.setLackFieldInfo(BeanCloneUtils.<SimpleTableFieldsBean>cloneBeans(lackFieldInfo));
        return clone;
    }
}
