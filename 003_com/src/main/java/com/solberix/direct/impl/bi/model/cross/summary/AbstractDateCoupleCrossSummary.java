/*
 * Computes each cell of a cross summary by combining the cell's gist value with the gist value of
 * its paired period cell. calculate picks the axis whose node lies below the root, asks couplePos
 * for the paired node's position on that axis, and passes both values to the subclass's combine.
 * The pairing for a column comes from a DateCoupleFinder built from the subclass's kind and the
 * date grouping, with the share manager passed along.
 */
package com.solberix.direct.impl.bi.model.cross.summary;

import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.model.DataModelTree;
import com.solberix.constant.SummaryDateGroupType;
import com.solberix.direct.impl.bi.assist.date.share.DateCoupleFinder;
import com.solberix.direct.impl.bi.assist.date.share.DateCoupleFinder.Kind;
import com.solberix.direct.impl.bi.assist.date.share.DateCoupleShareManager;
import com.solberix.spider.impl.tree.model.array.ArrayTree;

import java.util.List;

/**
 * A comparison of each cell with the cell of another period. The period is looked for along the
 * row tree, and along the column tree for the cells of the row root.
 */
public abstract class AbstractDateCoupleCrossSummary extends AbstractRowTableCalCrossSummary {

    /**
     * One manager may serve several summaries; its getCouples keeps each result until refresh is
     * called.
     */
    protected final DateCoupleShareManager shareManager;
    protected final SummaryDateGroupType dateGroupType;
    protected final Entity entity;
    protected final List<BIDimension> xDimensions;
    protected final List<BIDimension> yDimensions;

    protected AbstractDateCoupleCrossSummary(DateCoupleShareManager shareManager, CrossInfo crossInfo, SummaryDateGroupType dateGroupType,
                                             Entity entity, List<BIDimension> xDimensions, List<BIDimension> yDimensions) {
        super(crossInfo);
        this.shareManager = shareManager;
        this.dateGroupType = dateGroupType;
        this.entity = entity;
        this.xDimensions = xDimensions;
        this.yDimensions = yDimensions;
    }

    protected abstract Kind getKind();

    /**
     * Combines the cell's gist value with its couple's; a missing couple is NaN.
     */
    protected abstract double combine(double current, double couple);

    @Override
    protected double calculate(int rowColumn, int rowPos, int colColumn, int colPos) {
        double current = gist(rowColumn, rowPos, colColumn, colPos);
        if (rowColumn > 0) {
            int couplePos = couplePos(crossInfo.getRowTree(), rowColumn, rowPos);
            // Example: a row node at column 2, pos 5, whose couple sits at pos 9, gives
            // combine(gist(2, 5, ...), gist(2, 9, ...)) with the column position held fixed; when
            // there is no couple, combine still runs, with NaN.
            return combine(current, couplePos < 0 ? Double.NaN : gist(rowColumn, couplePos, colColumn, colPos));
        }
        if (colColumn > 0) {
            int couplePos = couplePos(crossInfo.getColTree(), colColumn, colPos);
            return combine(current, couplePos < 0 ? Double.NaN : gist(rowColumn, rowPos, colColumn, couplePos));
        }
        // Both nodes are roots, so there is nothing to compare and NaN is returned without calling
        // combine.
        return Double.NaN;
    }

    private int couplePos(DataModelTree tree, int column, int pos) {
        if (!(tree instanceof ArrayTree)) {
            return -1;
        }
        // The array is indexed by info index at this column and holds the couple's info index,
        // negative when there is none; the finder is built anew on every call.
        int[] couples = new DateCoupleFinder(((ArrayTree) tree).getTreeArrayInfo(), getKind(), dateGroupType).getCouples(shareManager, column);
        int couple = couples[tree.getInfoByPos(column, pos)];
        // The lookup goes from position to info index and back, because the couples are stored by
        // info index rather than by position.
        return couple < 0 ? -1 : tree.getPosByInfo(column, couple);
    }
}
