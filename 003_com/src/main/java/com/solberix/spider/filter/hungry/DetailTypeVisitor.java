/*
 * Walks the detail rows of one column through the inherited forEachRow and collects the row
 * numbers whose value stands in the chosen relation to a single target value. The column's Type
 * calls back the visit method for its kind. Each method converts the target once with CastUtils,
 * picks one of three loops by compareType, and lets CompareUtils order the row value against the
 * target. Int, float and long cells are widened to double, so their target is held as a double
 * too. String and temporal cells are read as objects and cast to the expected class, and rows land
 * in the IntList in the order forEachRow supplies them.
 */
package com.solberix.spider.filter.hungry;

import com.solberix.api.model.ColReadService;
import com.solberix.base.list.IntList;
import com.solberix.constant.TypeVisitor;
import com.solberix.spider.api.TaskContext;
import com.solberix.utils.CastUtils;
import com.solberix.utils.CompareUtils;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Gets colReadService, taskContext and forEachRow from InterruptedConditionVisitor; because value
 * and compareType are final, each instance answers one target and one comparison, and another test
 * needs another instance.
 */
public class DetailTypeVisitor extends InterruptedConditionVisitor implements TypeVisitor<IntList> {
    /**
     * Raw target as supplied; every visit method converts it to the column's kind once, before any
     * row is read.
     */
    private final Object value;
    /**
     * Only Equals, lessOrEq and greaterOrEq exist, so there is no strict less or greater test; a
     * null here makes every switch below throw NullPointerException.
     */
    private final CompareType compareType;

    public DetailTypeVisitor(ColReadService colReadService, TaskContext taskContext, Object value, CompareType compareType) {
        super(colReadService, taskContext);
        this.value = value;
        this.compareType = compareType;
    }

    @Override
    public IntList visitBool() {
        IntList intList = new IntList();
        // Converted once rather than per row; the cell is read as a primitive boolean, so there is
        // no cast on the row side.
        boolean targetValue = CastUtils.toBoolean(value);
        switch (compareType) {
            case Equals:
                forEachRow((row) -> {
                    // Equals keeps a row when CompareUtils reports 0, so equality follows the same
                    // rule as the ordering used by the other two cases.
                    if (CompareUtils.compare(colReadService.getBoolDetailValue(row), targetValue) == 0) {
                        intList.add(row);
                    }
                });
                break;
            case lessOrEq:
                forEachRow((row) -> {
                    // lessOrEq keeps rows that CompareUtils orders at or before the target, so the
                    // order CompareUtils gives booleans decides which rows pass.
                    if (CompareUtils.compare(colReadService.getBoolDetailValue(row), targetValue) <= 0) {
                        intList.add(row);
                    }
                });
                break;
            case greaterOrEq:
                forEachRow((row) -> {
                    if (CompareUtils.compare(colReadService.getBoolDetailValue(row), targetValue) >= 0) {
                        intList.add(row);
                    }
                });
                break;
            // Not reached with the enum's three constants; if it were, the returned list would
            // stay empty.
            default:
                break;
        }
        return intList;
    }

    @Override
    public IntList visitInt() {
        IntList intList = new IntList();
        // Int cells are compared as doubles, so the target may be fractional: target 2.5 with
        // lessOrEq keeps rows holding 1 or 2 but not 3, and Equals with 2.5 keeps none.
        double targetValue = CastUtils.toDouble(value);
        switch (compareType) {
            case Equals:
                forEachRow((row) -> {
                    if (CompareUtils.compare(CastUtils.toDouble(colReadService.getIntDetailValue(row)), targetValue) == 0) {
                        intList.add(row);
                    }
                });
                break;
            case lessOrEq:
                forEachRow((row) -> {
                    if (CompareUtils.compare(CastUtils.toDouble(colReadService.getIntDetailValue(row)), targetValue) <= 0) {
                        intList.add(row);
                    }
                });
                break;
            case greaterOrEq:
                forEachRow((row) -> {
                    if (CompareUtils.compare(CastUtils.toDouble(colReadService.getIntDetailValue(row)), targetValue) >= 0) {
                        intList.add(row);
                    }
                });
                break;
            default:
                break;
        }
        return intList;
    }

