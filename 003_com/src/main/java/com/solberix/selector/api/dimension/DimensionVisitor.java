/*
 * Visitor with one overload per concrete dimension class, returning a caller-chosen type;
 * Dimension.accept selects the overload.
 */
package com.solberix.selector.api.dimension;

import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.CaseWhenDimension;
import com.solberix.selector.impl.dimension.ConditionDimension;
import com.solberix.selector.impl.dimension.ConstantDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.DefineSourceDimension;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.impl.dimension.FunctionFieldDimension;
import com.solberix.selector.impl.dimension.TabCalDimension;
import com.solberix.selector.impl.dimension.WindowDimension;

public interface DimensionVisitor<T> {
    T visit(FieldDimension dimension);

    T visit(ConstantDimension dimension);

    T visit(DefineDimension dimension);

    T visit(FormulaDimension dimension);

    T visit(CaseWhenDimension dimension);

    T visit(ConditionDimension dimension);

    T visit(FunctionFieldDimension dimension);

    T visit(AggDimension dimension);

    T visit(TabCalDimension dimension);

    T visit(WindowDimension dimension);

    /**
     * The only overload with a default: implementers that don't override it throw
     * UnsupportedOperationException whenever a DefineSourceDimension is visited, so a visitor that
     * can meet one must supply its own.
     */
    default T visit(DefineSourceDimension dimension) {
        throw new UnsupportedOperationException();
    }
}
