package com.solberix.selector.api.common;

import java.io.Serializable;

/**
 * 排序条件
 *
 */
public interface CommonSort extends Serializable {
    /**
     * Direction of a single sort entry. Position in the criteria's sort list decides which sort
     * takes precedence.
     */
    enum SortType {
        /**
         * 升序
         */
        ASC,
        /**
         * 降序
         */
        DESC;

    }

    /**
     * 排序字段
     *
     * @return field
     */
    String getField();


    /**
     * The sort type
     *
     * @return CommonSort.SortType
     */
    CommonSort.SortType getType();
}
