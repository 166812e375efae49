/*
 * Static factory that turns a dimension or target, plus a comparator, value, count or child
 * conditions, into condition and order objects for the criteria API. No state is kept: each call
 * builds and returns a new object, so results can be made in any order and nested freely.
 * Dimension-side methods return BIDimensionCondition types, target-side methods return
 * BITargetCondition types, and the last group returns order objects. Comparison overloads differ
 * only in the BIComparator constant they pass; the forms that also take a BITarget delegate to a
 * target-aware class instead. The compound helpers (isStringNull, isStringNotNull, and, or) gather
 * child conditions into a list and hand it to a combined condition.
 */
package com.solberix.api.bicriteria.bicondition;

import com.solberix.api.bicriteria.bicondition.dimensions.BIDimensionCondition;
import com.solberix.api.bicriteria.bicondition.targets.BITargetCondition;
import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.solberix.api.bicriteria.bigist.BIGist;
import com.solberix.api.bicriteria.biorders.BIOrder;
import com.solberix.api.bicriteria.biorders.BIOrderType;
import com.solberix.api.bicriteria.biorders.BITargetOrder;
import com.solberix.api.bicriteria.bitargets.BITarget;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionBeyondAvgCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionBottomCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionBottomTargetCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionCombinedCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionCompareCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionCompareTargetCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionFalseCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionFormulaCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionInCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionNotInCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionNotNullCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionNullCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionTargetNotNullCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionTargetNullCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionTopCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionTopTargetCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionTrueCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionUnderAvgCondition;
import com.solberix.impl.bicriteria.bicondition.targets.BITargetBottomCondition;
import com.solberix.impl.bicriteria.bicondition.targets.BITargetCombinedCondition;
import com.solberix.impl.bicriteria.bicondition.targets.BITargetCompareCondition;
import com.solberix.impl.bicriteria.bicondition.targets.BITargetFalseCondition;
import com.solberix.impl.bicriteria.bicondition.targets.BITargetNotNullCondition;
import com.solberix.impl.bicriteria.bicondition.targets.BITargetNullCondition;
import com.solberix.impl.bicriteria.bicondition.targets.BITargetTopCondition;
import com.solberix.impl.bicriteria.bicondition.targets.BITargetTrueCondition;
import com.solberix.impl.bicriteria.biorders.BIDimensionCustomOrder;
import com.solberix.impl.bicriteria.biorders.BIDimensionGistOrder;
import com.solberix.impl.bicriteria.biorders.BIDimensionOrder;
import com.solberix.impl.bicriteria.biorders.BIDimensionTargetOrder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Every member is static and the class has no fields, so callers share nothing through it and need
 * no call order.
 */
public class BIRestrictions {

    /**
     * Compares the dimension against a fixed value with EQUALS; the value is typed as Object, so
     * no type check happens here and any mismatch surfaces, if at all, inside the condition class.
     */
    public static BIDimensionCondition eq(BIDimension biDimension, Object value) {
        return new BIDimensionCompareCondition(biDimension, BIComparator.EQUALS, value);
    }

    /**
     * Carries a BITarget alongside the dimension and uses the target-aware compare class; for
     * example, eq(d, t, 5) and eq(d, 5) pass the same EQUALS constant and value and differ only in
     * whether t is carried.
     */
    public static BIDimensionCondition eq(BIDimension header, BITarget biTarget, Object values) {
        return new BIDimensionCompareTargetCondition(header, biTarget, BIComparator.EQUALS, values);
    }

    public static BIDimensionCondition ne(BIDimension biDimension, Object value) {
        return new BIDimensionCompareCondition(biDimension, BIComparator.NOT_EQUALS, value);
    }

    public static BIDimensionCondition ne(BIDimension header, BITarget biTarget, Object value) {
        return new BIDimensionCompareTargetCondition(header, biTarget, BIComparator.NOT_EQUALS, value);
    }

