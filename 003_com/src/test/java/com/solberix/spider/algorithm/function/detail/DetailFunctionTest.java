/*
 * Builds a function context over one int column holding 1, 2, 3, with a where that accepts every
 * row and a limit of 0 and 0. It then applies DetailFunction and expects a result with no rows.
 */
package com.solberix.spider.algorithm.function.detail;

import com.solberix.api.model.ColReadService;
import com.solberix.base.list.IntList;
import com.solberix.spider.algorithm.context.DefaultFunctionContextBuilder;
import com.solberix.spider.algorithm.context.FastGroupRestriction;
import com.solberix.spider.algorithm.context.Limit;
import com.solberix.spider.algorithm.context.Restrictions;
import com.solberix.spider.algorithm.context.Select;
import com.solberix.spider.algorithm.context.Where;
import com.solberix.spider.algorithm.function.MemoryController;
import com.solberix.spider.api.TaskContext;
import com.solberix.spider.common.struct.columnar.IntColumnar;
import com.solberix.spider.model.ColReadServiceSelector;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DetailFunctionTest {

    @Test
    void filteredDetailWithLimitZeroReturnsNoRows() {
        IntList cells = new IntList();
        for (int value : new int[]{1, 2, 3}) {
            cells.add(value);
        }
        Restrictions restrictions = new Restrictions();
        restrictions.setRestriction(new FastGroupRestriction(1));
        restrictions.setMemoryController(new MemoryController());
        DefaultFunctionContextBuilder context = new DefaultFunctionContextBuilder()
                .withSelect(new Select(new ColReadService[]{ColReadServiceSelector.select(IntColumnar.create(cells))}))
                .withWhere(new Where(() -> null, () -> row -> true))
                .withLimit(new Limit(0, 0))
                .withRestriction(restrictions)
                .withJobContext(TaskContext.emptyContext(1));
        // getRowSize must be 0 even though every row passed the filter.
        assertEquals(0, new DetailFunction().apply(context.build()).getRowSize());
    }
}
