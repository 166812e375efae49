package com.fr.dp.node.domain.entities.api;

/**
 * 提供关联数据连接的节点接口设计
 */
public interface DataConnectionProvider {

    /**
     * 获取节点关联的数据连接类型
     * @return 数据连接类型
     */
    String datasourceType();


    /**
     * 获取节点关联的数据连接名称
     * @return 连接名称
     */
    String connectionName();

    /**
     * Setter paired with connectionName(), so the node's connection can be reassigned after
     * creation.
     */
    void setConnectionName(String connectionName);

    /**
     * 获取用于检查数据连接类型的数据库类型，
     *
     * @return 数据库类型
     */
    default String compatibleDatasourceTypeForCheck() {
        // Defaults to the node's own type; override when the check must run against a different
        // database type.
        return datasourceType();
    }
}
