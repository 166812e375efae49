/*
 * Rebuilds a condition tree, passing each tested expression through a caller-supplied projection
 * mapper and each subquery table through a caller-supplied table mapper. This lets field and table
 * renames be carried into the conditions that refer to them. Visiting passes through the generic,
 * single, field and subquery visitor interfaces until it reaches a leaf condition. Each leaf is
 * recreated through the restriction factory with the mapped projection and its original values,
 * comparator, bounds or flags. Combined conditions are rebuilt child by child. EXISTS subqueries
 * additionally rename the subquery side of their join conditions by pairing old and new table
 * fields by position.
 */
package com.solberix.selector.optimize.visitor;

import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.FieldConditionVisitor;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.criterion.condition.SubQueryConditionVisitor;
import com.solberix.api.criterion.entity.condition.CombinedJoinOnCondition;
import com.solberix.api.criterion.entity.condition.JoinOnCondition;
import com.solberix.api.criterion.entity.condition.SubQueryRelationCondition;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.condition.BetweenCondition;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.impl.criterion.condition.CompareAvgCondition;
import com.solberix.impl.criterion.condition.CompareCondition;
import com.solberix.impl.criterion.condition.CompareSubQueryCondition;
import com.solberix.impl.criterion.condition.ExistsSubQueryCondition;
import com.solberix.impl.criterion.condition.FalseCondition;
import com.solberix.impl.criterion.condition.InCondition;
import com.solberix.impl.criterion.condition.InSubQueryCondition;
import com.solberix.impl.criterion.condition.NotBetweenCondition;
import com.solberix.impl.criterion.condition.NotInCondition;
import com.solberix.impl.criterion.condition.NotNullCondition;
import com.solberix.impl.criterion.condition.NullCondition;
import com.solberix.impl.criterion.condition.SubQueryCondition;
import com.solberix.impl.criterion.condition.TopBottomNCondition;
import com.solberix.impl.criterion.condition.TrueCondition;
import com.solberix.impl.criterion.entity.condition.DefaultUnsupportedJoinOnConditionVisitor;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * 重新组装 Condition
 * 支持
 * ①字段/表名改名后，Condition里的字段/表名也要做对应改变
 */
