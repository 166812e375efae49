/*
 * Turns a list of query conditions into one row filter that ANDs together one filter per top-level
 * condition. Combined conditions recurse into AND or OR filters. Each single field condition is
 * resolved to its column's ColReadService. Columns with groups get index-based filters built from
 * an IndexContainer, and other columns go through SeqVisitor builders. createFilter also appends
 * the mark service's validity check, while createFilterWithNotMark leaves it out.
 */
package com.solberix.spider.filter.lazy;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.model.ColReadService;
import com.solberix.base.list.IntList;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.spider.algorithm.context.ServiceResource;
import com.solberix.spider.algorithm.function.summary.jpcollection.impl.IntSetFactory;
import com.solberix.spider.algorithm.function.summary.jpcollection.impl.hash.UpdatableIntHashSet;
import com.solberix.spider.filter.hungry.BetweenContainer;
import com.solberix.spider.filter.hungry.EqualsContainer;
import com.solberix.spider.filter.hungry.FalseContainer;
import com.solberix.spider.filter.hungry.InContainer;
import com.solberix.spider.filter.hungry.IndexContainer;
import com.solberix.spider.filter.hungry.IndexContainerCreator;
import com.solberix.spider.filter.hungry.IndexContainerVisitor;
import com.solberix.spider.filter.hungry.NotBetweenContainer;
import com.solberix.spider.filter.hungry.NotEqualsContainer;
import com.solberix.spider.filter.hungry.NotInContainer;
import com.solberix.spider.filter.hungry.TrueContainer;
import com.solberix.spider.zcube.column.seq.MarkReadService;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

public class SpiderFilterCreator {
    /**
     * The mark check is added after the condition filters, so it is the last test in the AND.
     */
    public static SpiderFilter createFilter(List<Condition> conditions, ServiceResource resource) {
        List<SpiderFilter> filters = createNormalFilter(conditions, resource);
        MarkReadService markService = resource.readOrGetMark();
        filters.add(markService::isValid);
        return new AndFilter(filters);
    }

    /**
     * Builds the same condition filters as createFilter but without the mark validity check, so
     * rows are judged by the conditions alone.
     */
    public static SpiderFilter createFilterWithNotMark(List<Condition> conditions, ServiceResource resource) {
        return new AndFilter(createNormalFilter(conditions, resource));
    }


    /**
     * Returns a mutable list, which createFilter relies on to append the mark check. The list
     * holds one filter per top-level condition in input order. When CollectionUtils.isNotEmpty
     * reports no conditions, the list stays empty.
     */
    private static List<SpiderFilter> createNormalFilter(List<Condition> conditions, ServiceResource resource) {
        List<SpiderFilter> filters = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(conditions)) {
            conditions.forEach(new Consumer<Condition>() {
                @Override
                public void accept(Condition condition) {
                    filters.add(condition.accept(new ConditionVisitor<SpiderFilter>() {
                        @Override
                        public SpiderFilter visit(CombinedCondition condition) {
                            // Children are visited with this same visitor, so nested combined
                            // conditions recurse to any depth and keep their order.
                            List<SpiderFilter> filters = new ArrayList<>();
                            for (Condition c : condition.getConditions()) {
                                filters.add(c.accept(this));
                            }
                            return condition.isAnd() ? new AndFilter(filters) : new OrFilter(filters);
                        }

                        @Override
                        public SpiderFilter visit(SingleCondition condition) {
                            ServiceResource serviceResource = resource;
                            return condition.accept((SingleConditionVisitor<SpiderFilter>) fieldCondition -> {
                                // The projection picks the column whose reader backs the filter;
                                // hasGroup then decides between group-index filtering and
                                // sequential value tests.
                                ColReadService service = serviceResource.readOrGet(fieldCondition.getProjection());
                                if (service.hasGroup()) {
                                    // The IndexContainer is derived from the whole single
                                    // condition and the column's groups, then mapped to a concrete
                                    // index filter.
                                    return createForDic(IndexContainerCreator.getGroupIndexFilter(service, condition), service);
                                } else {
                                    return createForSeq(fieldCondition, service);
                                }
                            });
                        }
                    }));
                }
            });
        }
        return filters;
    }

    /**
     * Maps each IndexContainer kind to a filter over the same column. In and NotIn build the same
     * kind of set, and NotIn only wraps the result in OppositeFilter.
     */
    private static SpiderFilter createForDic(IndexContainer filter, ColReadService service) {
        return filter.accept(new IndexContainerVisitor<SpiderFilter>() {
            @Override
            public SpiderFilter visitEquals(EqualsContainer container) {
                return new IndexEqualsFilter(container.getIndex(), service);
            }

            @Override
            public SpiderFilter visitNotEquals(NotEqualsContainer container) {
                return new IndexNotEqualsFilter(container.getIndex(), service);
            }

            @Override
            public SpiderFilter visitIn(InContainer container) {
                // Each group index in the container is converted with getDicIndexByGroupIndex
                // before it goes into the set, so the set holds the converted indexes. Repeated
                // values collapse: group indexes 2, 2 and 7 give at most two entries.
                IntList list = container.getIn();
                UpdatableIntHashSet set = IntSetFactory.INSTANCE.newUpdatableSet();
                Arrays.stream(list.toArray()).forEach(value -> {
                    set.add(service.getDicIndexByGroupIndex(value));
                });
                return new MultiIndexFilter(set, service);
            }

            @Override
            public SpiderFilter visitNotIn(NotInContainer container) {
                IntList list = container.getIn();
                UpdatableIntHashSet set = IntSetFactory.INSTANCE.newUpdatableSet();
                Arrays.stream(list.toArray()).forEach(value -> {
                    set.add(service.getDicIndexByGroupIndex(value));
                });
                // Reuses the In construction and inverts its answer for each row.
                return new OppositeFilter(new MultiIndexFilter(set, service));
            }

            @Override
            public SpiderFilter visitBetween(BetweenContainer container) {
                return new IndexBetweenFilter(container.getMin(), container.getMax(), service);
            }

            @Override
            public SpiderFilter visitNotBetween(NotBetweenContainer container) {
                return new IndexNotBetweenFilter(container.getMin(), container.getMax(), service);
            }

            @Override
            public SpiderFilter visitTrue(TrueContainer container) {
                return new TrueFilter();
            }

            @Override
            public SpiderFilter visitFalse(FalseContainer container) {
                return new FalseFilter();
            }
        });
    }

    /**
     * The visitor only yields a builder; build is called here so callers get a ready filter.
     */
    private static SpiderFilter createForSeq(FieldCondition condition, ColReadService service) {
        SpiderFilterBuilder builder = condition.accept(new SeqVisitor(service));
        return builder.build();
    }
}
