package com.fr.dp.domain.valueobject;

/**
 * @Description 表的类型 {@link TableBean}
 **/
public enum  DBTableType {
    /**
     * TableBean.equals compares this by identity, alongside name and detailType.
     */
    TABLE,
    VIEW,
    GROUP,
}
