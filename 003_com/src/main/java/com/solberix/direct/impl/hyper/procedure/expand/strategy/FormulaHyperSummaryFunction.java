/*
 * Describes aggregations that can be computed from simpler ones. Each constant holds a function
 * name, taken from the matching custom expression function when the enum loads, and an ordered
 * list of basic parameter aggregations. getDefaultFormula builds a call whose arguments are
 * positional parameter ids, the same ids AbstractExpandSummaryStrategy binds to its expanded
 * summaries. getFormula builds the same call from caller-supplied names, each wrapped as a ${...}
 * reference.
 */
package com.solberix.direct.impl.hyper.procedure.expand.strategy;

import com.solberix.api.criterion.visitor.formula.FormulaParserUtils;
import com.solberix.exception.UnsupportedEngineException;
import com.solberix.expression.impl.function.custom.CUSTOM_AVG;
import com.solberix.expression.impl.function.custom.CUSTOM_STANDARDDEVAITION;
import com.solberix.expression.impl.function.custom.CUSTOM_VARIANCE;
import com.solberix.utils.CompareUtils;

public enum FormulaHyperSummaryFunction {
    AVG(new CUSTOM_AVG().getName(), HyperSummaryTypePara.SUM, HyperSummaryTypePara.COUNT),
    STANDARD_DEVIATION(new CUSTOM_STANDARDDEVAITION().getName(), HyperSummaryTypePara.SUM, HyperSummaryTypePara.COUNT, HyperSummaryTypePara.SUMSQUARE),
    VARIANCE(new CUSTOM_VARIANCE().getName(), HyperSummaryTypePara.SUM, HyperSummaryTypePara.COUNT, HyperSummaryTypePara.SUMSQUARE);
    private final HyperSummaryTypePara[] paras;
    private final String name;

    /**
     * Order matters: index i is both the i-th argument of the formula and the i-th expanded
     * summary.
     */
    FormulaHyperSummaryFunction(String name, HyperSummaryTypePara... paras) {
        this.name = name;
        this.paras = paras;
    }

    public HyperSummaryTypePara[] getParas() {
        return paras;
    }

    public HyperSummaryTypePara getPara(int index) {
        return paras[index];
    }

    public int getParaSize() {
        return paras.length;
    }

    public String getDefaultFormula() {
        return createDefaultFormula(name);
    }

    /**
     * Needs exactly one name per parameter, or UnsupportedEngineException is thrown. For AVG with
     * the names a and b, the result is the function name followed by (${a}, ${b}).
     */
    public String getFormula(String... paraNames) {
        if (CompareUtils.isEqual(paraNames.length, getParaSize())) {
            StringBuilder builder = new StringBuilder(name);
            builder.append("(");
            for (int i = 0; i < getParaSize(); i++) {
                builder.append("${").append(paraNames[i]).append("}");
                // The comma separator goes only between arguments, never after the last one.
                if (i != getParaSize() - 1) {
                    builder.append(", ");
                }
            }
            builder.append(")");
            return builder.toString();
        } else {
            throw new UnsupportedEngineException("The paras length is wrong !");
        }
    }

    private String createDefaultFormula(String name) {
        StringBuilder builder = new StringBuilder(name);
        builder.append("(");
        for (int i = 0; i < getParaSize(); i++) {
            String paraId = createParaId(i);
            builder.append(paraId);
            if (i != getParaSize() - 1) {
                builder.append(", ");
            }
        }
        builder.append(")");
        return builder.toString();
    }

    /**
     * Both formula building and parameter binding use this method, so the ids on each side match.
     */
    public static String createParaId(int i) {
        return FormulaParserUtils.makeId(i);
    }
}
