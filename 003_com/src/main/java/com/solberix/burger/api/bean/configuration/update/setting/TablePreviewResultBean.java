/*
 * Holds a table preview result: an SQL string plus two untyped arrays, data and fields. The
 * setters store the arrays as given. clone passes both arrays through BeanCloneUtils.clone but
 * shares the SQL string. equals and hashCode cover the same three fields, so a new field must be
 * added to clone, equals and hashCode together.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.Arrays;

public class TablePreviewResultBean implements Bean {
    private String sql;
    private Object[] data;
    private Object[] fields;

    public TablePreviewResultBean() {
    }

    public String getSql() {
        return this.sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public Object[] getData() {
        return this.data;
    }

    public void setData(Object[] data) {
        this.data = data;
    }

    public Object[] getFields() {
        return this.fields;
    }

    public void setFields(Object[] fields) {
        this.fields = fields;
    }

    @Override
    public TablePreviewResultBean clone() {
        TablePreviewResultBean bean = new TablePreviewResultBean();
        bean.setSql(this.sql);
        bean.setData(BeanCloneUtils.clone(this.data));
        bean.setFields(BeanCloneUtils.clone(this.fields));
        return bean;
    }

    @Override
    public boolean equals(Object obj) {
        // Arrays.equals compares element by element with each element's equals but is not deep.
        // Nested arrays inside data or fields match only when they are the same array, and two
        // null arrays compare equal.
        return obj instanceof TablePreviewResultBean && AssistUtils.equals(this.sql, ((TablePreviewResultBean) obj).sql) && Arrays.equals(this.data, ((TablePreviewResultBean) obj).data) && Arrays.equals(this.fields, ((TablePreviewResultBean) obj).fields);
    }

    @Override
    public int hashCode() {
        int result = AssistUtils.hashCode(new Object[]{this.sql});
        // Arrays.hashCode gives 0 for a null array. So with data and fields both null the result
        // is 31 times 31, that is 961, times the SQL hash.
        result = 31 * result + Arrays.hashCode(this.data);
        result = 31 * result + Arrays.hashCode(this.fields);
        return result;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
