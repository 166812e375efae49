/*
 * Entity that exposes one underlying table through getTable.
 */
package com.solberix.api.criterion.entity;

import com.solberix.api.criterion.Table;

/**
 * 实时抽取表
 */

public interface RealtimeExtractEntity extends Entity {

    Table getTable();
}
