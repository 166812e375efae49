/*
 * Holds the state shared by every business table bean and implements the BusinessTableBean
 * accessors for it: name, parent id, operator list, owner, engine type, timing and config version
 * fields. Subclasses supply getType and clone. Each subclass clone makes its own instance and
 * calls cloneValueTo to copy these shared fields before setting its own. equals and hashCode here
 * cover exactly the fifteen shared fields, and subclasses chain to them through super.equals and
 * super.hashCode.
 */
package com.solberix.burger.api.bean.configuration.table;

import com.solberix.burger.api.bean.configuration.table.etl.operator.OperatorBean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonInclude;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public abstract class AbstractBusinessTableBean implements BusinessTableBean {
    private String name;
    private String parentId;
    /**
     * The constructor leaves this null and no default list is made, so callers of getOperators
     * must allow for null.
     */
    private List<OperatorBean> operators;
    private String transferName;
    private double usedSpace;
    private String createBy;
    private boolean editable;
    private int selected;
    /**
     * Jackson reads and writes this field under the key engineType.
     */
    @JsonProperty("engineType")
    private String engineType;
    // 数据表的初始化时间
    private long initTime;
    /**
     * The comment key is written to JSON even when its value is null, so serialized output always
     * carries it.
     */
    @JsonInclude(JsonInclude.Include.ALWAYS)
    private String comment;
    private String position;
    private int moduleType;
    private long configUpdateTime;
    private int configVersion;

    public AbstractBusinessTableBean() {
    }

    @Override
    public List<OperatorBean> getOperators() {
        return operators;
    }

    @Override
    public void setOperators(List<OperatorBean> operators) {
        this.operators = operators;
    }

    @Override
    public String getTransferName() {
        return transferName;
    }

    @Override
    public void setTransferName(String transferName) {
        this.transferName = transferName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }


    @Override
    public int getSelected() {
        return this.selected;
    }

    /**
     * Declared only on this class; BusinessTableBean has getSelected but no setter, so code that
     * holds the interface type cannot change selected.
     */
    public void setSelected(int selected) {
        this.selected = selected;
    }

    @Override
    public double getUsedSpace() {
        return usedSpace;
    }

    @Override
    public void setUsedSpace(double usedSpace) {
        this.usedSpace = usedSpace;
    }

    @Override
    public String getCreateBy() {
        return createBy;
    }

    @Override
    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }


    @Override
    public boolean isEditable() {
        return editable;
    }

    @Override
    public void setEditable(boolean isEditable) {
        editable = isEditable;
    }

    @Override
    public String getParentId() {
        return parentId;
    }

    @Override
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public String getEngineType() {
        return engineType;
    }

    @Override
    public void setEngineType(String engineType) {
        this.engineType = engineType;
    }

    @Override
    public long getInitTime() {
        return initTime;
    }

    @Override
    public void setInitTime(long initTime) {
        this.initTime = initTime;
    }

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Position is not on BusinessTableBean, yet it still takes part in equals, hashCode and
     * cloneValueTo.
     */
    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    @Override
    public int getModuleType() {
        return moduleType;
    }

    @Override
    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }


    @Override
    public long getConfigUpdateTime() {
        return configUpdateTime;
    }

    @Override
    public void setConfigUpdateTime(long configUpdateTime) {
        this.configUpdateTime = configUpdateTime;
    }

    @Override
    public int getConfigVersion() {
        return configVersion;
    }

    @Override
    public void setConfigVersion(int configVersion) {
        this.configVersion = configVersion;
    }

    @Override
    public boolean equals(Object o) {
        // Accepts any AbstractBusinessTableBean, so on its own it does not tell subclasses apart.
        // Each subclass equals adds its own instanceof check and its own fields on top of this
        // one.
        return (o instanceof AbstractBusinessTableBean)
                && AssistUtils.equals(this.usedSpace, ((AbstractBusinessTableBean) o).usedSpace)
                && AssistUtils.equals(this.editable, ((AbstractBusinessTableBean) o).editable)
                && AssistUtils.equals(this.selected, ((AbstractBusinessTableBean) o).selected)
                && AssistUtils.equals(this.initTime, ((AbstractBusinessTableBean) o).initTime)
                && AssistUtils.equals(this.moduleType, ((AbstractBusinessTableBean) o).moduleType)
                && AssistUtils.equals(this.configUpdateTime, ((AbstractBusinessTableBean) o).configUpdateTime)
                && AssistUtils.equals(this.configVersion, ((AbstractBusinessTableBean) o).configVersion)
                && AssistUtils.equals(this.name, ((AbstractBusinessTableBean) o).name)
                && AssistUtils.equals(this.parentId, ((AbstractBusinessTableBean) o).parentId)
                && AssistUtils.equals(this.operators, ((AbstractBusinessTableBean) o).operators)
                && AssistUtils.equals(this.transferName, ((AbstractBusinessTableBean) o).transferName)
                && AssistUtils.equals(this.createBy, ((AbstractBusinessTableBean) o).createBy)
                && AssistUtils.equals(this.engineType, ((AbstractBusinessTableBean) o).engineType)
                && AssistUtils.equals(this.comment, ((AbstractBusinessTableBean) o).comment)
                && AssistUtils.equals(this.position, ((AbstractBusinessTableBean) o).position);
    }

    @Override
    public int hashCode() {
        // Built from the same fifteen fields that equals compares, so beans that are equal get the
        // same hash.
        return AssistUtils.hashCode(name, parentId, operators, transferName, usedSpace, createBy,
                editable, selected, engineType, initTime, comment, position, moduleType, configUpdateTime, configVersion);
    }

    /**
     * Copies all fifteen shared fields into the given bean and returns that same bean, so a
     * subclass clone can pass in a fresh instance of its own type. Only operators goes through
     * BeanCloneUtils.cloneBeans. Every other field is assigned directly: primitives by value,
     * Strings by reference.
     */
    protected AbstractBusinessTableBean cloneValueTo(AbstractBusinessTableBean clone) {
        clone.setUsedSpace(usedSpace);
        clone.setEditable(editable);
        clone.setName(name);
        clone.setParentId(parentId);
        clone.setOperators(BeanCloneUtils.cloneBeans(operators));
        clone.setTransferName(transferName);
        clone.setCreateBy(createBy);
        clone.setEngineType(engineType);
        clone.setSelected(selected);
        clone.setInitTime(initTime);
        clone.setComment(comment);
        clone.setPosition(position);
        clone.setModuleType(moduleType);
        clone.setConfigUpdateTime(configUpdateTime);
        clone.setConfigVersion(configVersion);
        return clone;
    }

    /**
     * Redeclared abstract so every concrete table bean must return a copy of its own type,
     * following the pattern of a new instance, then cloneValueTo, then the subclass fields.
     */
    @Override
    public abstract BusinessTableBean clone();
}
