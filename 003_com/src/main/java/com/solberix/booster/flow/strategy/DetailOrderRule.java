/*
 * Extends the bitmap-index rule to the orders of a detail query. The criteria is converted and
 * resolved into readables. The rule then passes only if every order's projection has a bitmap on
 * every readable.
 */
package com.solberix.booster.flow.strategy;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.order.Order;
import com.solberix.booster.flow.BoosterConvertEntityFunction;
import com.solberix.spider.connect.Executable;
import com.solberix.spider.connect.SpiderConnector;
import com.solberix.spider.connect.SpiderConnectorFactory;
import com.solberix.spider.db.table.ColumnRandomReadable;
import com.solberix.utils.EmptyUtils;

public class DetailOrderRule extends BIDimensionGVIRule {

    @Override
    public boolean match(BICriteria biCriteria) {
        // Unlike the dimension rule, a query with no orders fails here instead of passing.
        if (EmptyUtils.isEmpty(biCriteria.getBaseCriteria().getOrders())) {
            return false;
        }
        biCriteria = new BoosterConvertEntityFunction().apply(biCriteria);
        BaseCriteria baseCriteria = biCriteria.getBaseCriteria();
        SpiderConnector connector = SpiderConnectorFactory.INSTANCE.get();
        Executable executable = connector.getExecutable(baseCriteria);
        // Rejecting an empty executable keeps allMatch from passing vacuously.
        if (executable.isEmpty()){
            return false;
        }
        return executable.stream().allMatch(
                readable -> isAllOrderSupport(baseCriteria, readable)
        );
    }

    private boolean isAllOrderSupport(BaseCriteria baseCriteria, ColumnRandomReadable randomReadable) {
        return baseCriteria.getOrders().stream().allMatch(
                order -> isOrderSupport(order, randomReadable)
        );
    }

    private boolean isOrderSupport(Order order, ColumnRandomReadable randomReadable) {
        // The order visitor is given as a lambda that tests the order's projection with the
        // inherited hasGVI.
        return order.accept(o -> hasGVI(o.getProjection(), randomReadable));
    }

    @Override
    public boolean breakWhileTrue() {
        return false;
    }
}
