/*
 * Collects each element's double value, skipping those NullUtils.isNull flags, and on every read
 * sorts a copy to report the middle value as a NumberSummaryObject.
 */
package com.solberix.api.datamodel.operation.summary.builder;

import com.solberix.impl.datamodel.operation.summary.object.NumberSummaryObject;
import com.solberix.impl.datamodel.operation.summary.object.SummaryObject;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.data.NullUtils;

import java.util.ArrayList;
import java.util.List;

public class MedianSummaryBuilder extends AbstractSummaryBuilder {

    /**
     * Holds accepted values in arrival order and keeps all of them, since any later read must sort
     * the full set again.
     */
    private List<Double> valueList = new ArrayList<>();

    private double getMedian() {
        if (valueList.isEmpty()) {
            // With no values, the result is -Double.MAX_VALUE.
            return -Double.MAX_VALUE;
        }

        // Sorting a copy leaves the stored insertion order untouched.
        List<Double> valueList = new ArrayList<>(this.valueList);
        // CompareUtils.compare fixes the ascending order that the middle-index lookups below rely
        // on.
        valueList.sort(CompareUtils::compare);
        int size = valueList.size();
        // An even count averages the two middle values: [1, 3, 5, 7] gives (5 + 3) / 2 = 4, and
        // [1, 3, 5] gives 3.
        return size % 2 == 0
                ? (valueList.get(size / 2) + valueList.get(size / 2 - 1)) / 2
                : valueList.get(size / 2);
    }

    @Override
    protected SummaryObject buildSummaryObject() {
        return new NumberSummaryObject(getMedian());
    }

    @Override
    public SummaryBuilder addElement(SummaryObject element) {
        // Reads through getDouble, so the null test applies to the primitive double and not to the
        // element's raw object.
        double value = element.getDouble();
        if (!NullUtils.isNull(value)) {
            valueList.add(value);
        }
        return this;
    }
}
