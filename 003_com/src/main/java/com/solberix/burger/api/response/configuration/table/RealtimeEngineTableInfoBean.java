/*
 * Holds a table's location as three names: table space, schema and table. Two instances are equal
 * exactly when all three names match. The hash is built from the same three values, so the bean
 * behaves consistently as a map key or set element.
 */
package com.solberix.burger.api.response.configuration.table;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class RealtimeEngineTableInfoBean implements Bean {
    /**
     * Fixing the serialization id keeps earlier serialized instances readable while the field
     * layout stays compatible; changing it breaks deserialization of that older data.
     */
    private static final long serialVersionUID = -6259855621528184820L;

    private String tableSpaceName;

    private String schemaName;

    private String tableName;

    public String getTableSpaceName() {
        return tableSpaceName;
    }

    public void setTableSpaceName(String tableSpaceName) {
        this.tableSpaceName = tableSpaceName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RealtimeEngineTableInfoBean
                && AssistUtils.equals(tableSpaceName, ((RealtimeEngineTableInfoBean) obj).tableSpaceName)
                && AssistUtils.equals(schemaName, ((RealtimeEngineTableInfoBean) obj).schemaName)
                && AssistUtils.equals(tableName, ((RealtimeEngineTableInfoBean) obj).tableName)

                ;
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(tableSpaceName, schemaName, tableName);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public RealtimeEngineTableInfoBean clone() {
        // All three fields are Strings, which are immutable, so copying the references is enough
        // to give the clone its own values.
        RealtimeEngineTableInfoBean lakeTableInfoBean = new RealtimeEngineTableInfoBean();
        lakeTableInfoBean.setTableSpaceName(this.tableSpaceName);
        lakeTableInfoBean.setSchemaName(this.schemaName);
        lakeTableInfoBean.setTableName(this.tableName);
        return lakeTableInfoBean;
    }
}
