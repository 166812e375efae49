/*
 * Turns a single top/bottom-N filter into an ordering plus a row limit instead of a rank window.
 * operator unwraps the first condition to its top/bottom-N condition, orders by the dimension's
 * projection and tightens the limit. isOnlyTopN holds the shape test for such a condition list.
 */
package com.solberix.selector.translator.condition.having;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.limit.Limit;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.order.OrderType;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.FieldCondition;
import com.solberix.selector.api.condition.SingleCondition;
import com.solberix.selector.api.condition.SingleConditionVisitor;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.condition.CombinedCondition;
import com.solberix.selector.impl.condition.TopBottomNCondition;
import com.solberix.selector.translator.condition.ConditionOptimizeProcessor;
import com.solberix.selector.translator.helper.TableHelper;
import com.solberix.selector.translator.helper.ToTableContext;
import com.solberix.utils.CollectionUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.SybaseDialect;
import com.fr.data.core.db.dialect.TeradataDialect;

import java.util.List;
import java.util.function.Function;

public class OnlyTopNConditionProcessor implements ConditionOptimizeProcessor {
    @Override
    public boolean match(Table table, List<Condition> conditions, ToTableContext context) {
        return false;
    }


    @Override
    public BaseCriteria operator(List<Condition> conditions, BaseCriteriaBuilder builder, ToTableContext context, boolean needGroup,
                                 Function<Dimension, Projection> callback) {
        // Precondition: the first condition must resolve to a TopBottomNCondition, because
        // getTopNCondition casts without checking.
        TopBottomNCondition topN = getTopNCondition(conditions);

        Projection projection = callback.apply(topN.getDimension());
        // Top keeps the largest values, so it sorts descending; bottom sorts ascending.
        OrderType orderType = (topN.isTop() ? OrderType.DESC : OrderType.ASC);
        Order order = BaseRestrictions.orderBy(projection, orderType);
        Limit oldLimit = builder.getLimit();
        // The limit only shrinks: an old limit of 100 with N = 10 becomes 10, an old limit of 5
        // with N = 10 stays 5, and no limit becomes 10.
        if (oldLimit == null || oldLimit.getLimit() > topN.getN()) {
            builder.setLimit(BaseRestrictions.limit((int) topN.getN()));
        }
        // The orders are set to this single order.
        return builder.setOrders(CollectionUtils.list(order)).build();
    }

    /**
     * True only for exactly one condition that, once single-child combined conditions are
     * unwrapped, is a global top/bottom-N. Sybase and Teradata dialects are always rejected.
     */
    private boolean isOnlyTopN(Table table, List<Condition> conditions) {
        Dialect dialect = TableHelper.getDialect(table);
        if (dialect instanceof SybaseDialect ||
                dialect instanceof TeradataDialect) {
            return false;
        } else {
            return (CollectionUtils.isNotEmpty(conditions) && conditions.size() == 1) && conditions.get(0).accept(new ConditionVisitor<Boolean>() {
                @Override
                public Boolean visit(CombinedCondition condition) {
                    // A combined condition with several children fails, even if one of its
                    // children is a top-N.
                    if (condition.getConditions().size() == 1) {
                        return condition.getConditions().iterator().next().accept(this);
                    }
                    return false;
                }

                @Override
                public Boolean visit(SingleCondition condition) {
                    return condition.accept((SingleConditionVisitor<Boolean>) single -> {
                        if (single instanceof TopBottomNCondition) {
                            return ((TopBottomNCondition) single).isGlobal();
                        }
                        return false;
                    });
                }
            });
        }
    }

    /**
     * Follows the first child of each combined condition down to a single condition and casts it.
     * Any other single condition throws ClassCastException, and an empty combined condition throws
     * NoSuchElementException.
     */
    private TopBottomNCondition getTopNCondition(List<Condition> conditions) {
        return conditions.get(0).accept(new ConditionVisitor<TopBottomNCondition>() {
            @Override
            public TopBottomNCondition visit(CombinedCondition condition) {
                return condition.getConditions().iterator().next().accept(this);
            }

            @Override
            public TopBottomNCondition visit(SingleCondition condition) {
                return condition.accept((SingleConditionVisitor<TopBottomNCondition>) singleCondition -> (TopBottomNCondition) singleCondition);
            }
        });
    }
}
