/*
 * Enumerates the server dataset kinds that can be listed. Each kind is paired with the TableData
 * class that ServerDatasetDatasource compares by identity, and with a display label or an i18n
 * key. The constant names are the exact strings that valueOf accepts.
 */
package com.fr.dp.datasource.ds;

import com.fr.base.TableData;
import com.fr.data.impl.ClassTableData;
import com.fr.data.impl.ConditionTableData;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.data.impl.ExcelTableData;
import com.fr.data.impl.RecursionTableData;
import com.fr.data.impl.TextTableData;
import com.fr.data.impl.XMLTableData;
import com.fr.data.impl.storeproc.StoreProcedure;

public enum ServerDatasetType {
    /**
     * 服务器数据集类型
     */
    Excel(ExcelTableData.class,"Excel"),
    TXT(TextTableData.class,"TXT"),
    XML(XMLTableData.class,"XML"),
    /**
     * CSV carries only the TableData base class. ServerDatasetDatasource matches CSV datasets by
     * class name instead, so this class is not used in that comparison.
     */
    CSV(TableData.class,"CSV"),
    Recursion(RecursionTableData.class,"Dec-Plugin_Prep_Recursion_Dataset"),
    StoreProcedure(StoreProcedure.class,"Dec-Plugin_Prep_StoreProcedure"),
    Class(ClassTableData.class,"Dec-Plugin_Prep_Class_Dataset"),
    Embedded(EmbeddedTableData.class,"Dec-Plugin_Prep_Embedded_Dataset"),
    Condition(ConditionTableData.class,"Dec-Plugin_Prep_Condition_Dataset");

    Class<? extends TableData> clazz;
    /**
     * Holds either a plain label such as "Excel" or a key with the Dec-Plugin_Prep prefix.
     */
    String i18nString;

    ServerDatasetType(Class<? extends TableData> clazz,String i18nString) {
        this.clazz = clazz;
        this.i18nString =i18nString;
    }

    public Class<? extends TableData> getClazz() {
        return clazz;
    }

    public String getI18nString(){
        return this.i18nString;
    }
}
