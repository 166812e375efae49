/*
 * Maps total arguments to a summary function according to how many there are. A second argument is
 * either a range code or a calculation name. With three arguments, the second is the range and the
 * third is the calculation. CalculateType.getType resolves calculation names into SUM, AVG, MAX or
 * MIN.
 */
package com.solberix.selector.helper.function.parse;

import com.solberix.exception.UnsupportedEngineException;
import com.solberix.impl.bicriteria.bitargets.tablecal.BITableCalFunction;

public class TotalAggFunctionParser implements TableCalAggFunctionParser {

    @Override
    public BITableCalFunction getFunction(Object[] paras) {
        // Only the length is checked here, so a null array fails with NullPointerException on
        // paras.length.
        if (paras.length == 0) {
            throw new UnsupportedEngineException();
        }
        // Example: (x) and (x, 0) give ALL_SUM, and (x, 1) gives GROUP_SUM. A third argument
        // naming MAX after range 1 gives GROUP_MAX.
        if (paras.length == 1) {
            return BITableCalFunction.ALL_SUM;
        } else if (paras.length == 2) {
            return parseTwoParas(paras[1]);
        } else if (paras.length == 3) {
            return parseThreeParas(paras);
        }
        throw new UnsupportedEngineException();
    }

    @Override
    public SecondCalculateProperty getSecondCalculateProperty() {
        // Not pinned but supported.
        return new SecondCalculateProperty().setPin(false).setSupport(true);
    }

    /**
     * The third argument is cast to String, so a non-String value there throws ClassCastException.
     */
    private BITableCalFunction parseThreeParas(Object[] paras) {
        switch (Range.getRange(paras[1])) {
            case TOTAL:
                return getTotalFunction(paras[2]);
            case GROUP:
                switch (CalculateType.getType((String) paras[2])) {
                    case SUM:
                        return BITableCalFunction.GROUP_SUM;
                    case AVG:
                        return BITableCalFunction.GROUP_AVG;
                    case MAX:
                        return BITableCalFunction.GROUP_MAX;
                    case MIN:
                        return BITableCalFunction.GROUP_MIN;
                    default:
                        throw new UnsupportedEngineException();
                }
            default:
                throw new UnsupportedEngineException();
        }
    }

    /**
     * A Number is read as a range, with summing implied. A String is read as a calculation over
     * the whole table. Any other type, including null, throws.
     */
    private BITableCalFunction parseTwoParas(Object para) {
        if (para instanceof Number) {
            switch (Range.getRange(para)) {
                case TOTAL:
                    return BITableCalFunction.ALL_SUM;
                case GROUP:
                    return BITableCalFunction.GROUP_SUM;
                default:
                    throw new UnsupportedEngineException();
            }
        } else if (para instanceof String) {
            return getTotalFunction(para);
        }
        throw new UnsupportedEngineException();
    }

    /**
     * Whole-table variants of the four calculations.
     */
    private BITableCalFunction getTotalFunction(Object para) {
        switch (CalculateType.getType((String) para)) {
            case SUM:
                return BITableCalFunction.ALL_SUM;
            case AVG:
                return BITableCalFunction.ALL_AVG;
            case MAX:
                return BITableCalFunction.ALL_MAX;
            case MIN:
                return BITableCalFunction.ALL_MIN;
            default:
                throw new UnsupportedEngineException();
        }
    }
}