    /**
     * The ordered comparators (GREATER_OR_EQUALS, GREATER, LESS, LESS_OR_EQUALS) follow the same
     * two-overload pattern as eq and ne, one plain and one with a BITarget.
     */
    public static BIDimensionCondition ge(BIDimension biDimension, Object value) {
        return new BIDimensionCompareCondition(biDimension, BIComparator.GREATER_OR_EQUALS, value);
    }

    public static BIDimensionCondition ge(BIDimension header, BITarget biTarget, Object value) {
        return new BIDimensionCompareTargetCondition(header, biTarget, BIComparator.GREATER_OR_EQUALS, value);
    }

    public static BIDimensionCondition gt(BIDimension biDimension, Object value) {
        return new BIDimensionCompareCondition(biDimension, BIComparator.GREATER, value);
    }

    public static BIDimensionCondition gt(BIDimension header, BITarget biTarget, Object value) {
        return new BIDimensionCompareTargetCondition(header, biTarget, BIComparator.GREATER, value);
    }

    public static BIDimensionCondition lt(BIDimension biDimension, Object value) {
        return new BIDimensionCompareCondition(biDimension, BIComparator.LESS, value);
    }

    public static BIDimensionCondition lt(BIDimension header, BITarget biTarget, Object value) {
        return new BIDimensionCompareTargetCondition(header, biTarget, BIComparator.LESS, value);
    }

    public static BIDimensionCondition le(BIDimension biDimension, Object value) {
        return new BIDimensionCompareCondition(biDimension, BIComparator.LESS_OR_EQUALS, value);
    }

    public static BIDimensionCondition le(BIDimension header, BITarget biTarget, Object value) {
        return new BIDimensionCompareTargetCondition(header, biTarget, BIComparator.LESS_OR_EQUALS, value);
    }

    /**
     * The string-style comparators (BEGIN_WITH, END_WITH, CONTAINS and their negations) use the
     * same construction; the value is still an Object, so a non-string value is passed through
     * unchanged.
     */
    public static BIDimensionCondition beginWith(BIDimension biDimension, Object value) {
        return new BIDimensionCompareCondition(biDimension, BIComparator.BEGIN_WITH, value);
    }

    public static BIDimensionCondition beginWith(BIDimension header, BITarget biTarget, Object value) {
        return new BIDimensionCompareTargetCondition(header, biTarget, BIComparator.BEGIN_WITH, value);
    }

    public static BIDimensionCondition notBeginWith(BIDimension biDimension, Object value) {
        return new BIDimensionCompareCondition(biDimension, BIComparator.NOT_BEGIN_WITH, value);
    }

    public static BIDimensionCondition notBeginWith(BIDimension header, BITarget biTarget, Object value) {
        return new BIDimensionCompareTargetCondition(header, biTarget, BIComparator.NOT_BEGIN_WITH, value);
    }

    public static BIDimensionCondition endWith(BIDimension biDimension, Object value) {
        return new BIDimensionCompareCondition(biDimension, BIComparator.END_WITH, value);
    }

    public static BIDimensionCondition endWith(BIDimension header, BITarget biTarget, Object value) {
        return new BIDimensionCompareTargetCondition(header, biTarget, BIComparator.END_WITH, value);
    }

    public static BIDimensionCondition notEndWith(BIDimension biDimension, Object value) {
        return new BIDimensionCompareCondition(biDimension, BIComparator.NOT_END_WITH, value);
    }

    public static BIDimensionCondition notEndWith(BIDimension header, BITarget biTarget, Object value) {
        return new BIDimensionCompareTargetCondition(header, biTarget, BIComparator.NOT_END_WITH, value);
    }

    public static BIDimensionCondition contains(BIDimension biDimension, Object value) {
        return new BIDimensionCompareCondition(biDimension, BIComparator.CONTAINS, value);
    }

