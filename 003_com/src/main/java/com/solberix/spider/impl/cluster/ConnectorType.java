/*
 * Names the connector kinds that ClusterExtend.pick takes as its type argument.
 */
package com.solberix.spider.impl.cluster;

public enum ConnectorType {

    CLIENT,

    CONFIG,

    DASHBOARD,

    DATA_PREPARE,

    ETL_SPIDER_EDIT,

    ETL_POLARS_EDIT,

    FORMULA,

    META,

    SPACE,

    SPIDER_EXEC,

    UPDATE,

    SOURCE_QUERY,

    SOURCE_UPDATE,

    DIRECT,

    LAKE
}
