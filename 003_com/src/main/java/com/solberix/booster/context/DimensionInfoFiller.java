/*
 * Copies the ascending or descending direction of plain dimension orders in a BICriteria onto a
 * list of DimensionInfo entries. The three public methods differ only in which dimension list
 * (all, X or Y) they search to find an order's gist position. The private method walks the
 * criteria's orders with a visitor and hands each BIDimensionOrder to that lookup. Entries without
 * a matching order keep their current direction, and any other order kind throws
 * UnsupportedOperationException.
 */
package com.solberix.booster.context;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.api.bicriteria.biorders.BIOrderVisitor;
import com.solberix.api.bicriteria.biorders.BITargetOrder;
import com.solberix.impl.bicriteria.biorders.BIDimensionCustomOrder;
import com.solberix.impl.bicriteria.biorders.BIDimensionGistOrder;
import com.solberix.impl.bicriteria.biorders.BIDimensionOrder;
import com.solberix.impl.bicriteria.biorders.BIDimensionTargetOrder;
import com.solberix.utils.EmptyUtils;

import java.util.List;
import java.util.function.Consumer;

public class DimensionInfoFiller {

    /**
     * infoList must line up index by index with getBIDimensions. If the gist is dimension 2,
     * infoList.get(2) is updated. A gist that is not found gives -1 and is skipped, while a
     * shorter infoList throws IndexOutOfBoundsException.
     */
    public static void fillDimensionOrders(List<DimensionInfo> infoList, BICriteria biCriteria) {
        fillDimensionOrders(biCriteria, order -> {
            int index = biCriteria.getBIDimensions().indexOf(order.getGist());
            if (index >= 0) {
                infoList.get(index).setDefaultAsc(order.getType().isAsc());
            }
        });
    }

    /**
     * Same lookup, but against getBIXDimensions, so infoList must line up with the X dimensions.
     */
    public static void fillXDimensionOrders(List<DimensionInfo> infoList, BICriteria biCriteria) {
        fillDimensionOrders(biCriteria, order -> {
            int index = biCriteria.getBIXDimensions().indexOf(order.getGist());
            if (index >= 0) {
                infoList.get(index).setDefaultAsc(order.getType().isAsc());
            }
        });
    }

    /**
     * Same lookup, but against getBIYDimensions, so infoList must line up with the Y dimensions.
     */
    public static void fillYDimensionOrders(List<DimensionInfo> infoList, BICriteria biCriteria) {
        fillDimensionOrders(biCriteria, order -> {
            int index = biCriteria.getBIYDimensions().indexOf(order.getGist());
            if (index >= 0) {
                infoList.get(index).setDefaultAsc(order.getType().isAsc());
            }
        });
    }

    /**
     * Orders are applied in list order, so when two orders name the same dimension the later one
     * wins. A null or empty order list leaves infoList untouched.
     */
    private static void fillDimensionOrders(BICriteria biCriteria, Consumer<BIDimensionOrder> consumer) {
        if (!EmptyUtils.isEmpty(biCriteria.getBIOrders())) {
            biCriteria.getBIOrders().forEach(biOrder -> {
                biOrder.accept(new BIOrderVisitor<Void>() {
                    // Only BIDimensionOrder reaches the consumer. Gist, target, dimension-target
                    // and custom orders throw with the order's text, and any orders earlier in the
                    // list have already been applied by then.
                    @Override
                    public Void visit(BIDimensionGistOrder order) {
                        throw new UnsupportedOperationException(order.toString());
                    }

                    @Override
                    public Void visit(BIDimensionOrder order) {
                        consumer.accept(order);
                        return null;
                    }

                    @Override
                    public Void visit(BITargetOrder order) {
                        throw new UnsupportedOperationException(order.toString());
                    }

                    @Override
                    public Void visit(BIDimensionTargetOrder order) {
                        throw new UnsupportedOperationException(order.toString());
                    }

                    @Override
                    public Void visit(BIDimensionCustomOrder order) {
                        throw new UnsupportedOperationException(order.toString());
                    }
                });
            });
        }

    }
}
