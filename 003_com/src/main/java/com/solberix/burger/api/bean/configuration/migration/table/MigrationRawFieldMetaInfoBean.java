/*
 * Carries three integer attributes of a source column (a JDBC type code, a size and a scale) as a
 * value bean nested inside FieldMigrationBean. The static create sets all three at once. equals,
 * hashCode and clone each cover exactly those three ints.
 */
package com.solberix.burger.api.bean.configuration.migration.table;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class MigrationRawFieldMetaInfoBean implements Bean {
    private int jdbcType;
    private int columnSize;
    private int columnScale;

    /**
     * This factory fills every field in one call, whereas a bean made with the plain constructor
     * has all three values at zero.
     */
    public static MigrationRawFieldMetaInfoBean create(int jdbcType, int columnSize, int columnScale) {
        MigrationRawFieldMetaInfoBean rawFieldMetaInfoBean = new MigrationRawFieldMetaInfoBean();
        rawFieldMetaInfoBean.setJdbcType(jdbcType);
        rawFieldMetaInfoBean.setColumnSize(columnSize);
        rawFieldMetaInfoBean.setColumnScale(columnScale);
        return rawFieldMetaInfoBean;
    }

    public int getJdbcType() {
        return jdbcType;
    }

    public void setJdbcType(int jdbcType) {
        this.jdbcType = jdbcType;
    }

    public int getColumnSize() {
        return columnSize;
    }

    public void setColumnSize(int columnSize) {
        this.columnSize = columnSize;
    }

    public int getColumnScale() {
        return columnScale;
    }

    public void setColumnScale(int columnScale) {
        this.columnScale = columnScale;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MigrationRawFieldMetaInfoBean && AssistUtils.equals(this.jdbcType, ((MigrationRawFieldMetaInfoBean) o).jdbcType)
                && AssistUtils.equals(this.columnSize, ((MigrationRawFieldMetaInfoBean) o).columnSize)
                && AssistUtils.equals(this.columnScale, ((MigrationRawFieldMetaInfoBean) o).columnScale);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.jdbcType, this.columnSize, this.columnScale);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public MigrationRawFieldMetaInfoBean clone() {
        // All state is primitive, so copying the three ints gives a fully independent instance,
        // and the order of the setter calls does not matter.
        MigrationRawFieldMetaInfoBean instance = new MigrationRawFieldMetaInfoBean();
        instance.setColumnScale(columnScale);
        instance.setColumnSize(columnSize);
        instance.setJdbcType(jdbcType);
        return instance;
    }
}
