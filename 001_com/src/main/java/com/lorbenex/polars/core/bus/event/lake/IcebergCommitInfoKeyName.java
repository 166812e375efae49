/*
 * Maps each constant to the string key it stands for in commit information entries.
 */
package com.lorbenex.polars.core.bus.event.lake;

public enum IcebergCommitInfoKeyName {
    //提交快照的操作类型
    OPERATION("operation"),
    //提交快照的序列号
    SEQUENCE_NUMBER("sequence_number"),
    //添加/删除的数据文件数
    ADDED_DATA_FILES("added-data-files"),
    //添加/删除的行数
    ADDED_RECORDS("added-records"),
    //添加/删除文件大小，单位字节
    ADDED_FILE_SIZE("added-files-size"),
    //添加/删除等于删除中行的行数
    ADDED_EQUALITY_DELETES("added-equality-deletes"),
    //添加/删除的等值删除文件数
    ADDED_EQUALITY_DELETE_FILES("added-equality-delete-files"),
    //添加/删除的删除文件数
    ADDED_DELETE_FILES("added-delete-files"),
    //总记录数
    TOTAL_RECORDS("total-records"),
    //总数据文件大小（以字节为单位）
    TOTAL_FILES_SIZE("total-files-size"),
    //总数据文件数
    TOTAL_DATA_FILES("total-data-files"),
    //总删除文件数
    TOTAL_DELETE_FILES("total-delete-files"),
    //总位置删除数
    TOTAL_POSITION_DELETES("total-position-deletes"),
    //总等数删除数
    TOTAL_EQUALITY_DELETES("total-equality-deletes");


    IcebergCommitInfoKeyName(String name) {
        this.name = name;
    }

    private final String name;

    /**
     * Returns the stored key text, which differs from the enum's name(). For example,
     * ADDED_DATA_FILES gives "added-data-files" and SEQUENCE_NUMBER gives "sequence_number", so
     * use getName when building or reading keys.
     */
    public String getName() {
        return name;
    }
}
