/*
 * Read-only contract for a BI query: a base criteria plus separate lists of dimensions (general, X
 * axis and Y axis), targets, conditions and orders, and one expander and one page setting per
 * axis. BICriteriaBuilder reads every getter to copy an instance.
 */
package com.solberix.api.bicriteria;

import com.solberix.api.bicriteria.bicondition.BICondition;
import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.solberix.api.bicriteria.biorders.BIOrder;
import com.solberix.api.bicriteria.bitargets.BITarget;
import com.solberix.api.bicriteria.expander.Expander;
import com.solberix.api.bicriteria.page.PageInfo;
import com.solberix.api.criterion.BaseCriteria;

import java.io.Serializable;
import java.util.List;

public interface BICriteria extends Serializable {
    BaseCriteria getBaseCriteria();

    List<BIDimension> getBIDimensions();

    List<BIDimension> getBIXDimensions();

    List<BIDimension> getBIYDimensions();

    List<BITarget> getBITargets();

    List<BICondition> getBIConditions();

    List<BIOrder> getBIOrders();

    Expander getXExpander();

    Expander getYExpander();

    PageInfo getXPageInfo();

    PageInfo getYPageInfo();
}