public class ConditionFormatVisitor implements ConditionVisitor<Condition>,
        FieldConditionVisitor<Condition>, SingleConditionVisitor<Condition>,
        SubQueryConditionVisitor<Condition> {

    /**
     * Applied to the projection each leaf condition tests, and to a comparison's right side when
     * that side is itself a projection; its result replaces the original in the rebuilt condition.
     */
    private Function<Projection, Projection> howToFormatField;
    /**
     * Applied to the table of each subquery condition; for EXISTS, the returned table's fields
     * must line up by position with the original's.
     */
    private Function<Table, Table> howToFormatTable;

    /**
     * Neither mapper is checked here; a null one causes a NullPointerException only when a
     * condition that needs it is visited.
     */
    public ConditionFormatVisitor(Function<Projection, Projection> howToFormatField,
                                  Function<Table, Table> howToFormatTable) {
        this.howToFormatField = howToFormatField;
        this.howToFormatTable = howToFormatTable;
    }

    @Override
    public Condition visit(CombinedCondition condition) {
        // Children are mapped in their original order and wrapped in a new combined condition with
        // the same operator, so the shape of the tree is kept; an empty child list gives an empty
        // combined condition.
        List<Condition> conditions = condition.getConditions().stream()
                .map(c -> c.accept(this))
                .collect(Collectors.toList());
        return new CombinedCondition(conditions, condition.getOperator());
    }

    @Override
    public Condition visit(SingleCondition condition) {
        // The raw cast picks the single-condition accept overload, and the untyped result is cast
        // back to Condition.
        return (Condition) condition.accept((SingleConditionVisitor) this);
    }

    @Override
    public Condition visit(FieldCondition condition) {
        return (Condition) condition.accept((FieldConditionVisitor) this);
    }

    @Override
    public Condition visit(NullCondition condition) {
        Projection projection = formatProjection(condition.getProjection());
        return BaseRestrictions.isNull(projection);
    }

    @Override
    public Condition visit(NotNullCondition condition) {
        Projection projection = formatProjection(condition.getProjection());
        return BaseRestrictions.isNotNull(projection);
    }

    @Override
    public Condition visit(InCondition condition) {
        Projection projection = formatProjection(condition.getProjection());
        // The IN values are carried over unchanged; only the tested expression is mapped.
        return BaseRestrictions.in(projection, condition.getValues());
    }

    @Override
    public Condition visit(NotInCondition condition) {
        Projection projection = formatProjection(condition.getProjection());
        return BaseRestrictions.notIn(projection, condition.getValues());
    }

    @Override
    public Condition visit(CompareCondition condition) {
        Projection leftProjection = formatProjection(condition.getProjection());
        Object rightValue = condition.getValue();
        // The right side may be a literal or another projection, and only a projection is mapped.
        // Comparing field a with field b maps both sides, while comparing a with 5 keeps the 5 as
        // is.
        if (rightValue instanceof Projection) {
            rightValue = formatProjection((Projection) rightValue);
        }
        return BaseRestrictions.compare(leftProjection, condition.getComparator(), rightValue);
    }

    @Override
    public Condition visit(CompareAvgCondition condition) {
        Projection projection = formatProjection(condition.getProjection());
        // Only the projection and comparator are carried into the rebuilt average comparison.
        return BaseRestrictions.compareAvg(projection, condition.getComparator());
    }

    @Override
    public Condition visit(BetweenCondition condition) {
        Projection projection = formatProjection(condition.getProjection());
        // The min and max bounds are reused as they are; only the tested expression changes.
        return BaseRestrictions.between(projection, condition.getMinValue(), condition.getMaxValue());
    }

    @Override
    public Condition visit(NotBetweenCondition condition) {
        Projection projection = formatProjection(condition.getProjection());
        return BaseRestrictions.notBetween(projection, condition.getMinValue(), condition.getMaxValue());
    }

    @Override
    public Condition visit(TrueCondition condition) {
        Projection projection = formatProjection(condition.getProjection());
        return BaseRestrictions.isTrue(projection);
    }

    @Override
    public Condition visit(FalseCondition condition) {
        Projection projection = formatProjection(condition.getProjection());
        return BaseRestrictions.isFalse(projection);
    }

    @Override
    public Condition visit(TopBottomNCondition condition) {
        Projection projection = formatProjection(condition.getProjection());
        // N and the top/bottom direction are kept; only the projection is mapped.
        return BaseRestrictions.topOrBottomN(projection, condition.getN(), condition.isTop());
    }

    @Override
    public Condition visit(SubQueryCondition condition) {
        // Routes to the compare, IN or EXISTS handler below according to the subquery kind.
        return (Condition) condition.accept((SubQueryConditionVisitor) this);
    }

    @Override
    public Condition visit(CompareSubQueryCondition condition) {
        Projection projection = formatProjection(condition.getProjection());
        // The comparator is kept while both the tested projection and the subquery table are
        // mapped.
        Table table = howToFormatTable.apply(condition.getTable());
        return new CompareSubQueryCondition(projection, condition.getComparator(), table);
    }

    @Override
    public Condition visit(InSubQueryCondition condition) {
        Projection projection = formatProjection(condition.getProjection());
        Table table = howToFormatTable.apply(condition.getTable());
        // The IN subquery is rebuilt from the mapped projection and the mapped table.
        return new InSubQueryCondition(projection, table);
    }

    @Override
    public Condition visit(ExistsSubQueryCondition condition) {
        // The original table's fields are read before mapping, so they can be paired with the
        // mapped table's fields afterwards.
        Table table = condition.getTable();
        List<Field> originFields = table.getFields();
        Table newTable = howToFormatTable.apply(table);
        List<Field> newFields = newTable.getFields();
        Map<String, String> fieldNameMap = new HashMap<>();
        // Names are paired by index, so the mapper must keep the field count and order: original
        // fields [a, b] with new [x, y] give a→x and b→y. A shorter new field list makes get(i)
        // throw, and a repeated old name keeps its last pairing.
        for (int i = 0; i < originFields.size(); i++) {
            fieldNameMap.put(originFields.get(i).getName(), newFields.get(i).getName());
        }
        // The join condition is rewritten by an anonymous visitor that handles relation conditions
        // and their combinations; any other join-condition kind falls to the base class.
        JoinOnCondition newCondition = condition.getCondition().accept(new DefaultUnsupportedJoinOnConditionVisitor<JoinOnCondition>() {
            @Override
            public JoinOnCondition visit(SubQueryRelationCondition condition) {
                FieldProjection subProjection = condition.getSubProjection();
                // The main side goes through the field mapper, while the subquery side is rebuilt
                // as a plain field renamed through the map with its type kept; a name missing from
                // the map stays unchanged.
                return new SubQueryRelationCondition(
                        formatProjection(condition.getMainProjection()),
                        BaseProjections.field(fieldNameMap.getOrDefault(subProjection.getName(), subProjection.getName()), subProjection.getType()),
                        condition.getComparator()
                );
            }

            @Override
            public JoinOnCondition visit(CombinedJoinOnCondition condition) {
                // Each child join condition is rewritten recursively with this same anonymous
                // visitor, keeping the operator and the order of the children.
                return new CombinedJoinOnCondition(condition.getConditions().stream().map(c -> c.accept(this)).collect(Collectors.toList()), condition.getOperator());
            }
        });
        // The rebuilt EXISTS keeps the original negation flag and uses the mapped table.
        return new ExistsSubQueryCondition(newCondition, newTable, condition.isNot());
    }

    /**
     * This is the single place where the field mapper is applied to leaf projections.
     */
    private Projection formatProjection(Projection originalProjection) {
        return howToFormatField.apply(originalProjection);
    }
}
