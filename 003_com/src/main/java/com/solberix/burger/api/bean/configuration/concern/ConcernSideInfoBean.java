/*
 * Describes one side of a concern: a name, a transfer name, an int type code and a list of
 * SimpleRelateFieldBean entries. equals and hashCode use the same four fields, so two sides with
 * matching values count as equal and hash alike. clone builds a new bean and runs the field list
 * through BeanCloneUtils.cloneBeans.
 */
package com.solberix.burger.api.bean.configuration.concern;

import com.solberix.burger.api.bean.configuration.relation.SimpleRelateFieldBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class ConcernSideInfoBean implements Bean {
    private String name;
    private String transferName;
    private int type;
    private List<SimpleRelateFieldBean> fields;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTransferName() {
        return transferName;
    }

    public void setTransferName(String transferName) {
        this.transferName = transferName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<SimpleRelateFieldBean> getFields() {
        return fields;
    }

    public void setFields(List<SimpleRelateFieldBean> fields) {
        this.fields = fields;
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof check returns false for null or a different class before any cast runs;
        // all four fields must then match.
        return obj instanceof ConcernSideInfoBean
                && AssistUtils.equals(this.type, ((ConcernSideInfoBean) obj).type)
                && AssistUtils.equals(this.name, ((ConcernSideInfoBean) obj).name)
                && AssistUtils.equals(this.transferName, ((ConcernSideInfoBean) obj).transferName)
                && AssistUtils.equals(this.fields, ((ConcernSideInfoBean) obj).fields);
    }

    @Override
    public int hashCode() {
        // Covers the same four fields as equals, which keeps the two consistent when beans sit in
        // hash-based collections.
        return AssistUtils.hashCode(name,transferName,type,fields);
    }
    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
    @Override
    public ConcernSideInfoBean clone() {
        ConcernSideInfoBean concernSideInfoBean = new ConcernSideInfoBean();
        // name and transferName are strings, so sharing them is enough; only the fields list goes
        // through BeanCloneUtils.cloneBeans.
        concernSideInfoBean.setName(name);
        concernSideInfoBean.setTransferName(transferName);
        concernSideInfoBean.setType(type);
        concernSideInfoBean.setFields(BeanCloneUtils.cloneBeans(fields));
        return concernSideInfoBean;
    }
}
