/*
 * Holds a replaceable global creator for top-N helpers. The default sends single-column sorts to
 * HelperCreator, and multi-column sorts to TopNMultiColumnSortHelper with a compiled
 * RowComparator.
 */
package com.lorbenex.polars.block.operator.topn.helper;

import com.lorbenex.polars.block.operator.sort.helper.RowComparator;
import com.lorbenex.polars.block.operator.sort.helper.RowComparatorCompiler;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.field.FieldType;

public abstract class TopNSortHelperFactory {

    private static TopNSortHelperCreator creator = (n, sortColTypes, sortCols, sortOrders) -> {
        if (sortCols.length == 1) {
            // sortColTypes is indexed by column channel rather than by position in sortCols, so
            // the type is looked up through the sort column's channel.
            return HelperCreator.create(sortColTypes[sortCols[0]], n, sortOrders[0]);
        } else {
            try {
                return new TopNMultiColumnSortHelper(n, sortColTypes, sortCols,
                        // 生产RowComparator
                        (RowComparator) new RowComparatorCompiler(sortColTypes, sortCols, sortOrders).compile().newInstance());
            } catch (InstantiationException | IllegalAccessException e) {
                // Reflective failures while instantiating the compiled comparator class are
                // rethrown unchecked.
                throw new RuntimeException(e);
            }
        }
    };

    public static TopNSortHelperCreator getCreator() {
        return creator;
    }

    public static void setCreator(TopNSortHelperCreator creator) {
        // Replaces the creator returned to every later getCreator call.
        TopNSortHelperFactory.creator = creator;
    }

    public interface TopNSortHelperCreator {
        TopNSortHelper create(int n, FieldType[] sortColTypes, int[] sortCols, SortOrder[] sortOrders);
    }
}
