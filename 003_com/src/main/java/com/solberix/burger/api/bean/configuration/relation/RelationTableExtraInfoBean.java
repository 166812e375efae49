/*
 * Wraps a table's single transfer name as a value object whose equality, hash and copy all depend
 * on that one string.
 */
package com.solberix.burger.api.bean.configuration.relation;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class RelationTableExtraInfoBean implements Bean{
    private String transferName;

    /**
     * clone uses this constructor and then sets transferName; without that call the copy would
     * keep it null.
     */
    public RelationTableExtraInfoBean() {
    }

    public RelationTableExtraInfoBean(String transferName) {
        this.transferName = transferName;
    }

    public String getTransferName() {
        return transferName;
    }

    public void setTransferName(String transferName) {
        this.transferName = transferName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RelationTableExtraInfoBean && AssistUtils.equals(this.transferName, ((RelationTableExtraInfoBean) o).transferName);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.transferName);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * The copy shares the same String reference, which cannot change because Java strings are
     * immutable.
     */
    @Override
    public RelationTableExtraInfoBean clone() {
        RelationTableExtraInfoBean bean = new RelationTableExtraInfoBean();
        bean.setTransferName(this.transferName);
        return bean;
    }
}
