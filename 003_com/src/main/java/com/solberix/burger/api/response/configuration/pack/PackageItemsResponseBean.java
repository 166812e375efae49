/*
 * Carries one package entry for a response: a name, an editable flag and a table collection. The
 * static create sets all three fields in one call. equals, hashCode and toString go through
 * AssistUtils, and clone passes the nested table collection through BeanCloneUtils. Because the
 * class is deprecated, the compiler warns wherever it is used.
 */
package com.solberix.burger.api.response.configuration.pack;

import com.solberix.burger.api.response.configuration.table.TableCollectionResponseBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

@Deprecated
public class PackageItemsResponseBean implements Bean {

    @JsonProperty("name")
    private String name;

    /**
     * Unlike name and tables, this field has no explicit JSON property annotation, so any JSON
     * name it gets comes from the mapper's defaults rather than from this class.
     */
    private boolean editable;

    @JsonProperty("tables")
    private TableCollectionResponseBean tables;

    public static PackageItemsResponseBean create(String name, boolean editable, TableCollectionResponseBean tables) {
        PackageItemsResponseBean bean = new PackageItemsResponseBean();
        bean.setName(name);
        bean.setEditable(editable);
        bean.setTables(tables);
        return bean;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public TableCollectionResponseBean getTables() {
        return tables;
    }

    public void setTables(TableCollectionResponseBean tables) {
        this.tables = tables;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality covers all three fields, the same set that hashCode hashes, so equal beans also
        // get equal hash codes.
        return (obj instanceof PackageItemsResponseBean) && AssistUtils.equals(this.editable, ((PackageItemsResponseBean) obj).editable)
                && AssistUtils.equals(this.name, ((PackageItemsResponseBean) obj).name)
                && AssistUtils.equals(this.tables, ((PackageItemsResponseBean) obj).tables);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(name, editable, tables);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public PackageItemsResponseBean clone() {
        PackageItemsResponseBean bean = new PackageItemsResponseBean();
        bean.setName(name);
        bean.setEditable(editable);
        // The table collection is handed to BeanCloneUtils instead of being assigned directly.
        // name is an immutable String and editable is a primitive, so the copy can hold the same
        // values.
        bean.setTables(BeanCloneUtils.cloneBean(tables));
        return bean;
    }
}
