/*
 * Rebuilds condition trees so that field projections whose name is a key in the alias map are
 * renamed to the mapped value, keeping their type and alias. updateCondition copies the tree
 * recursively. Combined conditions are rebuilt with the same connective from their rewritten
 * children. Each field condition is rebuilt around its projection after a
 * TransferProjectionVisitor has applied the renaming function. The two public overloads use the
 * same renaming for a list or a single condition.
 */
package com.solberix.adapt.parser.impl.converter.where.condition;

import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.impl.criterion.condition.NewConditionVisitor;
import com.solberix.spider.utils.TransferProjectionVisitor;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class ConditionUpdater {
    /**
     * Keys are field names as they appear in incoming projections, and values are the names to
     * substitute. Names with no entry are left unchanged.
     */
    private Map<String, String> relationFieldAliasNameMap;

    public ConditionUpdater(Map<String, String> relationFieldAliasNameMap) {
        this.relationFieldAliasNameMap = relationFieldAliasNameMap;
    }

    private Condition updateCondition(Condition condition, ExtendProjectionVisitor<Projection> projectionVisitor) {
        return condition.accept(new ConditionVisitor<Condition>() {
            @Override
            public Condition visit(CombinedCondition condition) {
                // Keeps the connective: isAnd selects and, otherwise or. The children are
                // rewritten first, in their original order.
                Function<List<Condition>, Condition> function = condition.isAnd() ? BaseRestrictions::and : BaseRestrictions::or;
                return function.apply(condition.getConditions().stream().map(subCondition -> subCondition.accept(this)).collect(Collectors.toList()));
            }

            @Override
            public Condition visit(SingleCondition condition) {
                return condition.accept(new SingleConditionVisitor<Condition>() {
                    @Override
                    public FieldCondition visit(FieldCondition condition) {
                        // The projection is transformed first. The result is handed to a
                        // NewConditionVisitor, which the original field condition accepts to
                        // produce the returned condition.
                        return condition.accept(new NewConditionVisitor(condition.getProjection().accept(projectionVisitor)));
                    }
                });
            }
        });
    }

    public List<Condition> updateConditionProjectionName(List<Condition> conditions) {
        return conditions.stream().map(condition -> updateCondition(condition, new TransferProjectionVisitor(fieldProjection -> {
            // For example, with the map {a_alias -> a}, field a_alias becomes field a with the
            // same type and alias, while field b is returned unchanged.
            String originName = relationFieldAliasNameMap.get(fieldProjection.getFieldName());
            if (originName != null) {
                return BaseProjections.field(originName, fieldProjection.getType(), fieldProjection.getAlias());
            }
            return fieldProjection;
        }))).collect(Collectors.toList());
    }

    /**
     * Applies the same renaming as the list overload to one condition.
     */
    public Condition updateConditionProjectionName(Condition condition) {
        return updateCondition(condition, new TransferProjectionVisitor(fieldProjection -> {
            String originName = relationFieldAliasNameMap.get(fieldProjection.getFieldName());
            if (originName != null) {
                return BaseProjections.field(originName, fieldProjection.getType(), fieldProjection.getAlias());
            }
            return fieldProjection;
        }));
    }
}
