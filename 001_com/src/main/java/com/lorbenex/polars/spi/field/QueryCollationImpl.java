/*
 * Mutable collation settings made of two flags and a list of related fields. Setting the
 * related-field flag pushes it on to those fields' own collations.
 */
package com.lorbenex.polars.spi.field;

import java.util.List;
import java.util.Objects;

public class QueryCollationImpl implements QueryCollation {

    private boolean relFieldCollation;
    private List<Field> relFields;
    private boolean isRowColumn;

    @Override
    public void setRelFields(List<Field> relFields) {
        this.relFields = relFields;
    }

    /**
     * The flag is stored first and then set on each related field's collation, so setRelFields
     * must be called before this. Fields attached later do not receive the earlier value, and a
     * null list stops after storing the flag.
     */
    @Override
    public void setRelFieldCollation(boolean relFieldCollation) {
        this.relFieldCollation = relFieldCollation;

        if(relFields == null) {
            return;
        }

        for(Field relField : relFields) {
            relField.getQueryCollation().setRelFieldCollation(relFieldCollation);
        }
    }

    @Override
    public boolean isRelFieldCollation() {
        return relFieldCollation;
    }

    @Override
    public void setRowColumn(boolean rowColumn) {
        isRowColumn = rowColumn;
    }

    @Override
    public boolean isRowColumn() {
        return isRowColumn;
    }

    /**
     * Compares both flags and the related-field list, so collations with equal flags but different
     * related fields are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        QueryCollationImpl that = (QueryCollationImpl) o;
        return relFieldCollation == that.relFieldCollation && isRowColumn == that.isRowColumn
                && Objects.equals(relFields, that.relFields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(relFieldCollation, relFields, isRowColumn);
    }
}
