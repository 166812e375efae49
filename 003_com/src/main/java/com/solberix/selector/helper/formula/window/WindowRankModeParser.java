/*
 * Reads the rank-mode argument of a rank window function and sets the matching ranking window
 * function on the builder. The mode comes from the child at getIndex(), and only a constant node
 * is read for its value here.
 */
package com.solberix.selector.helper.formula.window;

import com.solberix.expression.impl.parse.node.ConstantNode;
import com.solberix.expression.impl.parse.node.FormulaNode;
import com.solberix.expression.impl.parse.node.FunctionNode;
import com.solberix.expression.impl.parse.visit.AbstractFormulaNodeVisitor;
import com.solberix.selector.helper.formula.DimensionFunctionNodeContext;
import com.solberix.selector.impl.window.WindowFunction;
import com.solberix.selector.impl.window.rank.DenseRank;
import com.solberix.selector.impl.window.rank.PercentRank;
import com.solberix.selector.impl.window.rank.Rank;
import com.solberix.selector.impl.window.rank.RowNumber;

import java.util.Optional;

import org.jetbrains.annotations.Nullable;

public class WindowRankModeParser extends WindowFunctionNodeChildrenParser {
    public static final String COMMON = "COMMON";
    public static final String UNIQUE = "UNIQUE";
    public static final String DENSE = "DENSE";
    public static final String MODIFIED = "MODIFIED";
    public static final String PERCENTILE = "PERCENTILE";

    @Override
    public void parse(FunctionNode functionNode, DimensionFunctionNodeContext context, WindowDimensionBuilder builder) {
        // The mode is the constant's string form; a null constant gives a null mode.
        String rankMode = getRankType(functionNode.getChildrenNode(getIndex()));
        builder.setFunction(getWindowFunction(rankMode));
    }

    @Nullable
    private String getRankType(FormulaNode childrenNode) {
        return childrenNode.accept(new AbstractFormulaNodeVisitor<String>() {
            @Override
            public String visit(ConstantNode constantNode) {
                return Optional.ofNullable(constantNode.getConstant()).map(Object::toString).orElse(null);
            }
        });
    }

    private WindowFunction getWindowFunction(String rankType) {
        // A null mode falls back to COMMON, and matching ignores case, so "dense" picks DenseRank.
        // COMMON maps to Rank, UNIQUE to RowNumber and PERCENTILE to PercentRank.
        switch (Optional.ofNullable(rankType).orElse(COMMON).toUpperCase()) {
            case COMMON:
                return new Rank();
            case DENSE:
                return new DenseRank();
            case UNIQUE:
                return new RowNumber();
            case PERCENTILE:
                return new PercentRank();
            default:
                // Any other mode, MODIFIED included since it has no case, lands here and aborts
                // parsing with an exception carrying the mode.
                throw new UnsupportedOperationException("RANK function not support type" + rankType);
        }
    }
}
