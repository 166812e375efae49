/*
 * Compares column type descriptions position by position.
 */
package com.lorbenex.polars.storage;

import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.utils.Utils;

public class StorageUtils {

    /**
     * True only when lengths match and every position agrees on data type, layout type and index
     * type; two empty arrays match. For example, lengths 3 and 2 return false at once.
     */
    public static boolean columnFieldTypeMatch(FieldType[] fieldTypes, FieldType[] expectTypes){
        if(fieldTypes.length != expectTypes.length){
            return false;
        }
        boolean ret = false;
        for (int i = 0; i < fieldTypes.length; i++) {
            ret = Utils.dataTypeMatch(fieldTypes[i].getDataType(), expectTypes[i].getDataType())
                    && fieldTypes[i].getDataLayoutType().equals(expectTypes[i].getDataLayoutType())
                    && fieldTypes[i].getDataIndexType().equals(expectTypes[i].getDataIndexType());
            if(!ret){
                return false;
            }
        }
        return true;
    }
}
