/*
 * Deployment modes; only PRIVATE can enable SSL in the connection classes.
 */
package com.fr.dp.connect.jdy;

public enum JdyDeployMode {
    /**
     * 私有部署
     */
    PRIVATE,
    /**
     * SaaS部署
     */
    SAAS
}
