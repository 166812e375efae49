/*
 * Numeric codes for each kind of journal entry, written into every serialized entry header and
 * mapped back by valueOf(int). Codes are grouped in ranges: 1 to 6 for tables, 30 to 32 for
 * transactions, 100 to 103 for blocks and 200 to 201 for table spaces, with END_JOURNAL at
 * Integer.MAX_VALUE.
 */
package com.lorbenex.polars.journal;

public enum JournalEntryType {
    CREATE_TABLE(1),
    ALTER_TABLE(2),
    DROP_TABLE(3),
    DROP_SNAP_TABLE(4),
    BIND_TABLE_NAME(5),
    UNBIND_TABLE_NAME(6),
    BEGIN_TXN(30),
    COMMIT_TXN(31),
    ROLLBACK_TXN(32),
    PREPARE_BLOCK(100),
    INSERT_BLOCK(101),
    APPEND_BLOCK(102),
    DELETE_BLOCK(103),
    CREATE_TABLE_SPACE(200),
    DROP_TABLE_SPACE(201),
    END_JOURNAL(Integer.MAX_VALUE);
    private int value;

    JournalEntryType(int value) {
        this.value = value;
    }

    /**
     * Overloads the built-in valueOf(String). Any code not listed throws
     * UnsupportedOperationException with no message, so a new constant needs a case here as well
     * as its constructor value.
     */
    public static JournalEntryType valueOf(int i) {
        switch (i) {
            case 1:
                return CREATE_TABLE;
            case 2:
                return ALTER_TABLE;
            case 3:
                return DROP_TABLE;
            case 4:
                return DROP_SNAP_TABLE;
            case 5:
                return BIND_TABLE_NAME;
            case 6:
                return UNBIND_TABLE_NAME;
            case 30:
                return BEGIN_TXN;
            case 31:
                return COMMIT_TXN;
            case 32:
                return ROLLBACK_TXN;
            case 100:
                return PREPARE_BLOCK;
            case 101:
                return INSERT_BLOCK;
            case 102:
                return APPEND_BLOCK;
            case 103:
                return DELETE_BLOCK;
            case 200:
                return CREATE_TABLE_SPACE;
            case 201:
                return DROP_TABLE_SPACE;
            case Integer.MAX_VALUE:
                return END_JOURNAL;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public int value() {
        return value;
    }
}
