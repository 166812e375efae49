package com.fr.jdy.constant;

/**
 * 表单服务的部署方式
 */
public enum JDYDeployMode {
    /**
     * 公有云
     */
    SAAS,
    /**
     * 私有部署
     */
    PRIVATE
}
