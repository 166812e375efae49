/*
 * Holds an immutable description of a derived table column: its column info, its category type and
 * the names of the columns it depends on. The constructor rejects the ORIGINAL category, so every
 * instance has a computed kind. The getters return the stored references directly, including the
 * dependency array itself.
 */
package com.lorbenex.polars.api;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Classname AccessoryColumnInfo
 * @Description 定义表的附属属性列
 * 计算列
 * <p>
 * -- 普通计算(type!=original)
 * -- 汇总计算(type!=original)
 *
 */
public class AccessoryColumnInfo {
    private static final Logger LOGGER = LoggerFactory.getLogger(AccessoryColumnInfo.class);
    private final ColumnInfo columnInfo;
    private final PolarsTableInfo.ColumnCategoryType type;
    /**
     * 依赖的其他字段名称
     */
    private final String[] dependencyColumnNames;

    /**
     * 附属列构造函数
     *
     * @param columnInfo            该附属列的信息
     * @param type                  附属列类型
     * @param dependencyColumnNames 依赖的附属列
     */
    public AccessoryColumnInfo(ColumnInfo columnInfo,
                               PolarsTableInfo.ColumnCategoryType type,
                               String[] dependencyColumnNames) {
        // This check runs before any field is assigned, so a rejected column never produces a
        // half-built object. The error message shows columnInfo through its toString.
        if (type == PolarsTableInfo.ColumnCategoryType.ORIGINAL) {
            throw new IllegalArgumentException(String.format("The accessory column:[%s] type can't be original", columnInfo));
        }
        this.columnInfo = columnInfo;
        this.type = type;
        this.dependencyColumnNames = dependencyColumnNames;
    }

    public ColumnInfo getColumnInfo() {
        return columnInfo;
    }

    public PolarsTableInfo.ColumnCategoryType getType() {
        return type;
    }

    public String[] getDependencyColumnNames() {
        return dependencyColumnNames;
    }
}
