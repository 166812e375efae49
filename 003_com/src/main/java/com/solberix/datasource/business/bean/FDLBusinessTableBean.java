/*
 * Stored form of a table of type 16: its database, schema and table names, the processing steps
 * that feed it, and a status. FDLTableBeanDriver.setFDLConfig sets the status to 1, to 0 when
 * integrated without a provider, or to the provider's value. The common fields live in
 * AbstractBusinessTableBean. equals, hashCode and clone extend the parent versions with the fields
 * declared here, so all three consider the same fields.
 */
package com.solberix.datasource.business.bean;

import com.solberix.burger.api.bean.configuration.table.AbstractBusinessTableBean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class FDLBusinessTableBean extends AbstractBusinessTableBean {

    private List<FDLBusinessStepBean> stepList;
    private String dbTableName;
    private String dbName;
    private String schemaName;
    private int status;//表状态


    public List<FDLBusinessStepBean> getStepList() {
        return stepList;
    }

    public void setStepList(List<FDLBusinessStepBean> stepList) {
        this.stepList = stepList;
    }

    public String getDbTableName() {
        return dbTableName;
    }

    public void setDbTableName(String dbTableName) {
        this.dbTableName = dbTableName;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Requires the parent's equality as well, so common fields and FDL fields must both match.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof FDLBusinessTableBean
                && super.equals(obj)
                && AssistUtils.equals(status, ((FDLBusinessTableBean) obj).status)
                && AssistUtils.equals(stepList, ((FDLBusinessTableBean) obj).stepList)
                && AssistUtils.equals(dbTableName, ((FDLBusinessTableBean) obj).dbTableName)
                && AssistUtils.equals(dbName, ((FDLBusinessTableBean) obj).dbName)
                && AssistUtils.equals(schemaName, ((FDLBusinessTableBean) obj).schemaName);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), stepList, dbTableName, dbName, status, schemaName);
    }

    /**
     * cloneValueTo first copies the parent's fields into the new bean. The step list then goes
     * through BeanCloneUtils.cloneBeans, while the strings and the status are copied directly.
     */
    @Override
    public FDLBusinessTableBean clone() {
        FDLBusinessTableBean businessFDL = new FDLBusinessTableBean();
        cloneValueTo(businessFDL);
        businessFDL.setStepList(BeanCloneUtils.cloneBeans(stepList));
        businessFDL.setDbName(dbName);
        businessFDL.setDbTableName(dbTableName);
        businessFDL.setStatus(status);
        businessFDL.setSchemaName(schemaName);
        return businessFDL;
    }

    /**
     * Same code that FDLJsonTableBeanDriver and FDLTableBeanDriver return.
     */
    @Override
    public int getType() {
        return 16;
    }
}