    /**
     * The dimension-plus-target CONTAINS form is exposed under the name condition; contains itself
     * has only two-argument overloads, one for a dimension and one for a target.
     */
    public static BIDimensionCondition condition(BIDimension header, BITarget biTarget, Object value) {
        return new BIDimensionCompareTargetCondition(header, biTarget, BIComparator.CONTAINS, value);
    }

    public static BIDimensionCondition notContains(BIDimension biDimension, Object value) {
        return new BIDimensionCompareCondition(biDimension, BIComparator.NOT_CONTAINS, value);
    }

    public static BIDimensionCondition notContains(BIDimension header, BITarget biTarget, Object value) {
        return new BIDimensionCompareTargetCondition(header, biTarget, BIComparator.NOT_CONTAINS, value);
    }

    /**
     * Matches only a missing value; an empty string is not covered here, which is what
     * isStringNull adds.
     */
    public static BIDimensionCondition isNull(BIDimension biDimension) {
        return new BIDimensionNullCondition(biDimension);
    }

    public static BIDimensionCondition isNull(BIDimension header, BITarget biTarget) {
        return new BIDimensionTargetNullCondition(header, biTarget);
    }

    /**
     * Joins an EQUALS "" check and a null check with OR, so a value of "" satisfies the first
     * branch and a null value the second. Arrays.asList gives a fixed-size list backed by the
     * array, so the combined condition cannot add or remove children from it.
     */
    public static BIDimensionCondition isStringNull(BIDimension biDimension) {
        BIDimensionCondition emptyCondition = new BIDimensionCompareCondition(biDimension, BIComparator.EQUALS, "");
        BIDimensionCondition nullCondition = new BIDimensionNullCondition(biDimension);
        return BIDimensionCombinedCondition.or(biDimension,
                Arrays.asList(new BICondition[]{emptyCondition, nullCondition}));
    }

    public static BIDimensionCondition isNotNull(BIDimension biDimension) {
        return new BIDimensionNotNullCondition(biDimension);
    }

    public static BIDimensionCondition isNotNull(BIDimension header, BITarget biTarget) {
        return new BIDimensionTargetNotNullCondition(header, biTarget);
    }

    /**
     * The inverse of isStringNull built with AND: "a" passes both checks, "" fails the NOT_EQUALS
     * branch and null fails the not-null branch, so both must hold.
     */
    public static BIDimensionCondition isStringNotNull(BIDimension biDimension) {
        BIDimensionCondition notEmptyCondition = new BIDimensionCompareCondition(biDimension, BIComparator.NOT_EQUALS, "");
        BIDimensionCondition notNullCondition = new BIDimensionNotNullCondition(biDimension);
        return BIDimensionCombinedCondition.and(biDimension,
                Arrays.asList(new BICondition[]{notEmptyCondition, notNullCondition}));
    }

    /**
     * The close flag is handed to the condition unchanged; its effect lives entirely in the
     * condition class.
     */
    public static BIDimensionCondition beyondAvg(BIDimension biDimension, BITarget biTarget, boolean close) {
        return new BIDimensionBeyondAvgCondition(biDimension, biTarget, close);
    }

    public static BIDimensionCondition underAvg(BIDimension biDimension, BITarget biTarget, boolean close) {
        return new BIDimensionUnderAvgCondition(biDimension, biTarget, close);
    }

    /**
     * Copies the varargs into a new ArrayList before combining, so later writes to the caller's
     * array do not change the list. With zero arguments the list is empty and its meaning is up to
     * the combined condition. A null array throws NullPointerException in the loop, while null
     * elements are copied as they are.
     */
    public static BIDimensionCondition and(BIDimension header, BICondition... biConditions) {
        List<BICondition> list = new ArrayList<BICondition>();
        for (BICondition biCondition : biConditions) {
            list.add(biCondition);
        }
        return BIDimensionCombinedCondition.and(header, list);
    }

