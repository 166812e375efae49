/*
 * Maps rank-analysis arguments to a rank function according to how many there are. One argument
 * ranks in descending order over the whole table. A second argument is either a sort order or a
 * range. With three arguments, the second is the range and the third is the sort order.
 */
package com.solberix.selector.helper.function.parse;

import com.solberix.exception.UnsupportedEngineException;
import com.solberix.impl.bicriteria.bitargets.tablecal.BITableCalFunction;
import com.fr.stable.ArrayUtils;

public class RankAnlsAggFunctionParser implements TableCalAggFunctionParser {

    @Override
    public BITableCalFunction getFunction(Object[] paras) {
        if (ArrayUtils.isEmpty(paras)) {
            throw new UnsupportedEngineException("RankAnls function parameter is Empty!");
        }
        // Example: (x) gives RANK_DESC, (x, "asc") gives RANK_ASC, (x, 1) gives GROUP_RANK_DESC
        // and (x, 1, "asc") gives GROUP_RANK_ASC.
        if (paras.length == 1) {
            return BITableCalFunction.RANK_DESC;
        } else if (paras.length == 2) {
            return parseTwoParams(paras[1]);
        } else if (paras.length == 3) {
            return parseThreeParams(paras);
        }
        throw new UnsupportedEngineException("RankAnls function parameter is wrong!");
    }

    @Override
    public SecondCalculateProperty getSecondCalculateProperty() {
        // Not pinned but supported, like the total parser.
        return new SecondCalculateProperty().setPin(false).setSupport(true);
    }

    /**
     * The third argument is cast to String, so a non-String value there fails with
     * ClassCastException before SortType is consulted.
     */
    private BITableCalFunction parseThreeParams(Object[] paras) {
        switch (Range.getRange(paras[1])) {
            case TOTAL:
                return ParseTotal(paras[2]);
            case GROUP:
                switch (SortType.getSortType((String) paras[2])) {
                    case DESC:
                        return BITableCalFunction.GROUP_RANK_DESC;
                    case ASC:
                        return BITableCalFunction.GROUP_RANK_ASC;
                    default:
                        throw new UnsupportedEngineException();
                }
            default:
                throw new UnsupportedEngineException();
        }
    }

    /**
     * A String is taken as the sort order over the whole table, and a Number as a range with
     * descending order. Any other type, including null, throws.
     */
    private BITableCalFunction parseTwoParams(Object para) {
        if (para instanceof String) {
            return ParseTotal(para);
        } else if (para instanceof Number) {
            switch (Range.getRange(para)) {
                case TOTAL:
                    return BITableCalFunction.RANK_DESC;
                case GROUP:
                    return BITableCalFunction.GROUP_RANK_DESC;
                default:
                    throw new UnsupportedEngineException();
            }
        }
        throw new UnsupportedEngineException();
    }

    /**
     * Whole-table rank: DESC or ASC, in any letter case, selects the order.
     */
    private BITableCalFunction ParseTotal(Object para) {
        switch (SortType.getSortType((String) para)) {
            case DESC:
                return BITableCalFunction.RANK_DESC;
            case ASC:
                return BITableCalFunction.RANK_ASC;
            default:
                throw new UnsupportedEngineException();
        }
    }
}
