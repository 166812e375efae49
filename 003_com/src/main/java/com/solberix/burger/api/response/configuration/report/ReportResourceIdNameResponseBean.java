/*
 * Carries an id and a name for a report resource as a response bean. create fills both in one
 * call, equality and hashing use both fields through AssistUtils, and clone copies the two strings
 * into a new bean.
 */
package com.solberix.burger.api.response.configuration.report;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class ReportResourceIdNameResponseBean implements Bean {

    private String id;

    private String name;

    public static ReportResourceIdNameResponseBean create(String id, String name) {
        ReportResourceIdNameResponseBean bean = new ReportResourceIdNameResponseBean();
        bean.setId(id);
        bean.setName(name);
        return bean;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.id, this.name);
    }

    @Override
    public boolean equals(Object o) {
        // Both id and name must match, so two beans with the same id but different names are
        // unequal, and a null argument fails the instanceof test.
        return o instanceof ReportResourceIdNameResponseBean
                && AssistUtils.equals(this.id, ((ReportResourceIdNameResponseBean) o).id)
                && AssistUtils.equals(this.name, ((ReportResourceIdNameResponseBean) o).name);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ReportResourceIdNameResponseBean clone() {
        ReportResourceIdNameResponseBean bean = new ReportResourceIdNameResponseBean();
        bean.setId(this.id);
        bean.setName(this.name);
        return bean;
    }

}
