/*
 * Pairs a SQL string with the note an executor may attach to it; an executor can also return the
 * SQL without using the note.
 */
package com.fr.data.core.db.dialect.base.key.sqlnote;

import com.fr.general.sql.sqlnote.SqlNote;

/**
 * SQL加注释的参数
 */
public class DialectSqlNoteParameter {

    private final String sql;
    private final SqlNote note;

    public DialectSqlNoteParameter(String sql, SqlNote note) {
        this.sql = sql;
        this.note = note;
    }

    public String getSql() {
        return sql;
    }

    public SqlNote getNote() {
        return note;
    }
}
