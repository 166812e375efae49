/*
 * Builds a CrossInfo by labelling every data model row with its y group and x group, then
 * appending the rows in data model order. Two temporary int arrays hold the labels; their memory
 * is registered with the context and released in finally, even when building fails.
 */
package com.lorbenex.polars.cengine.model.cross;

import com.lorbenex.polars.cengine.model.datamodel.DataModel;
import com.lorbenex.polars.cengine.model.tree.dmtree.DataModelTree;
import com.lorbenex.polars.cengine.model.utils.SizeUtils;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.KnownSize;

public class CrossInfoCreator {
    public CrossInfo create(DataModel bigDataModel,
                            int[] yConvergeIndex,
                            int[] xConvergeIndex,
                            int[] xSortIndex,
                            DataModelTree yTree,
                            DataModelTree xTree, Context context) {
        int[] bigRowToY = new int[bigDataModel.getRowSize()];
        KnownSize bigRowToYSize = SizeUtils.createFixed(SizeUtils.getRetainedSize(bigRowToY));
        context.handleMem(bigRowToYSize);
        int[] bigRowToX = new int[bigDataModel.getRowSize()];
        KnownSize bigRowToXSize = SizeUtils.createFixed(SizeUtils.getRetainedSize(bigRowToY));
        try {
            context.handleMem(bigRowToXSize);
            CrossInfo crossInfo = CrossInfo.create(yConvergeIndex.length, xConvergeIndex.length, bigDataModel, yTree, xTree);
            for (int i = 0; i < yConvergeIndex.length; i++) {
                int start = yConvergeIndex[i];
                // Groups are contiguous runs starting at each yConvergeIndex entry, the last
                // running to the end; e.g. starts {0,3} over 5 rows label rows 0-2 as 0 and 3-4 as
                // 1.
                int end = i == yConvergeIndex.length - 1 ? bigRowToY.length : yConvergeIndex[i + 1];
                for (int j = start; j < end; j++) {
                    bigRowToY[j] = i;
                }
            }
            for (int i = 0; i < xConvergeIndex.length; i++) {
                int start = xConvergeIndex[i];
                int end = i == xConvergeIndex.length - 1 ? bigRowToX.length : xConvergeIndex[i + 1];
                for (int j = start; j < end; j++) {
                    // x groups are runs over sorted positions, so xSortIndex[j] maps position j
                    // back to its data model row.
                    bigRowToX[xSortIndex[j]] = i;
                }
            }
            // Rows go in data model order, which gives addInfo the non-decreasing y groups it
            // needs.
            for (int i = 0; i < bigDataModel.getRowSize(); i++) {
                crossInfo.addInfo(bigRowToY[i], bigRowToX[i], i);
            }
            return crossInfo;
        } finally {
            context.releaseMem(bigRowToYSize);
            context.releaseMem(bigRowToXSize);
        }
    }
}
