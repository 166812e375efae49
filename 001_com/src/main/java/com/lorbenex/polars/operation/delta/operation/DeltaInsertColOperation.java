/*
 * Describes a delta-read step that adds columns and reports INSERT_COL. Each item gives a column
 * position, a name and a supplier of the expression that fills the column, and the operation holds
 * a list of items. The expression is produced lazily, only when getRowExpression is called.
 */
package com.lorbenex.polars.operation.delta.operation;

import com.lorbenex.polars.api.lake.TableChange;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.lorbenex.polars.report.common.base.Supplier;

import java.util.List;
import java.util.Objects;

public class DeltaInsertColOperation extends DeltaReadOperation {
    /**
     * Item order counts for equality, because List.equals compares element by element.
     */
    private final List<InsertColIterm> insertColItermList;

    public DeltaInsertColOperation(List<InsertColIterm> insertColItermList) {
        this.insertColItermList = insertColItermList;
    }

    @Override
    public DeltaReadOpType getDeltaReadOpType() {
        return DeltaReadOpType.INSERT_COL;
    }

    public List<InsertColIterm> getInsertColItermList() {
        return insertColItermList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeltaInsertColOperation)) {
            return false;
        }
        DeltaInsertColOperation that = (DeltaInsertColOperation) o;
        return Objects.equals(this.insertColItermList, that.insertColItermList);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.insertColItermList);
    }

    public static class InsertColIterm {
        private final TableChange.ColumnPosition columnPosition;
        private final String name;
        /**
         * Held as a supplier rather than an expression, so building the expression is deferred
         * until it is read.
         */
        private final Supplier<RowExpression> rowExpressionSupplier;

        public InsertColIterm(TableChange.ColumnPosition columnPosition, String name, Supplier<RowExpression> rowExpressionSupplier) {
            this.columnPosition = columnPosition;
            this.name = name;
            this.rowExpressionSupplier = rowExpressionSupplier;
        }

        public TableChange.ColumnPosition getColumnPosition() {
            return columnPosition;
        }

        public String getName() {
            return name;
        }

        /**
         * Calls the supplier on every invocation. This class caches nothing, so any reuse of one
         * expression depends on the supplier.
         */
        public RowExpression getRowExpression() {
            return this.rowExpressionSupplier.get();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof InsertColIterm)) {
                return false;
            }
            InsertColIterm that = (InsertColIterm) o;
            // Compares the suppliers by their own equals and never calls get. Matching therefore
            // rests on supplier identity unless the supplier type defines equality.
            return Objects.equals(this.columnPosition, that.columnPosition) && Objects.equals(this.name, that.name) && Objects.equals(this.rowExpressionSupplier, that.rowExpressionSupplier);
        }

        @Override
        public int hashCode() {
            return Objects.hash(this.columnPosition, this.name, this.rowExpressionSupplier);
        }
    }
}
