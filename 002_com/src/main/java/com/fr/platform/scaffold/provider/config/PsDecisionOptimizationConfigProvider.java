/*
 * Exposes one boolean switch that is read by isPersonnelAuthorityNodeOpen and written by its
 * matching setter.
 */
package com.fr.platform.scaffold.provider.config;

/**
 * 平台的性能优化开关
 */
public interface PsDecisionOptimizationConfigProvider {

    /**
     * @return 人员管理中是否展开权限节点
     */
    boolean isPersonnelAuthorityNodeOpen();

    void setPersonnelAuthorityNodeOpen(boolean personnelAuthorityNodeOpen);
}
