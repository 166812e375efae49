/*
 * String constants for tagging method arguments and paths into a returned object; the returnedObj
 * paths are built by appending a dot and a field name.
 */
package com.solberix.constant.skywalking;

/**
 * skywalking配置相关常量
 *
 */
public interface Constants {
    // 用于summary span标识方法参数
    String arg0 = "arg[0]";
    String arg1 = "arg[1]";
    String arg2 = "arg[2]";
    String arg3 = "arg[3]";
    String arg4 = "arg[4]";


    // 通用对象
    String RETURNED_OBJ = "returnedObj";
    /**
     * Ends in a dot so that the keys below can append a field name, giving for example
     * returnedObj.rowSize.
     */
    String RETURNED_OBJ_POINT = RETURNED_OBJ + ".";

    // metric： 表示数量的标签
    String ROW_SIZE = RETURNED_OBJ_POINT + "rowSize";
    String COLUMNS_SIZE =RETURNED_OBJ_POINT + "columnSize";

    // 当返回结果为list类型时，需设置，
    String RETURN_LIST_SIZE =RETURNED_OBJ_POINT + "size";

    // default metric： 表示数量的标签
    String FIELD_SIZE = ".size";
    /**
     * These are suffixes to append to an expression: the first is a field read and the second is a
     * method call.
     */
    String METHOD_SIZE = ".size()";

    // default tag
    String ID = ".getId()";
    String IDS = ".getIds()";
    String SUBJECT_ID = ".getSubjectId()";
    String TABLE_NAME = ".getName()";






}
