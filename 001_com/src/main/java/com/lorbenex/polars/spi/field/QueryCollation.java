/*
 * Collation settings: a list of related fields, a related-field collation flag and a row-column
 * flag.
 */
package com.lorbenex.polars.spi.field;

import java.util.List;

public interface QueryCollation {
    void setRelFields(List<Field> relFields);

    void setRelFieldCollation(boolean relFieldCollation);

    boolean isRelFieldCollation();

    void setRowColumn(boolean rowColumn);

    boolean isRowColumn();
}
