/*
 * Splits one criteria into an x criteria and a y criteria, each built from a builder seeded with
 * the full criteria. spilt() fills the dimension, header condition and order lists, and
 * getXCriteria and getYCriteria build from those lists, so they must be called after spilt(). A
 * dimension header condition goes to the axis whose dimension list begins with its dimensions,
 * checking y first. An order on a dimension goes to the axis that holds that dimension, checking x
 * first, and any other order goes to both axes.
 */
package com.solberix.direct.impl.hyper.procedure.make.cross;

import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.condition.HyperCondition;
import com.solberix.selector.api.hyper.condition.HyperDimensionCondition;
import com.solberix.selector.api.hyper.order.HyperOrder;
import com.solberix.selector.impl.criteria.HyperCriteriaBuilder;
import com.solberix.selector.impl.criteria.order.AbstractHyperOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HyperCriteriaSplitor {
    private final HyperCriteria biCriteria;
    private final HyperCriteriaBuilder xBuilder;
    private final HyperCriteriaBuilder yBuilder;
    private final List<Dimension> xDimensions;
    private final List<Dimension> yDimensions;
    private final List<HyperCondition> xHyperDimensionConditions;
    private final List<HyperCondition> yHyperDimensionConditions;
    private final List<HyperOrder> xOrders;
    private final List<HyperOrder> yOrders;

    public HyperCriteriaSplitor(HyperCriteria biCriteria) {
        this.biCriteria = biCriteria;
        xBuilder = new HyperCriteriaBuilder(biCriteria);
        yBuilder = new HyperCriteriaBuilder(biCriteria);
        this.xDimensions = new ArrayList<>();
        this.yDimensions = new ArrayList<>();
        this.xHyperDimensionConditions = new ArrayList<>();
        this.yHyperDimensionConditions = new ArrayList<>();
        this.yOrders = new ArrayList<>();
        this.xOrders = new ArrayList<>();
    }


    public HyperCriteriaSplitor spilt() {
        if (biCriteria.getDimensions() != null) {
            xDimensions.addAll(biCriteria.getXDimensions());
            yDimensions.addAll(biCriteria.getYDimensions());
        }
        // getFilterContext() is used without a null check, so the criteria must have a filter
        // context.
        List<HyperCondition> headerFilters = biCriteria.getFilterContext().getHeaderFilters();
        if (headerFilters != null) {
            for (int i = 0; i < headerFilters.size(); i++) {
                HyperCondition condition = headerFilters.get(i);
                if (condition instanceof HyperDimensionCondition) {
                    HyperDimensionCondition dimensionCondition = (HyperDimensionCondition) condition;
                    // A condition that matches both axes goes to y only; one that matches neither,
                    // or that is not a dimension condition, is added to no list.
                    if (hasDimensionList(yDimensions, dimensionCondition.getDimensions())) {
                        yHyperDimensionConditions.add(dimensionCondition);
                    } else if (hasDimensionList(xDimensions, dimensionCondition.getDimensions())) {
                        xHyperDimensionConditions.add(dimensionCondition);
                    }
                }
            }
        }
        if (biCriteria.getOrders() != null) {
            for (int i = 0; i < biCriteria.getOrders().size(); i++) {
                HyperOrder hyperOrder = biCriteria.getOrders().get(i);
                if (hyperOrder instanceof AbstractHyperOrder) {
                    AbstractHyperOrder dimensionOrder = (AbstractHyperOrder) hyperOrder;
                    // Here x is checked first, and an order whose basic dimension is on neither
                    // axis is dropped.
                    if (xDimensions.contains(dimensionOrder.getBasic())) {
                        xOrders.add(hyperOrder);
                    } else if (yDimensions.contains(dimensionOrder.getBasic())) {
                        yOrders.add(hyperOrder);
                    }
                } else {
                    // Orders of any other type are copied to both axes.
                    yOrders.add(hyperOrder);
                    xOrders.add(hyperOrder);
                }
            }
        }
        return this;
    }


    /**
     * True when subList is a prefix of list, compared with Objects.equals. Example: list [a,b,c]
     * with [a,b] gives true and with [b] gives false; an empty subList always gives true.
     */
    private boolean hasDimensionList(List<Dimension> list, List<Dimension> subList) {
        if (list.size() < subList.size()) {
            return false;
        }
        for (int i = 0; i < subList.size(); i++) {
            if (!Objects.equals(list.get(i), subList.get(i))) {
                return false;
            }
        }
        return true;

    }

    public HyperCriteria getXCriteria() {
        // This uses the lists as they stand, so calling it before spilt() passes empty dimension,
        // condition and order lists.
        return xBuilder.setDimensions(xDimensions).setHeaderConditions(xHyperDimensionConditions).setOrders(xOrders).build();
    }

    public HyperCriteria getYCriteria() {
        return yBuilder.setDimensions(yDimensions).setHeaderConditions(yHyperDimensionConditions).setOrders(yOrders).build();
    }
}
