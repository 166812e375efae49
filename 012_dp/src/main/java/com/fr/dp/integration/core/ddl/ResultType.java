/*
 * Possible outcomes of handling a source change. Each outcome carries the locale key that
 * DDLResult.resultNotify turns into the outcome message. ColumnDDLResult.ofDropColumn always uses
 * CONTINUE_NULL, and TableDDLResult.ofRenameTable always uses RENAME_AS_DROP.
 */
package com.fr.dp.integration.core.ddl;

/**
 * @Description: 结果类型.
 */
public enum ResultType {
    SUCCESS("FDL_PieplineInte_Success_Notify"),

    FAILED("FDL_PieplineInte_Failed_Notify"),

    IGNORE("FDL_PieplineInte_Ignore_Notify"),

    //接下来继续该计划
    CONTINUE("FDL_PieplineInte_Continue_Notify"),

    RENAME_AS_DROP("FDL_PieplineInte_Renmae_As_Drop_Notify"),

    CONTINUE_NULL("FDL_PieplineInte_Continue_Null_Notify");

    private String localKey;

    private ResultType(String localKey) {
        this.localKey = localKey;
    }

    public String getLocalKey() {
        return localKey;
    }
}
