/*
 * Turns a dimension into a Projection, given a function mapping a dimension to its alias; baseJoin
 * defaults to an empty list, so implementers add joins only when needed.
 */
package com.solberix.selector.api.cal;

import com.solberix.api.criterion.projection.Projection;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.translator.helper.TableMergeHelper;

import java.util.Collections;
import java.util.List;
import java.util.function.Function;

public interface DimensionCalculator<T extends Dimension> {
    default List<TableMergeHelper.TableWrapper> baseJoin(Function<Dimension, String> findAlias) {
        return Collections.emptyList();
    }

    Projection projection(Function<Dimension, String> findAlias);

    Dimension checkFormula(T dimension);
}
