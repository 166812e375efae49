/*
 * Lists the kinds of source-side change a plan can meet: dropping or renaming a table, and
 * dropping, adding or changing a column. Each kind is paired with two locale keys.
 * getChangeTypeName turns the name key into localized text. The notify key is returned raw, and
 * the DDLResult subclasses resolve it, some with arguments.
 */
package com.fr.dp.integration.core.ddl;

import com.fr.locale.InterProviderFactory;

/**
 * @Description: 计划来源端变更的类型
 */
public enum ChangeType {
    DROP_TABLE("FDL_PieplineInte_Drop_Table_Type_Name", "FDL_PieplineInte_Drop_Table_Notify"),
    RENAME_TABLE("FDL_PieplineInte_ReName_Table_Type_Name", "FDL_PieplineInte_Rename_Table_Notify"),
    DROP_COLUMN("FDL_PieplineInte_Drop_Column_Type_Name", "FDL_PieplineInte_Drop_Column_Notify"),
    ADD_COLUMN("FDL_PieplineInte_Add_Column_Type_Name", "FDL_PieplineInte_Add_Column_Notify"),
    CHANGE_COLUMN("FDL_PieplineInte_Change_Column_Type_Name", "FDL_PieplineInte_Change_Column_Notify");

    private String changeTypeNameLocaleKey;
    private String notifyLocaleKey;

    private ChangeType(String changeTypeNameLocaleKey, String notifyLocaleKey) {
        this.changeTypeNameLocaleKey = changeTypeNameLocaleKey;
        this.notifyLocaleKey = notifyLocaleKey;
    }

    public String getChangeTypeName() {
        // Resolves the key through the locale provider on every call; nothing is cached here.
        return InterProviderFactory.getProvider().getLocText(changeTypeNameLocaleKey);
    }

    public String getNotifyLocaleKey() {
        return notifyLocaleKey;
    }
}
