/*
 * Serializable query for whether a value's children or a whole column are expanded, and for each
 * child key's nested Expander.
 */
package com.lorbenex.polars.cengine.model.tree.expander;

import java.io.Serializable;

/**
 * 展开信息
 *
 */
public interface Expander extends Serializable {

    boolean isChildExpand(Object value);

    Expander getChildExpander(Object key);

    /**
     * 是否全部展开
     *
     * @return
     */
    boolean isExpand(int col);


}
