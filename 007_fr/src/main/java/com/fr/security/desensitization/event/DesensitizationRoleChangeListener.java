/*
 * Callback invoked with the change details after a desensitization role changes.
 */
package com.fr.security.desensitization.event;

/**
 * 脱敏角色改变后的处理，如更新引用该角色的脱敏设置
 */
public interface DesensitizationRoleChangeListener {

    void doAfterRoleChange(DesensitizationRoleChangeEvent event);
}
