package com.fr.decision.webservice.impl.privilege;

/**
 * 更新权限时, 对实体下级已有权限的处理
 */
public enum UpdatePrivilegeClearOption {

    /**
     * 只写入给出的权限, 不动其他权限
     */
    NONE,

    /**
     * 同时清除下级实体上的同类权限, 使其继承
     */
    CLEAR_CHILDREN
}
