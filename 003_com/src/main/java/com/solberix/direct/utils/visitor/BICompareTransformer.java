/*
 * Maps a BI comparator to the engine Comparator of the same name, so BI filter conditions can be
 * rebuilt as engine conditions. Twelve operators are covered one to one, and transform is static
 * and keeps no state.
 */
package com.solberix.direct.utils.visitor;

import com.solberix.api.bicriteria.bicondition.BIComparator;
import com.solberix.api.criterion.condition.Comparator;
import com.solberix.exception.UnsupportedEngineException;

public class BICompareTransformer {
    public static Comparator transform(BIComparator biComparator) {
        switch (biComparator) {
            case EQUALS:
                return Comparator.EQUALS;
            case NOT_EQUALS:
                return Comparator.NOT_EQUALS;
            case GREATER:
                return Comparator.GREATER;
            case GREATER_OR_EQUALS:
                return Comparator.GREATER_OR_EQUALS;
            case LESS:
                return Comparator.LESS;
            case LESS_OR_EQUALS:
                return Comparator.LESS_OR_EQUALS;
            case BEGIN_WITH:
                return Comparator.BEGIN_WITH;
            case END_WITH:
                return Comparator.END_WITH;
            case CONTAINS:
                return Comparator.CONTAINS;
            case NOT_BEGIN_WITH:
                return Comparator.NOT_BEGIN_WITH;
            case NOT_END_WITH:
                return Comparator.NOT_END_WITH;
            case NOT_CONTAINS:
                return Comparator.NOT_CONTAINS;
            // Any comparator not matched above ends here with UnsupportedEngineException carrying
            // its name. A null argument fails earlier, since switching on a null enum throws
            // NullPointerException.
            default:
                throw new UnsupportedEngineException(biComparator.toString());
        }
    }
}
