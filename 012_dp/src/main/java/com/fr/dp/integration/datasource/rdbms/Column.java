package com.fr.dp.integration.datasource.rdbms;

import com.fr.dp.datasource.meta.DPMetaColumn;

import java.util.Optional;

/**
 * Definition of a column of a source table, as the real-time readers track it.
 */
public interface Column {

    static ColumnEditor editor() {
        return new ColumnEditor();
    }

    String name();

    /**
     * One-based position in the table.
     */
    int position();

    int jdbcType();

    String typeName();

    int length();

    Optional<Integer> scale();

    String comment();

    /**
     * Java charset of the column's text, or null.
     */
    String charsetName();

    /**
     * Java charset of the column's table, or null.
     */
    String tableCharsetName();

    /**
     * An editor holding this column's definition.
     */
    ColumnEditor edit();

    DPMetaColumn toDPMetaColumn();

    /**
     * A record value of this column from a raw value read from the source log.
     */
    com.fr.dp.datasource.record.Column toDPColumn(Object value);
}
