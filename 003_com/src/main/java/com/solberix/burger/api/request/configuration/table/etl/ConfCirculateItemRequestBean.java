/*
 * A request that pairs a business table with a CirculateOneFieldBean and an integer selected
 * value. Jackson exchanges the table and the circulate bean under the short JSON names "table" and
 * "circle". Equals, hashCode and clone each cover exactly these three fields, so adding a field
 * means updating all three methods.
 */
package com.solberix.burger.api.request.configuration.table.etl;

import com.solberix.burger.api.bean.configuration.table.BusinessTableBean;
import com.solberix.burger.api.bean.configuration.table.etl.operator.basic.CirculateOneFieldBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

public class ConfCirculateItemRequestBean implements Bean {
    @JsonProperty("table")
    private BusinessTableBean tableBean;
    /**
     * A primitive int, so it is 0 when not set, and it is compared by value in equals.
     */
    private int selected;
    @JsonProperty("circle")
    private CirculateOneFieldBean circleBean;

    public BusinessTableBean getTableBean() {
        return tableBean;
    }

    public void setTableBean(BusinessTableBean tableBean) {
        this.tableBean = tableBean;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public CirculateOneFieldBean getCircleBean() {
        return circleBean;
    }

    public void setCircleBean(CirculateOneFieldBean circleBean) {
        this.circleBean = circleBean;
    }

    @Override
    public boolean equals(Object obj) {
        // The int is compared first, and then the two beans are compared through
        // AssistUtils.equals.
        return obj instanceof ConfCirculateItemRequestBean
                && AssistUtils.equals(selected, ((ConfCirculateItemRequestBean) obj).selected)
                && AssistUtils.equals(tableBean, ((ConfCirculateItemRequestBean) obj).tableBean)
                && AssistUtils.equals(circleBean, ((ConfCirculateItemRequestBean) obj).circleBean);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals checks, so equal requests give equal hashes.
        return AssistUtils.hashCode(tableBean, selected, circleBean);
    }

    @Override
    public ConfCirculateItemRequestBean clone() {
        ConfCirculateItemRequestBean copy = new ConfCirculateItemRequestBean();
        // Both beans go through BeanCloneUtils.cloneBean while selected is copied by value. The
        // setter order does not matter because each setter touches a separate field.
        copy.setCircleBean(BeanCloneUtils.cloneBean(circleBean));
        copy.setSelected(selected);
        copy.setTableBean(BeanCloneUtils.cloneBean(tableBean));
        return copy;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
