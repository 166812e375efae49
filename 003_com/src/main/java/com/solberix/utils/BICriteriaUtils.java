/*
 * Static queries over BICriteria. The index methods find where a dimension or target sits in the
 * criteria and throw when it is absent. The filter checks walk condition lists and recurse into
 * combined conditions. They test whether a given dimension is filtered, whether any target is
 * filtered, or whether any condition touches a header outside a given set. Other helpers flatten
 * the headers of a combined condition, check a column for custom grouping, and find an order's
 * position among the gist orders only.
 */
package com.solberix.utils;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.api.bicriteria.BIHeader;
import com.solberix.api.bicriteria.bicondition.BICombinedCondition;
import com.solberix.api.bicriteria.bicondition.BICondition;
import com.solberix.api.bicriteria.bicondition.dimensions.BIDimensionCondition;
import com.solberix.api.bicriteria.bicondition.targets.BITargetCondition;
import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.solberix.api.bicriteria.biorders.BIOrder;
import com.solberix.api.bicriteria.biorders.BIOrderVisitor;
import com.solberix.api.bicriteria.biorders.BITargetOrder;
import com.solberix.api.bicriteria.bitargets.BITarget;
import com.solberix.api.criterion.group.CustomGroupInfo;
import com.solberix.exception.RuntimeEngineException;
import com.solberix.impl.bicriteria.biorders.BIDimensionCustomOrder;
import com.solberix.impl.bicriteria.biorders.BIDimensionGistOrder;
import com.solberix.impl.bicriteria.biorders.BIDimensionOrder;
import com.solberix.impl.bicriteria.biorders.BIDimensionTargetOrder;

import java.util.ArrayList;
import java.util.List;

public class BICriteriaUtils {
    /**
     * indexOf compares with equals; a missing dimension throws RuntimeEngineException instead of
     * returning -1.
     */
    public static int index(BIDimension biDimension, BICriteria biCriteria) {
        int index = biCriteria.getBIDimensions().indexOf(biDimension);
        if (index < 0) {
            throw new RuntimeEngineException();
        }
        return index;
    }

    public static int index(BITarget biTarget, BICriteria biCriteria) {
        int index = biCriteria.getBITargets().indexOf(biTarget);
        if (index < 0) {
            throw new RuntimeEngineException();
        }
        return index;
    }

    /**
     * A null dimension gives false. Otherwise the search is depth-first through combined
     * conditions, matching headers by equals, and stops at the first hit.
     */
    public static boolean hasDimensionFilter(BIDimension biDimension, List<BICondition> biConditions) {
        if (biDimension == null) {
            return false;
        }
        for (BICondition biCondition : biConditions) {
            if (biCondition instanceof BIDimensionCondition) {
                // The cast relies on a BIDimensionCondition header being a BIDimension.
                BIDimension header = (BIDimension) biCondition.getHeader();
                if (biDimension.equals(header)) {
                    return true;
                }
            } else if (biCondition instanceof BICombinedCondition) {
                List<BICondition> conditions = ((BICombinedCondition) biCondition).getConditions();
                if (hasDimensionFilter(biDimension, conditions)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True if a target condition appears at any nesting depth; an empty list gives false.
     */
    public static boolean hasTargetFilter(List<BICondition> biConditions) {
        for (BICondition biCondition : biConditions) {
            if (biCondition instanceof BITargetCondition) {
                return true;
            } else if (biCondition instanceof BICombinedCondition) {
                List<BICondition> conditions = ((BICombinedCondition) biCondition).getConditions();
                if (hasTargetFilter(conditions)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when a condition filters on something beyond checkedDimensions. That means any
     * top-level target condition, any combined condition holding a target header or a header not
     * in the list, or a dimension condition on an unlisted dimension. With checked = [d1],
     * [dim(d1), combined(dim(d1), dim(d2))] gives true because of d2.
     */
    public static boolean hasFilterOnTableHeader(BICriteria linkedCriteria, List<BIDimension> checkedDimensions) {
        List<BICondition> biConditions = linkedCriteria.getBIConditions();
        for (BICondition biCondition : biConditions) {
            if (biCondition instanceof BITargetCondition) {
                return true;
            } else if (biCondition instanceof BICombinedCondition) {
                List<BIHeader> headers = getAllBIHeadersFromBICombinedCondition((BICombinedCondition) biCondition);
                for (BIHeader header : headers) {
                    if (header instanceof BITarget) {
                        return true;
                    } else if (!checkedDimensions.contains(header)) {
                        return true;
                    }
                }
            } else if (biCondition instanceof BIDimensionCondition) {
                BIDimension header = (BIDimension) biCondition.getHeader();
                if (!checkedDimensions.contains(header)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Flattens nested combined conditions into their leaf headers, in order, keeping any
     * duplicates.
     */
    public static List<BIHeader> getAllBIHeadersFromBICombinedCondition(BICombinedCondition biCondition) {
        List<BIHeader> headers = new ArrayList<>();
        List<BICondition> conditions = biCondition.getConditions();
        for (BICondition condition : conditions) {
            if (condition instanceof BICombinedCondition) {
                headers.addAll(getAllBIHeadersFromBICombinedCondition((BICombinedCondition) condition));
            } else {
                headers.add(condition.getHeader());
            }
        }
        return headers;
    }

    /**
     * With no custom group info, no column counts as custom grouped.
     */
    public static boolean isCustomGroup(BICriteria biCriteria, int columnIndex) {
        CustomGroupInfo customGroupInfo = biCriteria.getBaseCriteria().getCustomGroupInfo();
        if (customGroupInfo == null) {
            return false;
        } else {
            return customGroupInfo.hasCustomGroup(columnIndex);
        }
    }


    /**
     * The result is a position among gist orders only. For [dimension order, gistA, target order,
     * gistB], gistB gives 1. An order that is not a gist order gives -1.
     */
    public static int indexGistOrder(BIOrder goalOrder, BICriteria criteria) {
        List<BIOrder> biOrders = criteria.getBIOrders();
        List<BIOrder> gistOrderList = gistOrderList(biOrders);
        return indexGistOrder(goalOrder, gistOrderList);
    }

    public static int indexGistOrder(BIOrder goalOrder, List<BIOrder> gistOrderList) {
        return gistOrderList.indexOf(goalOrder);
    }

    private static List<BIOrder> gistOrderList(List<BIOrder> biOrders) {
        List<BIOrder> orders = new ArrayList<>();
        for (BIOrder order : biOrders) {
            // The visitor answers true only for BIDimensionGistOrder, so every other order kind is
            // filtered out.
            boolean isGistOrder = order.accept(new BIOrderVisitor<Boolean>() {
                @Override
                public Boolean visit(BIDimensionGistOrder order) {
                    return true;
                }

                @Override
                public Boolean visit(BIDimensionOrder order) {
                    return false;
                }

                @Override
                public Boolean visit(BITargetOrder order) {
                    return false;
                }

                @Override
                public Boolean visit(BIDimensionTargetOrder order) {
                    return false;
                }

                @Override
                public Boolean visit(BIDimensionCustomOrder order) {
                    return false;
                }
            });
            if (isGistOrder) {
                orders.add(order);
            }
        }
        return orders;
    }
}
