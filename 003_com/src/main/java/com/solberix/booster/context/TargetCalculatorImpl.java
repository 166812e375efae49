/*
 * Holds the three inputs for one aggregated target: the column read service, the row filter index
 * and the aggregate projection. They are set through chained setters and read back through the
 * TargetCalculator getters.
 */
package com.solberix.booster.context;

import com.solberix.api.model.ColReadService;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;

public class TargetCalculatorImpl implements TargetCalculator {
    private ColReadService service;
    private GroupValueIndex filterGVI;
    private AggregateBasicFunctionProjection projection;

    public TargetCalculatorImpl() {

    }

    /**
     * Each setter returns this, so a calculator can be built in one expression. Any value that is
     * never set stays null, and its getter returns null.
     */
    public TargetCalculatorImpl setService(ColReadService service) {
        this.service = service;
        return this;
    }

    public TargetCalculatorImpl setFilterGVI(GroupValueIndex filterGVI) {
        this.filterGVI = filterGVI;
        return this;
    }


    public TargetCalculatorImpl setProjection(AggregateBasicFunctionProjection projection) {
        this.projection = projection;
        return this;
    }

    @Override
    public ColReadService getService() {
        return service;
    }

    @Override
    public GroupValueIndex getFilterGVI() {
        return this.filterGVI;
    }

    @Override
    public AggregateBasicFunctionProjection getProjection() {
        return projection;
    }
}
