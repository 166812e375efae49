/*
 * Decides whether a value falls inside a numeric interval whose ends can each be open or closed;
 * an end set to the matching infinity is unbounded. belongToGroup converts the input to a double
 * and maps null or unconvertible values to negative infinity. The value belongs to the group only
 * when both the lower and the upper check pass.
 */
package com.solberix.impl.criterion.group;

import com.solberix.constant.Type;
import com.solberix.utils.CastUtils;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.data.NullUtils;
import com.fr.stable.AssistUtils;

public class CustomNumGroup extends AbstractCustomGroup {

    private final double min;
    private final double max;
    private final boolean closeMin;
    private final boolean closeMax;

    /**
     * The arguments pair each bound with its closedness flag: min, closeMin, max, closeMax. If min
     * exceeds max, no number passes both checks.
     */
    public CustomNumGroup(String groupName, double min, boolean closeMin, double max, boolean closeMax) {
        super(groupName, false);
        this.min = min;
        this.closeMin = closeMin;
        this.max = max;
        this.closeMax = closeMax;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public boolean isCloseMin() {
        return closeMin;
    }

    public boolean isCloseMax() {
        return closeMax;
    }

    @Override
    public boolean belongToGroup(Object object) {
        // null and illegal values are treated as negative infinity
        double num = Double.NEGATIVE_INFINITY;
        if (null != object) {
            Type srcType = Type.fromClass(object.getClass());
            // The source Type is derived from the runtime class so that CastUtils can choose the
            // conversion.
            num = CastUtils.toDouble(object, srcType);
        }
        // A value that converts to an illegal or null marker is pushed to negative infinity. It
        // therefore lands only in a group whose min is negative infinity.
        if (NullUtils.isIllegal(num) || NullUtils.isNull(num)) {
            num = Double.NEGATIVE_INFINITY;
        }
        return compareMin(num) && compareMax(num);
    }
    
    private boolean compareMin(double num) {
        // A lower bound of negative infinity accepts everything, including the negative infinity
        // that stands for null, even when closeMin is false.
        if (isNegativeInfinity(min)) {
            return true;
        } else if (closeMin) {
            // Example: with min 0 and closeMin true, 0 is accepted. With closeMin false, 0 is
            // rejected and 0.5 is accepted.
            return CompareUtils.compare(num, min)>=0;
        }else{
            return CompareUtils.compare(num, min)>0;
        }
    }
    
    private boolean compareMax(double num) {
        // Mirrors compareMin: a max of positive infinity disables the upper check. Example: with
        // max 10 open, 10 is rejected and 9.9 is accepted.
        if (isPositiveInfinity(max)) {
            return true;
        } else if (closeMax) {
            return CompareUtils.compare(num, max)<=0;
        }else{
            return CompareUtils.compare(num, max)<0;
        }
    }
    
    private boolean isNegativeInfinity(double num) {
        return Double.NEGATIVE_INFINITY == num;
    }
    
    private boolean isPositiveInfinity(double num) {
        return Double.POSITIVE_INFINITY == num;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the superclass state first, then both bounds and both flags.
        return o instanceof CustomNumGroup && super.equals(o)
                && AssistUtils.equals(min, ((CustomNumGroup) o).min)
                && AssistUtils.equals(max, ((CustomNumGroup) o).max)
                && AssistUtils.equals(closeMin, ((CustomNumGroup) o).closeMin)
                && AssistUtils.equals(closeMax, ((CustomNumGroup) o).closeMax);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), max, min, closeMax, closeMin);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
