package com.fr.base;

import com.fr.data.impl.DBTableData;
import com.fr.general.data.DataModel;

/**
 * 为数据库数据集创建数据; 由当前线程的执行者(如 sheet 的执行)设置, 代替默认的实时取数
 */
public interface DataModelCreator {

    /**
     * @param tableData 数据集
     * @param sql       已计算好参数的查询语句
     */
    DataModel createDBDataModel(DBTableData tableData, String sql);
}
