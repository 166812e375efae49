/*
 * Maps a time grouping code to the field type code of the column it produces.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.add;

public class AddColumnBeanTypeUtils {

    // 按时间分组类型返回新增列的字段类型
    public static int getColumnTypeByTimeGroup(int groupType){
        switch (groupType) {
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 12:
            case 13:
            case 14:
            case 15:
                // For example, group type 12 gives 32, while 11 or any code outside the listed set
                // gives 16.
                return 32;
            default:
                return 16;
        }
    }
}
