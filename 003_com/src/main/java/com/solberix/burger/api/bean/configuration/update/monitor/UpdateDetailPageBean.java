/*
 * Returns one page of update details: a count of finished tasks, a count of expected tasks, a
 * total row count and the UpdateDetailDataBean rows of the page. equals, hashCode and clone each
 * cover all four fields. The three counts are plain ints set independently of the data list.
 */
package com.solberix.burger.api.bean.configuration.update.monitor;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class UpdateDetailPageBean implements Bean {
    private static final long serialVersionUID = -4877247106831057134L;
    /**
     * Nothing in this class relates finishTaskSize to expectTaskSize, or either of them to the
     * size of data.
     */
    private int finishTaskSize;
    private int expectTaskSize;
    /**
     * Set separately from data, so it can differ from data.size().
     */
    private int totalRowSize;
    private List<UpdateDetailDataBean> data;

    public int getFinishTaskSize() {
        return finishTaskSize;
    }

    public void setFinishTaskSize(int finishTaskSize) {
        this.finishTaskSize = finishTaskSize;
    }

    public int getExpectTaskSize() {
        return expectTaskSize;
    }

    public void setExpectTaskSize(int expectTaskSize) {
        this.expectTaskSize = expectTaskSize;
    }

    public int getTotalRowSize() {
        return totalRowSize;
    }

    public void setTotalRowSize(int totalRowSize) {
        this.totalRowSize = totalRowSize;
    }

    public List<UpdateDetailDataBean> getData() {
        return data;
    }

    public void setData(List<UpdateDetailDataBean> data) {
        this.data = data;
    }

    @Override
    public boolean equals(Object obj) {
        // The three int counts are autoboxed for AssistUtils.equals, and the data list is compared
        // through the same helper.
        return obj instanceof UpdateDetailPageBean
                && AssistUtils.equals(finishTaskSize, ((UpdateDetailPageBean) obj).finishTaskSize)
                && AssistUtils.equals(expectTaskSize, ((UpdateDetailPageBean) obj).expectTaskSize)
                && AssistUtils.equals(totalRowSize, ((UpdateDetailPageBean) obj).totalRowSize)
                && AssistUtils.equals(data, ((UpdateDetailPageBean) obj).data);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(finishTaskSize, expectTaskSize, totalRowSize, data);
    }

    @Override
    public UpdateDetailPageBean clone() {
        UpdateDetailPageBean bean = new UpdateDetailPageBean();
        bean.setFinishTaskSize(finishTaskSize);
        bean.setExpectTaskSize(expectTaskSize);
        bean.setTotalRowSize(totalRowSize);
        // data goes through BeanCloneUtils.cloneBeans, as the sort list in
        // UpdateDetailConditionBean does. The three counts are primitives and are copied by value.
        bean.setData(BeanCloneUtils.cloneBeans(data));
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
