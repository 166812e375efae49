/*
 * Describes one column by its header name and value type; implementations must be serializable.
 */
package com.solberix.api.meta;

import com.solberix.constant.Type;

import java.io.Serializable;

public interface ColumnMeta extends Serializable {
    /**
     * 列名，表头。
     *
     * @return
     */
    public String getName();

    /**
     * 列对应的类型。
     *
     * @return
     */
    public Type getType();
}
