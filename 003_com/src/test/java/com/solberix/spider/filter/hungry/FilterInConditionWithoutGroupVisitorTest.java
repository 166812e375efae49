/*
 * Runs the IN-list visitor over an int column 5, 5, 7, 8 with the list 5, 5, and counts the rows
 * the returned index selects.
 */
package com.solberix.spider.filter.hungry;

import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.base.list.IntList;
import com.solberix.spider.api.TaskContext;
import com.solberix.spider.common.struct.columnar.IntColumnar;
import com.solberix.spider.model.ColReadServiceSelector;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class FilterInConditionWithoutGroupVisitorTest {

    @Test
    void longInListWithARepeatedValueSelectsOnlyMatchingRows() {
        IntList cells = new IntList();
        for (int value : new int[]{5, 5, 7, 8}) {
            cells.add(value);
        }
        // An IN list above the hash limit is matched one value at a time.
        GroupValueIndex gvi = new FilterInConditionWithoutGroupVisitor(ColReadServiceSelector.select(IntColumnar.create(cells)),
                TaskContext.emptyContext(1), new Object[]{5, 5}) {
            // Returning false for any size sends the visitor down the one-value-at-a-time path,
            // even for this two-value list.
            @Override
            boolean checkCapacity(int size) {
                return false;
            }
        }.visitInt();
        // Only rows 0 and 1 hold 5. The repeated 5 in the list must not count them twice, so the
        // count is 2, not 4.
        assertEquals(2, gvi.count());
    }
}
