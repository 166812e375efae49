/*
 * A request that names a table and a field by their names, together with
 * StringFilterValueRequestItem options, which is the same options type that the string filter
 * column request uses. Equals, hashCode and clone each handle all three fields.
 */
package com.solberix.burger.api.request.configuration.table.etl;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public  class FieldGroupValueRequestBean implements Bean{
    private String tableName;
    private String fieldName;
    private StringFilterValueRequestItem options;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public StringFilterValueRequestItem getOptions() {
        return options;
    }

    public void setOptions(StringFilterValueRequestItem options) {
        this.options = options;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only when the table name, field name and options all match under
        // AssistUtils.equals.
        return obj instanceof FieldGroupValueRequestBean
                && AssistUtils.equals(tableName, ((FieldGroupValueRequestBean) obj).tableName)
                && AssistUtils.equals(fieldName, ((FieldGroupValueRequestBean) obj).fieldName)
                && AssistUtils.equals(options, ((FieldGroupValueRequestBean) obj).options);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal requests give equal hashes.
        return AssistUtils.hashCode(tableName, fieldName, options);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public FieldGroupValueRequestBean clone() {
        FieldGroupValueRequestBean clone = new FieldGroupValueRequestBean();
        clone.setTableName(this.tableName);
        clone.setFieldName(this.fieldName);
        // The names are strings and are copied as references. The options field is set from
        // BeanCloneUtils.cloneBean, in the same way the column value requests treat their nested
        // beans.
        clone.setOptions(BeanCloneUtils.cloneBean(options));
        return clone;
    }
}
