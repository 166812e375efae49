/*
 * Lists the three deletion states a node can be in: none, soft and hard.
 */
package com.fr.dp.catalog.domain.dataobject;

/**
 * 删除状态
 *
 */
public enum NodeDeleteStatus {
    NONE, SOFT, HARD
}
