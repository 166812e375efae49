/*
 * Maps each write mode to a fixed integer code (1, 5 or 6) and back. getByType turns any code into
 * a mode, while valid reports whether a code is one of the three.
 */
package com.fr.dp.node.domain.valueobject;

public enum DataFlowWriteType {
    /**
     * 删除后写入
     */
    DELETE_AND_WRITE(1),
    /**
     * 追加
     */
    APPEND(5),

    /**
     * 增量
     */
    INCREMENTAL(6);

    private final int type;


    DataFlowWriteType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static DataFlowWriteType getByType(int writeType){
        for(DataFlowWriteType syncWriteType : DataFlowWriteType.values()){
            if(syncWriteType.getType() == writeType){
                return syncWriteType;
            }
        }
        // Any other code, such as 2, falls back to this mode; use valid to tell it apart from a
        // real 1.
        return DELETE_AND_WRITE;
    }

    public static boolean valid(int value) {
        for (DataFlowWriteType writeType : DataFlowWriteType.values()) {
            if (value == writeType.type) {
                return true;
            }
        }
        return false;
    }



}
