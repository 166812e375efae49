/*
 * Declares the operations a JCo-based connector offers. Its methods initialise and test the
 * connection, search functions by name and read their import, export and table parameters. They
 * also run a function, read a transparent table or extract table data as a SapErpRowIterator, and
 * convert one row into values.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.connection.bean.SapErpField;
import com.fr.dp.datasource.connection.bean.SapErpFunction;

import java.util.List;

/**
 * Row data comes back as SapErpRowIterator from three methods. generateRow maps a single SapErpRow
 * onto the given field list.
 */
public interface JCoConnector {

    //初始化conn
    void init();
    //根据名称查询函数 返回函数名称联想列表
    List<SapErpFunction> searchFunctions(String name);
    //获取使用标准RFC接口进行的导出参数
    List<SapErpField> getExportParams(String name);
    //获取使用标准RFC接口进行的导入参数
    List<SapErpField> getInputParams(String parentName);
    //获取使用标准RFC接口的动态表参数
    List<SapErpField> getOutputParams(String parentName, String name);
    //执行函数
    SapErpRowIterator executeFunction(SapErpFunction target , List<SapErpField> inputs, List<SapErpField> outputs);
    //获取透明表
    SapErpRowIterator getTransparentTable(String tableName , String[] Delimiter , List<SapErpField> conditions);
    //获取透明表字段名称
    String[] getTransparentTableColumnNames(String tableName);


    //获取抽取表字段名称
    String[] getExtractTableColumnNames(String[] columns);
    //获取函数的输出表
    List<String>  getOutPutTables(SapErpFunction target);


    //测试conn
    void testConnection();
    //抽数
    SapErpRowIterator extractTableData(String[] outputColumns, String[] rowsFilter, String[] columnsFilter, List<SapErpField> outputTables);
    //返回字段
    List<Object> generateRow(String name, SapErpRow sapErpRow, List<SapErpField> fieldList);
    //判断name表是否可用
    boolean isTableAvailable(String name);



}