    @Override
    public IntList visitFloat() {
        IntList intList = new IntList();
        // Float cells are widened to double just like ints, so the float and int paths share one
        // comparison rule.
        double targetValue = CastUtils.toDouble(value);
        switch (compareType) {
            case Equals:
                forEachRow((row) -> {
                    if (CompareUtils.compare(CastUtils.toDouble(colReadService.getFloatDetailValue(row)), targetValue) == 0) {
                        intList.add(row);
                    }
                });
                break;
            case lessOrEq:
                forEachRow((row) -> {
                    if (CompareUtils.compare(CastUtils.toDouble(colReadService.getFloatDetailValue(row)), targetValue) <= 0) {
                        intList.add(row);
                    }
                });
                break;
            case greaterOrEq:
                forEachRow((row) -> {
                    if (CompareUtils.compare(CastUtils.toDouble(colReadService.getFloatDetailValue(row)), targetValue) >= 0) {
                        intList.add(row);
                    }
                });
                break;
            default:
                break;
        }
        return intList;
    }

    @Override
    public IntList visitLong() {
        IntList intList = new IntList();
        // The target is a double here as well, so long columns are compared on the double scale.
        double targetValue = CastUtils.toDouble(value);
        switch (compareType) {
            case Equals:
                forEachRow((row) -> {
                    // Longs beyond 2^53 in magnitude are rounded by the double conversion, so
                    // neighbouring large longs can compare as equal to the same target.
                    if (CompareUtils.compare(CastUtils.toDouble(colReadService.getLongDetailValue(row)), targetValue) == 0) {
                        intList.add(row);
                    }
                });
                break;
            case lessOrEq:
                forEachRow((row) -> {
                    if (CompareUtils.compare(CastUtils.toDouble(colReadService.getLongDetailValue(row)), targetValue) <= 0) {
                        intList.add(row);
                    }
                });
                break;
            case greaterOrEq:
                forEachRow((row) -> {
                    if (CompareUtils.compare(CastUtils.toDouble(colReadService.getLongDetailValue(row)), targetValue) >= 0) {
                        intList.add(row);
                    }
                });
                break;
            default:
                break;
        }
        return intList;
    }

    @Override
    public IntList visitDouble() {
        IntList intList = new IntList();
        // Double cells are read as primitives and compared without any conversion.
        double targetValue = CastUtils.toDouble(value);
        switch (compareType) {
            case Equals:
                forEachRow((row) -> {
                    // The cell and the target are both doubles, so the result depends only on how
                    // CompareUtils orders two doubles.
                    if (CompareUtils.compare(colReadService.getDoubleDetailValue(row), targetValue) == 0) {
                        intList.add(row);
                    }
                });
                break;
            case lessOrEq:
                forEachRow((row) -> {
                    if (CompareUtils.compare(colReadService.getDoubleDetailValue(row), targetValue) <= 0) {
                        intList.add(row);
                    }
                });
                break;
            case greaterOrEq:
                forEachRow((row) -> {
                    if (CompareUtils.compare(colReadService.getDoubleDetailValue(row), targetValue) >= 0) {
                        intList.add(row);
                    }
                });
                break;
            default:
                break;
        }
        return intList;
    }

