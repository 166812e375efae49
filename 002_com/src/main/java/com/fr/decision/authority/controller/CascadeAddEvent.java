/*
 * Four event keys, one per kind of added personnel record, each carrying that record.
 */
package com.fr.decision.authority.controller;

import com.fr.event.Event;
import com.fr.stable.db.data.BaseDataRecord;

/**
 * 人员数据新增后发出的事件, 参数为新增的数据
 */
public enum CascadeAddEvent implements Event<BaseDataRecord> {

    USER,

    DEPARTMENT,

    POST,

    CUSTOM_ROLE
}
