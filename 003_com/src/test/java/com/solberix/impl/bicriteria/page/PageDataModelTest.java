package com.solberix.impl.bicriteria.page;

import com.solberix.impl.datamodel.ObjectDataModel;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The last page holds the rows from its offset to the end of the backing model.
 */
class PageDataModelTest {

    @Test
    void lastPageCountsRowsFromOffset() {
        ObjectDataModel rows = new ObjectDataModel(new Object[][]{{1}, {2}, {3}, {4}, {5}});

        assertEquals(2, new PageDataModel(rows, 3, 4).getRowSize());
        assertEquals(0, new PageDataModel(rows, 6, 4).getRowSize());
    }
}
