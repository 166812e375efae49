/*
 * Wraps the next procedure with an operation that is applied to that procedure's result. If the
 * next procedure's tag already contains this procedure's tag, the call passes straight through.
 * Otherwise the next procedure gets a rebuilt criteria from which NOT IN filters on the single
 * projection are removed. The operation then combines the caller's original criteria with that
 * wider result, and only the operation's own time is logged.
 */
package com.solberix.direct.impl.procedure;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.model.DataModel;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.impl.criterion.condition.NotInCondition;
import com.solberix.impl.procedure.DataModelProcedure;
import com.solberix.procedure.operation.Operation;
import com.solberix.procedure.tag.Tag;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class TextControllerProcedure extends DataModelProcedure {

    public TextControllerProcedure(Operation<BaseCriteria, DataModel, DataModel> operation,
                                   Tag tag) {
        super(operation, tag);
    }

    @Override
    public DataModel process(BaseCriteria criteria) {
        // If the downstream tag already covers this tag, the original criteria goes down unchanged
        // and the result is only cast, so the operation is skipped.
        Tag nextTag = next.handleTag(criteria);
        if (nextTag.contains(tag)) {
            return castResult(next.process(criteria));
        }
        // Downstream receives the rebuilt criteria, while the operation below still sees the
        // caller's original criteria, including the removed NOT IN filters.
        DataModel nextResult = next.process(nextCriteria(criteria));
        // Timing starts after the downstream call, so the logged milliseconds cover only
        // operation.operate.
        long start = System.currentTimeMillis();
        DataModel result = operation.operate(criteria, nextResult);
        FineLoggerFactory.getLogger().info("text controller procedure time: {}ms",
                System.currentTimeMillis() - start);
        return result;
    }

    @Override
    public BaseCriteria nextCriteria(BaseCriteria criteria) {
        // The criteria is first rebuilt through BaseCriteriaBuilder, and then NOT IN filters are
        // stripped from that copy.
        BaseCriteria noConditionCriteria = getNoRestrictionCriteria(criteria);
        return removeNotInCondition(noConditionCriteria);
    }

    private BaseCriteria getNoRestrictionCriteria(BaseCriteria criteria) {
        BaseCriteriaBuilder builder = new BaseCriteriaBuilder(criteria);
        return builder.build();
    }

    private BaseCriteria removeNotInCondition(BaseCriteria criteria) {
        // With zero or several projections there is no single field to match, so the criteria is
        // returned untouched.
        if (criteria.getProjections().size() != 1) {
            return criteria;
        }
        Projection projection = criteria.getProjections().get(0);
        // Depth 0 is the top-level condition list.
        List<Condition> conditions = getNoNotInConditions(projection, criteria.getConditions(), 0);
        return new BaseCriteriaBuilder(criteria)
                .setConditions(conditions)
                .build();
    }

    private List<Condition> getNoNotInConditions(final Projection projection,
                                                 List<Condition> conditions,
                                                 final int deep) {
        // Null conditions become an empty list, so setConditions receives a list in every case.
        if (conditions == null) {
            return new ArrayList<>();
        } else {
            final List<Condition> noNotInConditions = new ArrayList<>();
            //只处理一层或者二层的AndCondition，更深的层级原样返回
            if (deep >= 0 && deep <= 1) {
                // Depth 0 is the top list and depth 1 is the inside of a top-level AND; an AND
                // found at depth 1 recurses with depth 2 and is kept exactly as it is. Example
                // with projection A: [A NOT IN x, AND(B, A NOT IN y), OR(A NOT IN z, C)] becomes
                // [AND(B), OR(A NOT IN z, C)].
                for (final Condition condition : conditions) {
                    condition.accept(new ConditionVisitor<Object>() {
                        @Override
                        public Object visit(CombinedCondition condition) {
                            // Only AND groups are rebuilt. Removing a term from an AND can only
                            // widen what it matches, whereas removing one from an OR would narrow
                            // it, so OR groups are kept whole.
                            if (condition.isAnd()) {
                                //递归用此方法处理该conditions
                                noNotInConditions.add(BaseRestrictions.and(
                                        getNoNotInConditions(projection,
                                                condition.getConditions(), deep + 1)));
                            } else {
                                noNotInConditions.add(condition);
                            }
                            return null;
                        }

                        @Override
                        public Object visit(SingleCondition condition) {
                            return condition.accept(new SingleConditionVisitor<Object>() {
                                @Override
                                public Object visit(FieldCondition condition) {
                                    // A condition is dropped only when it is a NotInCondition and
                                    // its projection equals the single projection. NOT IN on other
                                    // fields, and other condition kinds on this field, stay in the
                                    // list.
                                    if (!(condition.getProjection().equals(projection)
                                            && condition instanceof NotInCondition)) {
                                        noNotInConditions.add(condition);
                                    }
                                    return null;
                                }
                            });
                        }
                    });
                }
                return noNotInConditions;
            } else {
                return conditions;
            }
        }
    }

}
