/*
 * Identifies a table-like object at schema or database level by name and DBTableType, with an
 * optional detail type string and a consanguineous flag. Equality and hashing use name, type and
 * detailType, so instances can serve as set members and map keys. The consanguineous flag is
 * carried along without affecting identity.
 */
package com.fr.dp.domain.valueobject;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * @Description 统筹的是结构为层级为schema或database的表级实体
 **/
public class TableBean {
    @NotNull
    private String name;
    @NotNull
    private DBTableType type;
    private String detailType;
    private boolean consanguineous;

    /**
     * Leaves every field at its default, so name and type are null until their setters run.
     */
    public TableBean() {
    }

    /**
     * Delegates with consanguineous false and leaves detailType null.
     */
    public TableBean(@NotNull String name, @NotNull DBTableType type) {
        this(name, type, false);
    }

    public TableBean(@NotNull String name, @NotNull DBTableType type, boolean consanguineous) {
        this.name = name;
        this.type = type;
        this.consanguineous = consanguineous;
    }

    /**
     * Sets detailType instead of consanguineous, which stays false; none of the constructors sets
     * both.
     */
    public TableBean(@NotNull String name, @NotNull DBTableType type, String detailType) {
        this.name = name;
        this.type = type;
        this.detailType = detailType;
    }

    @NotNull
    public String getName() {
        return name;
    }

    public void setName(@NotNull String name) {
        this.name = name;
    }

    @NotNull
    public DBTableType getType() {
        return type;
    }

    public void setType(@NotNull DBTableType type) {
        this.type = type;
    }

    public String getDetailType() {
        return detailType;
    }

    public void setDetailType(String detailType) {
        this.detailType = detailType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Because the exact classes are compared, a subclass instance never equals a plain
        // TableBean, even with the same fields.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TableBean tableBean = (TableBean) o;

        // Two beans that differ only in consanguineous are equal and share a hash code.
        return Objects.equals(name, tableBean.name) && type == tableBean.type && Objects.equals(detailType, tableBean.detailType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, type, detailType);
    }

    public boolean isConsanguineous() {
        return consanguineous;
    }

    public void setConsanguineous(boolean consanguineous) {
        this.consanguineous = consanguineous;
    }
}
