package com.fr.platform.scaffold.provider.plugin.ps;

/**
 * 插件: 角色管理的权限检查
 */
public interface PlatformScaffoldRoleManagementAuthorityCheckProvider {
}
