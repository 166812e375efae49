/*
 * Pairs a list of UpdateErrorInfoBean entries with a separate long totalRowSize. The count is
 * never derived from the list, so a caller must set both.
 */
package com.solberix.burger.api.bean.configuration.update.monitor;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class UpdateErrorInfoPageBean implements Bean {
    private static final long serialVersionUID = 7017491609030260813L;
    private List<UpdateErrorInfoBean> errorInfoBeans;
    private long totalRowSize;

    /**
     * Returns the stored list reference itself, so changes a caller makes to it show up in this
     * bean.
     */
    public List<UpdateErrorInfoBean> getErrorInfoBeans() {
        return errorInfoBeans;
    }

    public void setErrorInfoBeans(List<UpdateErrorInfoBean> errorInfoBeans) {
        this.errorInfoBeans = errorInfoBeans;
    }

    public long getTotalRowSize() {
        return totalRowSize;
    }

    public void setTotalRowSize(long totalRowSize) {
        this.totalRowSize = totalRowSize;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares totalRowSize directly with == as a primitive long, while the list goes through
        // AssistUtils.equals.
        return obj instanceof UpdateErrorInfoPageBean
                && this.totalRowSize == ((UpdateErrorInfoPageBean) obj).totalRowSize
                && AssistUtils.equals(this.errorInfoBeans, ((UpdateErrorInfoPageBean) obj).errorInfoBeans);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(errorInfoBeans, totalRowSize);
    }

    @Override
    public UpdateErrorInfoPageBean clone() {
        UpdateErrorInfoPageBean updateErrorInfoPageBean = new UpdateErrorInfoPageBean();
        // The list is passed through BeanCloneUtils.cloneBeans rather than handed over directly.
        // totalRowSize is a primitive and is copied by value.
        updateErrorInfoPageBean.setErrorInfoBeans(BeanCloneUtils.cloneBeans(errorInfoBeans));
        updateErrorInfoPageBean.setTotalRowSize(totalRowSize);
        return updateErrorInfoPageBean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
