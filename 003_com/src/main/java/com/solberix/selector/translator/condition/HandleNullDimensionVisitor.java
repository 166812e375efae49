/*
 * Answers yes or no for a dimension. Plain field and constant dimensions give false, while
 * defined, define-source, formula, condition, aggregated, table-calculation and window dimensions
 * give true. The two wrapping kinds consult what they wrap. The visitor holds no state, so
 * creating a fresh instance per call, as HandleNullConditionVisitor does, behaves the same as
 * sharing one.
 */
package com.solberix.selector.translator.condition;

import com.solberix.selector.api.dimension.DimensionVisitor;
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

public class HandleNullDimensionVisitor implements DimensionVisitor<Boolean> {
    @Override
    public Boolean visit(FieldDimension dimension) {
        return false;
    }

    @Override
    public Boolean visit(ConstantDimension dimension) {
        return false;
    }

    @Override
    public Boolean visit(DefineDimension dimension) {
        return true;
    }

    @Override
    public Boolean visit(DefineSourceDimension dimension) {
        return true;
    }

    @Override
    public Boolean visit(FormulaDimension dimension) {
        return true;
    }

    @Override
    public Boolean visit(CaseWhenDimension dimension) {
        // True when the custom group column reports isUserOthers; otherwise the answer comes from
        // recursing into the wrapped dimension.
        return dimension.getCustomGroupColumn().isUserOthers() || dimension.getDimension().accept(this);
    }

    @Override
    public Boolean visit(ConditionDimension dimension) {
        return true;
    }

    @Override
    public Boolean visit(FunctionFieldDimension dimension) {
        // Recurses through any number of wrappers, so a function over a field dimension gives
        // false and a function over a formula dimension gives true.
        return dimension.getDimension().accept(this);
    }

    @Override
    public Boolean visit(AggDimension dimension) {
        return true;
    }

    @Override
    public Boolean visit(TabCalDimension dimension) {
        return true;
    }

    @Override
    public Boolean visit(WindowDimension dimension) {
        return true;
    }
}
