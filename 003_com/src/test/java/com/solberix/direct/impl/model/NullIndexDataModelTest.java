package com.solberix.direct.impl.model;

import com.solberix.api.model.DataModel;
import com.solberix.impl.datamodel.ObjectDataModel;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A column the delegate lacks holds the same empty value in every row, so its rows compare equal.
 */
class NullIndexDataModelTest {

    @Test
    void absentColumnComparesRowsAsEqual() {
        DataModel model = new NullIndexDataModel(new ObjectDataModel(new Object[][]{{1}, {2}}), new int[]{0, -1});

        assertEquals(0, model.compareValue(1, 0, 1));
        assertEquals(0, model.compareValue(1, 1, 0));
    }
}
