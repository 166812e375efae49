/*
 * Request form of the field-id-list bean: it reuses the list held by FieldIdListResponseBean and
 * adds request-typed equality, hashing and copying. Equality requires the other object to be a
 * FieldIdListRequestBean and then defers to the superclass comparison.
 */
package com.solberix.burger.api.request.configuration.table.field;

import com.solberix.burger.api.response.configuration.table.field.FieldIdListResponseBean;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;

public class FieldIdListRequestBean extends FieldIdListResponseBean {

    @Override
    public boolean equals(Object obj) {
        return obj instanceof FieldIdListRequestBean && super.equals(obj);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode());
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public FieldIdListRequestBean clone() {
        FieldIdListRequestBean requestBean = new FieldIdListRequestBean();
        // A fresh ArrayList gives the clone its own list, so adding or removing ids on one bean
        // does not touch the other; a null list stays null instead of failing in the ArrayList
        // constructor.
        requestBean.setFieldIdList(getFieldIdList() == null ? null : new ArrayList<String>(getFieldIdList()));
        return requestBean;
    }
}
