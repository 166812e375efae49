/*
 * A three-way choice between present, absent, or all, with no data attached.
 */
package com.fr.dp.devwork.instance.domain.valueobject;

public enum  DirtyData {

    /**
     * 存在
     */
    EXISTENCE,

    /**
     * 不存在
     */
    NONEXISTENCE,

    /**
     * 全部
     */
    ALL

}
