/*
 * Describes one field of a business table: an id, a name, an int type code, a size, an enabled
 * flag, a transferName, a group type and a remark. The shorter constructors chain into the
 * seven-argument one, filling in default values. Equals, hashCode and clone each cover all eight
 * fields, so two instances compare equal only when every field matches. RawTypeBusinessFieldBean
 * extends it and copies these fields one by one in its own clone.
 */
package com.solberix.burger.api.bean.configuration.table.field;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

/**
 * 业务表字段
 *
 */
public class BusinessFieldBean implements Bean {
    private String id;
    private String name;
    private int type;
    private int size;
    private boolean enable;
    private String transferName;
    private int fieldGroupType;
    /**
     * No constructor sets the remark, so it stays null until setRemark is called.
     */
    private String remark;

    public BusinessFieldBean() {
    }

    public BusinessFieldBean(String id, String name, int type, int size, boolean enable, String transferName, int fieldGroupType) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.size = size;
        this.enable = enable;
        this.transferName = transferName;
        this.fieldGroupType = fieldGroupType;
    }

    public BusinessFieldBean(String fieldId, String fieldName, int fieldType, int fieldSize, boolean enable, String transferName) {
        // Fills in a field group type of 0 for callers that pass no group.
        this(fieldId, fieldName, fieldType, fieldSize, enable, transferName, 0);
    }

    public BusinessFieldBean(String fieldId, String fieldName, int fieldType, String transferName) {
        // Defaults to size 1, enabled true and group type 0; new BusinessFieldBean("f1", "amount",
        // 2, "amt") yields size 1, enable true, fieldGroupType 0 and remark null.
        this(fieldId, fieldName, fieldType, 1, true, transferName, 0);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getTransferName() {
        return transferName;
    }

    public void setTransferName(String transferName) {
        this.transferName = transferName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFieldGroupType() {
        return fieldGroupType;
    }

    public void setFieldGroupType(int group) {
        this.fieldGroupType = group;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public boolean equals(Object object) {
        // Compares all eight fields, using AssistUtils.equals for the primitives as well as the
        // strings.
        return object instanceof BusinessFieldBean
                && AssistUtils.equals(this.type, ((BusinessFieldBean) object).type)
                && AssistUtils.equals(this.size, ((BusinessFieldBean) object).size)
                && AssistUtils.equals(this.enable, ((BusinessFieldBean) object).enable)
                && AssistUtils.equals(this.fieldGroupType, ((BusinessFieldBean) object).fieldGroupType)
                && AssistUtils.equals(this.id, ((BusinessFieldBean) object).id)
                && AssistUtils.equals(this.name, ((BusinessFieldBean) object).name)
                && AssistUtils.equals(this.transferName, ((BusinessFieldBean) object).transferName)
                && AssistUtils.equals(this.remark, ((BusinessFieldBean) object).remark);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals checks, keeping equal beans at equal hash
        // codes.
        return AssistUtils.hashCode(id, name, type, size, enable, transferName, fieldGroupType, remark);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public BusinessFieldBean clone() {
        // Copies each field by setter; strings are immutable, so sharing them between original and
        // copy is harmless. A field added here must also be copied in the subclass clone, which
        // does not call this method.
        BusinessFieldBean config = new BusinessFieldBean();
        config.setId(id);
        config.setName(name);
        config.setType(type);
        config.setSize(size);
        config.setEnable(enable);
        config.setTransferName(transferName);
        config.setFieldGroupType(fieldGroupType);
        config.setRemark(remark);
        return config;
    }
}