    /**
     * Same copy-then-combine shape as and, but builds an OR combination under the given dimension.
     */
    public static BIDimensionCondition or(BIDimension header, BICondition... biConditions) {
        List<BICondition> list = new ArrayList<BICondition>();
        for (BICondition biCondition : biConditions) {
            list.add(biCondition);
        }
        return BIDimensionCombinedCondition.or(header, list);
    }

    /**
     * Unlike and/or, the varargs array itself is passed to the condition without a copy here; an
     * empty call gives a zero-length array.
     */
    public static BIDimensionCondition in(BIDimension biDimension, Object... values) {
        return new BIDimensionInCondition(biDimension, values);
    }

    public static BIDimensionCondition notIn(BIDimension biDimension, Object... values) {
        return new BIDimensionNotInCondition(biDimension, values);
    }

    /**
     * Returns the concrete top type, not the interface, so callers can use its specific methods. n
     * is not checked here, so a zero or negative count reaches the condition class as it is.
     */
    public static BIDimensionTopCondition top(BIDimension biDimension, int n) {
        return new BIDimensionTopCondition(biDimension, n);
    }

    /**
     * Target-aware top: the count applies together with the given target, and the concrete type is
     * returned as in the plain form.
     */
    public static BIDimensionTopTargetCondition top(BIDimension header, BITarget biTarget, int n) {
        return new BIDimensionTopTargetCondition(header, biTarget, n);
    }

    /**
     * Bottom mirrors top in both overloads: same argument shapes, no check on n and a concrete
     * return type.
     */
    public static BIDimensionBottomCondition bottom(BIDimension biDimension, int n) {
        return new BIDimensionBottomCondition(biDimension, n);
    }

    public static BIDimensionBottomTargetCondition bottom(BIDimension header, BITarget biTarget, int n) {
        return new BIDimensionBottomTargetCondition(header, biTarget, n);
    }

    /**
     * The formula string and argument map go to the condition as they are; nothing here checks
     * that the map keys match names used in the formula.
     */
    public static BIDimensionCondition formula(BIDimension biDimension, String formula, Map<String, BITarget> arguments) {
        return new BIDimensionFormulaCondition(biDimension, formula, arguments);
    }

    /**
     * isTrue and isFalse for dimensions return their concrete types, while the target versions
     * further down return only the interface.
     */
    public static BIDimensionTrueCondition isTrue(BIDimension biDimension) {
        return new BIDimensionTrueCondition(biDimension);
    }

    public static BIDimensionFalseCondition isFalse(BIDimension biDimension) {
        return new BIDimensionFalseCondition(biDimension);
    }

    /**
     * Target-side factories start here. Overloads such as eq(BIDimension, Object) and eq(BITarget,
     * Object) are picked by the static type of the first argument, so a bare null as that argument
     * is ambiguous and does not compile.
     */
    public static BITargetCondition eq(BITarget biTarget, Object value) {
        return new BITargetCompareCondition(biTarget, BIComparator.EQUALS, value);
    }

    public static BITargetCondition ne(BITarget biTarget, Object value) {
        return new BITargetCompareCondition(biTarget, BIComparator.NOT_EQUALS, value);
    }

    public static BITargetCondition ge(BITarget biTarget, Object value) {
        return new BITargetCompareCondition(biTarget, BIComparator.GREATER_OR_EQUALS, value);
    }

    public static BITargetCondition gt(BITarget biTarget, Object value) {
        return new BITargetCompareCondition(biTarget, BIComparator.GREATER, value);
    }

    public static BITargetCondition lt(BITarget biTarget, Object value) {
        return new BITargetCompareCondition(biTarget, BIComparator.LESS, value);
    }

    public static BITargetCondition le(BITarget biTarget, Object value) {
        return new BITargetCompareCondition(biTarget, BIComparator.LESS_OR_EQUALS, value);
    }

    /**
     * String-style comparators for targets exist only in the plain form; there is no overload that
     * adds a second measure.
     */
    public static BITargetCondition beginWith(BITarget biTarget, Object value) {
        return new BITargetCompareCondition(biTarget, BIComparator.BEGIN_WITH, value);
    }

