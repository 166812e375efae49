/*
 * Maps one read column to one write column for a transfer and carries a deleted flag. Hive-series
 * write nodes report an error when the mapping of a dynamic partition column is deleted, and they
 * drop mappings whose write column has no name.
 */
package com.fr.dp.node.domain.entities.field;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;

import java.io.Serializable;

public class FieldTransferBean implements Serializable {

    private static final long serialVersionUID = -3597512173561863510L;

    private SqlFieldBean readColumn;

    private SqlFieldBean  writeColumn;

    /**
     * Starts as false, so a mapping made with the no-argument constructor counts as kept until
     * setDeleted(true) is called.
     */
    private boolean deleted = false;

    public FieldTransferBean() {
    }

    public FieldTransferBean(SqlFieldBean readColumn, SqlFieldBean writeColumn, boolean deleted) {
        this.readColumn = readColumn;
        this.writeColumn = writeColumn;
        this.deleted = deleted;
    }


    public SqlFieldBean getReadColumn() {
        return readColumn;
    }

    public void setReadColumn(SqlFieldBean readColumn) {
        this.readColumn = readColumn;
    }


    public SqlFieldBean getWriteColumn() {
        return writeColumn;
    }

    public void setWriteColumn(SqlFieldBean writeColumn) {
        this.writeColumn = writeColumn;
    }


    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