    @Override
    public IntList visitString() {
        IntList intList = new IntList();
        // The target becomes a String; on the row side, getDetailValue returns an Object that is
        // cast to String.
        String targetValue = CastUtils.toString(value);
        switch (compareType) {
            case Equals:
                forEachRow((row) -> {
                    // A cell that is not a String throws ClassCastException mid-scan; a null cell
                    // passes the cast and reaches CompareUtils as null.
                    if (CompareUtils.compare((String) colReadService.getDetailValue(row), targetValue) == 0) {
                        intList.add(row);
                    }
                });
                break;
            case lessOrEq:
                forEachRow((row) -> {
                    // Strings are ordered by CompareUtils, so lessOrEq with target "m" keeps
                    // whatever CompareUtils places at or before "m".
                    if (CompareUtils.compare((String) colReadService.getDetailValue(row), targetValue) <= 0) {
                        intList.add(row);
                    }
                });
                break;
            case greaterOrEq:
                forEachRow((row) -> {
                    if (CompareUtils.compare((String) colReadService.getDetailValue(row), targetValue) >= 0) {
                        intList.add(row);
                    }
                });
                break;
            default:
                break;
        }
        return intList;
    }

    @Override
    public IntList visitDate() {
        IntList intList = new IntList();
        // Only the target is converted with CastUtils; the column value must already be a
        // java.util.Date, which java.sql.Date cells are too.
        Date targetValue = CastUtils.toDate(value);
        switch (compareType) {
            case Equals:
                forEachRow((row) -> {
                    // The cast fails on cells that are not Dates, in the same way as the String
                    // branch.
                    if (CompareUtils.compare((Date) colReadService.getDetailValue(row), targetValue) == 0) {
                        intList.add(row);
                    }
                });
                break;
            case lessOrEq:
                forEachRow((row) -> {
                    if (CompareUtils.compare((Date) colReadService.getDetailValue(row), targetValue) <= 0) {
                        intList.add(row);
                    }
                });
                break;
            case greaterOrEq:
                forEachRow((row) -> {
                    if (CompareUtils.compare((Date) colReadService.getDetailValue(row), targetValue) >= 0) {
                        intList.add(row);
                    }
                });
                break;
            default:
                break;
        }
        return intList;
    }

    @Override
    public IntList visitTime() {
        IntList intList = new IntList();
        // Cells are cast to java.sql.Time, so a cell holding any other kind of Date throws
        // ClassCastException.
        Time targetValue = CastUtils.toTime(value);
        switch (compareType) {
            case Equals:
                forEachRow((row) -> {
                    // Equality is decided by CompareUtils on the two Time values, not by
                    // reference.
                    if (CompareUtils.compare((Time) colReadService.getDetailValue(row), targetValue) == 0) {
                        intList.add(row);
                    }
                });
                break;
            case lessOrEq:
                forEachRow((row) -> {
                    if (CompareUtils.compare((Time) colReadService.getDetailValue(row), targetValue) <= 0) {
                        intList.add(row);
                    }
                });
                break;
            case greaterOrEq:
                forEachRow((row) -> {
                    if (CompareUtils.compare((Time) colReadService.getDetailValue(row), targetValue) >= 0) {
                        intList.add(row);
                    }
                });
                break;
            default:
                break;
        }
        return intList;
    }

    @Override
    public IntList visitTimestamp() {
        IntList intList = new IntList();
        // Cells must be java.sql.Timestamp instances to pass the casts below; the target comes
        // from CastUtils.toTimestamp.
        Timestamp targetValue = CastUtils.toTimestamp(value);
        switch (compareType) {
            case Equals:
                forEachRow((row) -> {
                    // Equals, lessOrEq and greaterOrEq keep the same shape as every other type,
                    // and only the cell accessor and the cast differ.
                    if (CompareUtils.compare((Timestamp) colReadService.getDetailValue(row), targetValue) == 0) {
                        intList.add(row);
                    }
                });
                break;
            case lessOrEq:
                forEachRow((row) -> {
                    if (CompareUtils.compare((Timestamp) colReadService.getDetailValue(row), targetValue) <= 0) {
                        intList.add(row);
                    }
                });
                break;
            case greaterOrEq:
                forEachRow((row) -> {
                    if (CompareUtils.compare((Timestamp) colReadService.getDetailValue(row), targetValue) >= 0) {
                        intList.add(row);
                    }
                });
                break;
            default:
                break;
        }
        return intList;
    }


}
