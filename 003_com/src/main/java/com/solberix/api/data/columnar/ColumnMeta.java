package com.solberix.api.data.columnar;

import com.solberix.constant.Type;

import java.io.Serializable;

/**
 * Describes a columnar: its value type and how it stores its values.
 */
public interface ColumnMeta extends Serializable {

    Type getType();

    Protocol getProtocol();
}
