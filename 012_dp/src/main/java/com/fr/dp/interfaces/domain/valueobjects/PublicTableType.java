/*
 * Maps integer codes to public table kinds, with getPublicTableType choosing the constant through
 * a switch on the code.
 */
package com.fr.dp.interfaces.domain.valueobjects;

public enum PublicTableType {
    //全部格式
    ALL(-1),
    //数据库表类型
    DATABASE(1),
    //SQL类型
    SQL(2),
    //EXECL类型
    EXCEL(3),
    //多维数据集类型
    ANALYSIS(4),
    //服务器类型
    SERVER(5),
    //ETL类型
    OLD_ETL(6),
    //数据挖掘模型
    DATA_MINING(7),
    //JDY类型
    JDY(8),
    //ETL类型
    ETL(9);

    PublicTableType(int type) {
        this.type = type;
    }

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Only codes 1 to 9 pick a specific kind; 0, -1 and any other value fall through to ALL, so a
     * request body that omits type resolves to ALL.
     */
    public static PublicTableType getPublicTableType(int type) {
        switch (type) {
            case 1:
                return DATABASE;
            case 2:
                return SQL;
            case 3:
                return EXCEL;
            case 4:
                return ANALYSIS;
            case 5:
                return SERVER;
            case 6:
                return OLD_ETL;
            case 7:
                return DATA_MINING;
            case 8:
                return JDY;
            case 9:
                return ETL;
            default:
                return ALL;
        }
    }


}
