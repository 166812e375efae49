package com.solberix.spider.db.column;

import com.solberix.constant.Type;

import java.io.Serializable;

/**
 * A column of a stored table: its name and value type.
 */
public interface ColumnInfo extends Serializable {

    String getName();

    Type getType();
}
