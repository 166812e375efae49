/*
 * The lineage resource types, one for each kind of node tracked.
 */
package com.fr.dp.component.domain.valueobject;

/**
 * 结点类型对应血缘资源对象的类型
 **/
public enum ComponentResourceType {

    DEV_SQL_DEVELOP,
    DEV_DATA_FLOW,
    DEV_DATA_SYNC,
    DEV_PARAM_ASSIGN
}