    public static BITargetCondition notBeginWith(BITarget biTarget, Object value) {
        return new BITargetCompareCondition(biTarget, BIComparator.NOT_BEGIN_WITH, value);
    }

    public static BITargetCondition endWith(BITarget biTarget, Object value) {
        return new BITargetCompareCondition(biTarget, BIComparator.END_WITH, value);
    }

    public static BITargetCondition notEndWith(BITarget biTarget, Object value) {
        return new BITargetCompareCondition(biTarget, BIComparator.NOT_END_WITH, value);
    }

    public static BITargetCondition contains(BITarget biTarget, Object value) {
        return new BITargetCompareCondition(biTarget, BIComparator.CONTAINS, value);
    }

    public static BITargetCondition notContains(BITarget biTarget, Object value) {
        return new BITargetCompareCondition(biTarget, BIComparator.NOT_CONTAINS, value);
    }

    /**
     * Returns BITargetCondition rather than a concrete class, unlike the dimension top; value is
     * passed unchecked, as with n there.
     */
    public static BITargetCondition top(BITarget biTarget, int value) {
        return new BITargetTopCondition(biTarget, value);
    }

    public static BITargetCondition bottom(BITarget biTarget, int value) {
        return new BITargetBottomCondition(biTarget, value);
    }

    public static BITargetCondition isFalse(BITarget biTarget) {
        return new BITargetFalseCondition(biTarget);
    }

    public static BITargetCondition isTrue(BITarget biTarget) {
        return new BITargetTrueCondition(biTarget);
    }

    /**
     * Mirrors the dimension and/or helpers: the varargs are copied into a fresh ArrayList, then
     * combined under the target, with the same empty and null-array behaviour.
     */
    public static BITargetCondition and(BITarget header, BICondition... biConditions) {
        List<BICondition> list = new ArrayList<BICondition>();
        for (BICondition biCondition : biConditions) {
            list.add(biCondition);
        }
        return BITargetCombinedCondition.and(header, list);
    }

    public static BITargetCondition or(BITarget header, BICondition... biConditions) {
        List<BICondition> list = new ArrayList<BICondition>();
        for (BICondition biCondition : biConditions) {
            list.add(biCondition);
        }
        return BITargetCombinedCondition.or(header, list);
    }

    /**
     * Targets have only plain null and not-null checks; there is no string variant that also
     * treats "" as null.
     */
    public static BITargetCondition isNull(BITarget biTarget) {
        return new BITargetNullCondition(biTarget);
    }

    public static BITargetCondition isNotNull(BITarget biTarget) {
        return new BITargetNotNullCondition(biTarget);
    }

    /**
     * Order factories: the overload is chosen by argument types, giving a dimension order, a
     * target order, or a dimension order driven by a target.
     */
    public static BIDimensionOrder order(BIDimension biDimension, BIOrderType biOrderType) {
        return new BIDimensionOrder(biDimension, biOrderType);
    }

    public static BITargetOrder order(BITarget biTarget, BIOrderType biOrderType) {
        return new BITargetOrder(biTarget, biOrderType);
    }

    public static BIDimensionTargetOrder order(BIDimension biDimension, BITarget biTarget, BIOrderType biOrderType) {
        return new BIDimensionTargetOrder(biDimension, biTarget, biOrderType);
    }

    /**
     * The sort values are passed as the varargs array without a copy here, and nothing here checks
     * them for duplicates or emptiness.
     */
    public static BIDimensionCustomOrder customOrder(BIDimension biDimension, String... customSortValues) {
        return new BIDimensionCustomOrder(biDimension, customSortValues);
    }

    /**
     * Unlike the other order factories, this one is declared to return the BIOrder interface, so
     * callers see no gist-specific methods without a cast.
     */
    public static BIOrder gistOrder(BIDimension biDimension, BIGist biGist, BIOrderType biOrderType) {
        return new BIDimensionGistOrder(biDimension, biGist, biOrderType);
    }
}
