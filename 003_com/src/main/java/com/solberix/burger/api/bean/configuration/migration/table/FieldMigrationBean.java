/*
 * Holds one field's migration settings: an id, names, integer type codes, a usable flag and an
 * optional MigrationRawFieldMetaInfoBean with raw column metadata. TableMigrationBean keeps a list
 * of these beans. Equality and hashing use the same nine fields, which keeps the two consistent.
 * clone copies the scalars directly and routes the nested metadata bean through BeanCloneUtils.
 */
package com.solberix.burger.api.bean.configuration.migration.table;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import org.jetbrains.annotations.Nullable;

public class FieldMigrationBean implements Bean {
    private String id;
    private String name;
    private String transferName;
    private int type;
    private int fieldGroupType;
    /**
     * A new field counts as usable until setUsable(false) is called, and both clone and equals
     * carry this flag.
     */
    private boolean usable = true;
    private String dataFieldName;
    private int dataType;
    /**
     * Nothing assigns this by default, so getRawFieldMetaInfoBean returns null until the setter
     * runs; callers must check before reading the sizes.
     */
    @Nullable
    private MigrationRawFieldMetaInfoBean rawFieldMetaInfoBean;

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

    public int getFieldGroupType() {
        return fieldGroupType;
    }

    public void setFieldGroupType(int fieldGroupType) {
        this.fieldGroupType = fieldGroupType;
    }

    public boolean isUsable() {
        return usable;
    }

    public void setUsable(boolean usable) {
        this.usable = usable;
    }

    public String getDataFieldName() {
        return dataFieldName;
    }

    public void setDataFieldName(String dataFieldName) {
        this.dataFieldName = dataFieldName;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public MigrationRawFieldMetaInfoBean getRawFieldMetaInfoBean() {
        return rawFieldMetaInfoBean;
    }

    public void setRawFieldMetaInfoBean(MigrationRawFieldMetaInfoBean rawFieldMetaInfoBean) {
        this.rawFieldMetaInfoBean = rawFieldMetaInfoBean;
    }

    @Override
    public boolean equals(Object o) {
        // Compares every field. Because && short-circuits and the int and boolean checks come
        // first, a type or flag mismatch returns false before any string or nested-bean comparison
        // runs. A field added here must also be added to hashCode.
        return o instanceof FieldMigrationBean
                && AssistUtils.equals(this.type, ((FieldMigrationBean) o).type)
                && AssistUtils.equals(this.fieldGroupType, ((FieldMigrationBean) o).fieldGroupType)
                && AssistUtils.equals(this.usable, ((FieldMigrationBean) o).usable)
                && AssistUtils.equals(this.dataType, ((FieldMigrationBean) o).dataType)
                && AssistUtils.equals(this.id, ((FieldMigrationBean) o).id)
                && AssistUtils.equals(this.name, ((FieldMigrationBean) o).name)
                && AssistUtils.equals(this.transferName, ((FieldMigrationBean) o).transferName)
                && AssistUtils.equals(this.dataFieldName, ((FieldMigrationBean) o).dataFieldName)
                && AssistUtils.equals(this.rawFieldMetaInfoBean, ((FieldMigrationBean) o).rawFieldMetaInfoBean);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the nine fields that equals compares, so two equal beans also hash alike.
        return AssistUtils.hashCode(this.id, this.name, this.transferName, this.type, this.fieldGroupType, this.usable, this.dataFieldName, this.dataType, this.rawFieldMetaInfoBean);
    }

    @Override
    public FieldMigrationBean clone() {
        FieldMigrationBean instance = new FieldMigrationBean();
        instance.setId(id);
        instance.setName(name);
        instance.setTransferName(transferName);
        instance.setType(type);
        instance.setFieldGroupType(fieldGroupType);
        instance.setUsable(usable);
        instance.setDataFieldName(dataFieldName);
        instance.setDataType(dataType);
        // Strings and primitives are immutable, so the copy can share them. Only the mutable
        // metadata bean goes through BeanCloneUtils.cloneBean instead of being assigned by
        // reference.
        instance.setRawFieldMetaInfoBean(BeanCloneUtils.cloneBean(rawFieldMetaInfoBean));
        return instance;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
