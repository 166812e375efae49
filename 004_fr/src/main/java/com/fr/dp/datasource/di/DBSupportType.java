package com.fr.dp.datasource.di;

/**
 * Operations a datasource supports; a datasource's support code has bit 1 << getType() set for each.
 */
public enum DBSupportType {

    SELECT(0),

    INSERT(1),

    UPDATE(2),

    DELETE(3),

    TRUNCATE(4),

    CREATE(5),

    RENAME_TABLE(6),

    PROCEDURE(7),

    PROCEDURE_QUERY(8),

    PROCEDURE_CURSOR(9),

    CONCURRENCY_READ(10),

    PARTITION(11),

    NOT_DB(12);

    private final int type;

    DBSupportType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Whether the support code has this operation's bit.
     */
    public boolean isSupported(int supportCode) {
        return (supportCode & (1 << type)) != 0;
    }
}
