/*
 * Assigns every row of a combined data model to a cross cell from where each row group and each
 * column group starts, and records each pair in a CrossInfo.
 */
package com.solberix.direct.impl.hyper.procedure.make.cross;

import com.solberix.api.model.DataModel;
import com.solberix.api.model.DataModelTree;
import com.solberix.direct.impl.bi.model.cross.summary.CrossInfo;

public class CrossInfoCreator {

    public CrossInfo create(DataModel bigDataModel, int[] yConvergeIndex, int[] xConvergeIndex, int[] xSortIndex, DataModelTree yTree, DataModelTree xTree) {
        CrossInfo crossInfo = CrossInfo.create(yConvergeIndex.length, xConvergeIndex.length, bigDataModel, yTree, xTree);
        int[] bigRowToY = new int[bigDataModel.getRowSize()];
        for (int i = 0; i < yConvergeIndex.length; i++) {
            // yConvergeIndex holds ascending start rows of each y group in big-model order; e.g.
            // [0, 2] over 5 rows maps rows 0-1 to group 0 and rows 2-4 to group 1. Rows before the
            // first start keep the default 0.
            int start = yConvergeIndex[i];
            int end = i == yConvergeIndex.length - 1 ? bigRowToY.length : yConvergeIndex[i + 1];
            for (int j = start; j < end; j++) {
                bigRowToY[j] = i;
            }
        }
        int[] bigRowToX = new int[bigDataModel.getRowSize()];
        for (int i = 0; i < xConvergeIndex.length; i++) {
            int start = xConvergeIndex[i];
            int end = i == xConvergeIndex.length - 1 ? bigRowToX.length : xConvergeIndex[i + 1];
            for (int j = start; j < end; j++) {
                // X group starts refer to sorted positions, so xSortIndex maps each sorted
                // position back to its big-model row.
                bigRowToX[xSortIndex[j]] = i;
            }
        }
        for (int i = 0; i < bigDataModel.getRowSize(); i++) {
            crossInfo.addInfo(bigRowToY[i], bigRowToX[i], i);
        }
        return crossInfo;
    }
}
