/*
 * Immutable record of a role change. Which of oldName and newName is null tells whether the role
 * was added, renamed or deleted.
 */
package com.fr.security.desensitization.event;

/**
 * 脱敏角色的改变：改名时新旧名称都有，删除时新名称为null，新增时旧名称为null
 */
public class DesensitizationRoleChangeEvent {

    private final String oldName;
    private final String newName;

    public DesensitizationRoleChangeEvent(String oldName, String newName) {
        this.oldName = oldName;
        this.newName = newName;
    }

    public String getOldName() {
        return oldName;
    }

    public String getNewName() {
        return newName;
    }
}
