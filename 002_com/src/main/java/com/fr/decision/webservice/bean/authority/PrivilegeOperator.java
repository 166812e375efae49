/*
 * Carries one privilege operation as strings naming a carrier type, carrier id, entity id and
 * entity type, plus lists for privilege types and for several carrier and entity ids. Single ids
 * and id lists sit side by side, so a caller may fill either form, and getFieldValueString
 * flattens all but the privilege types into one comma-joined text.
 */
package com.fr.decision.webservice.bean.authority;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限操作: 授权对象(用户、部门职位、角色)与被授权实体
 */
public class PrivilegeOperator {

    private String carrierType;
    private String carrierId;
    private String entityId;
    private String entityType;
    /**
     * The three lists start empty rather than null, so a bean built by either constructor can be
     * appended to at once; the setters may still replace them with any list, null included.
     */
    private List<Integer> privilegeTypes = new ArrayList<>();
    private List<String> carrierIds = new ArrayList<>();
    private List<String> entityIds = new ArrayList<>();

    public PrivilegeOperator() {
    }

    public String getCarrierType() {
        return carrierType;
    }

    public void setCarrierType(String carrierType) {
        this.carrierType = carrierType;
    }

    public String getCarrierId() {
        return carrierId;
    }

    public void setCarrierId(String carrierId) {
        this.carrierId = carrierId;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public List<Integer> getPrivilegeTypes() {
        return privilegeTypes;
    }

    public void setPrivilegeTypes(List<Integer> privilegeTypes) {
        this.privilegeTypes = privilegeTypes;
    }

    public List<String> getCarrierIds() {
        return carrierIds;
    }

    public void setCarrierIds(List<String> carrierIds) {
        this.carrierIds = carrierIds;
    }

    public List<String> getEntityIds() {
        return entityIds;
    }

    public void setEntityIds(List<String> entityIds) {
        this.entityIds = entityIds;
    }

    public PrivilegeOperator(String carrierType, String carrierId, String entityId, String entityType) {
        this.carrierType = carrierType;
        this.carrierId = carrierId;
        this.entityId = entityId;
        this.entityType = entityType;
    }

    /**
     * @return 各字段拼接的文本, 用于安全检查
     */
    public String getFieldValueString() {
        // String.valueOf turns a null field into the text "null" and renders each list by its
        // toString. For example, carrierType "user" with the other strings null and both id lists
        // empty ArrayLists gives "user,null,null,null,[],[]"; privilegeTypes is not part of the
        // text.
        return String.join(",", String.valueOf(carrierType), String.valueOf(carrierId), String.valueOf(entityId),
                String.valueOf(entityType), String.valueOf(carrierIds), String.valueOf(entityIds));
    }
}
