/*
 * Turns a custom grouping of one dimension into a SQL CASE expression that maps each source value
 * to its group name. Its ELSE branch yields either a fixed other-name or the source value cast to
 * VARCHAR. String groupings become IN tests over member lists, and number groupings become range
 * tests. Branches go through a consumer that opens the CASE on first use and appends WHEN clauses
 * afterwards. Both step and consumer keep their values after parse returns, so a second parse on
 * the same instance continues the same CASE.
 */
package com.fr.dp.etl.common.jooq.visitor;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.etl.common.jooq.exception.DataDevJooqTranslateErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.query.group.custom.CustomGroup;
import com.fr.dp.query.group.custom.CustomGroupContainer;
import com.fr.dp.query.group.custom.NumCustomGroupContainer;
import com.fr.dp.query.group.custom.StringCustomGroupContainer;
import com.fr.dp.query.group.dimension.CaseWhenDimension;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

import org.jooq.CaseConditionStep;
import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;

public class JooqCustomGroupParser {
    private final Field<Object> originField;
    private final CustomGroupContainer<CustomGroup> customGroupContainer;
    private final boolean useOthers;
    private final String otherName;
    /**
     * Null until the first WHEN branch is added; each later branch replaces it with the extended
     * expression.
     */
    private CaseConditionStep<Object> step;
    private ConditionFieldConsumer consumer;

    public JooqCustomGroupParser(Field<Object> originField, CaseWhenDimension caseWhenDimension) {
        this.originField = originField;
        this.customGroupContainer = caseWhenDimension.getGroupData();
        this.useOthers = caseWhenDimension.isUseOthers();
        this.otherName = caseWhenDimension.getOtherName();
        this.consumer = firstCustomStepConsumer();
    }

    /**
     * A null container returns the field untouched. An empty group list yields no CASE at all,
     * only the ELSE value. Any type string other than string or number throws.
     */
    public Field parse() {
        if (customGroupContainer == null) {
            return originField;
        }
        List<CustomGroup> customGroups = customGroupContainer.getCustomGroups();
        if (customGroups == null || customGroups.isEmpty()) {
            return parseOtherField(this::val, this::field2Field);
        }
        if ("string".equals(customGroupContainer.getCustomGroupType())) {
            return consumerCustomStringGroups(customGroups);
        }
        if ("number".equals(customGroupContainer.getCustomGroupType())) {
            return consumerCustomNumGroups(customGroups);
        }
        throw FineDPException.asException(DataDevJooqTranslateErrorCode.MEASURE_TYPE_ERROR, "Custom grouping types are currently not supported");
    }

    private Field parseOtherField(Function<Object, Field> object2Field, Function<Field, Field> field2Field) {
        return useOthers ? object2Field.apply(otherName) : field2Field.apply(originField);
    }

    /**
     * The literal is typed from the object's runtime class, so the argument must not be null.
     */
    private Field val(Object object) {
        return DSL.val(object, object.getClass());
    }

    /**
     * The ELSE value built from the source field is cast to VARCHAR here, so it has the same type
     * as the string group names.
     */
    protected Field field2Field(Field field) {
        return field.cast(SQLDataType.VARCHAR);
    }

    /**
     * A member may belong to several groups, so each member is first mapped to its set of group
     * names, then members are grouped by that set. For groups A={x,y} and B={y,z}, x maps to {A},
     * y to {A,B} and z to {B}, giving three WHEN branches. Linked collections keep the input
     * order, which fixes the order of the WHEN clauses.
     */
    private Field consumerCustomStringGroups(List<CustomGroup> customGroups) {
        // member -> names of the groups containing it
        Map<String, Set<String>> keyMapValues = new LinkedHashMap<>();
        for (CustomGroup customGroup : customGroups) {
            StringCustomGroupContainer.CustomStringGroup stringGroup = (StringCustomGroupContainer.CustomStringGroup) customGroup;
            for (String member : stringGroup.getMembers()) {
                keyMapValues.putIfAbsent(member, new LinkedHashSet<>());
                keyMapValues.get(member).add(stringGroup.getGroupName());
            }
        }
        // set of group names -> members sharing exactly that set
        Map<Set<String>, Set<String>> valuesMapKeys = new LinkedHashMap<>();
        // Each name set is complete before it becomes a key, so its hash stays stable, and sets
        // with equal contents from different members merge into one entry.
        for (Map.Entry<String, Set<String>> entry : keyMapValues.entrySet()) {
            valuesMapKeys.putIfAbsent(entry.getValue(), new LinkedHashSet<>());
            valuesMapKeys.get(entry.getValue()).add(entry.getKey());
        }
        // When any member has two or more groups, every branch and the ELSE yield arrays, so all
        // branches share one type. In the example above, y yields ARRAY('A','B') and x yields
        // ARRAY('A').
        boolean hasMultiValue = valuesMapKeys.keySet().stream()
                .anyMatch(keySet -> keySet.size() > 1);
        for (Map.Entry<Set<String>, Set<String>> entry : valuesMapKeys.entrySet()) {
            Field value;
            if (hasMultiValue) {
                value = DSL.array(entry.getKey().stream()
                        .map(this::val)
                        .toArray());
            } else {
                value = val(entry.getKey().iterator().next());
            }
            // SQL IN never matches NULL, so a null member is dropped from the list and matched by
            // an explicit IS NULL test instead.
            if (entry.getValue().contains(null)) {
                consumer.accept(
                        originField
                                .in(entry.getValue().stream().filter(Objects::nonNull).toArray())
                                .or(originField.isNull()),
                        value
                );
            } else {
                consumer.accept(originField.in(entry.getValue().toArray()), value);
            }
        }
        Field otherField = parseOtherField(
                hasMultiValue ? s -> DSL.array(new Field[]{val(s)}) : this::val,
                hasMultiValue ?
                        f -> DSL.array(new Field[]{this.field2Field(f)}) :
                        this::field2Field);
        // step is still null when no group had members, because no WHEN was added; the ELSE value
        // is then returned alone.
        return step == null ? otherField :
                step.otherwise(otherField);
    }

    /**
     * Each range becomes an AND of its bounds. An infinite bound adds no test, and closeLeft and
     * closeRight choose between inclusive and exclusive comparisons. For a closed left target 10
     * and an open right target 20, the branch is field < 20 AND field >= 10.
     */
    private Field consumerCustomNumGroups(List<CustomGroup> customGroups) {
        for (CustomGroup customGroup : customGroups) {
            NumCustomGroupContainer.CustomNumGroup numGroup = (NumCustomGroupContainer.CustomNumGroup) customGroup;
            double rightValue = numGroup.getRightValue();
            double leftValue = numGroup.getLeftValue();
            List<Condition> conditionList = new ArrayList<>();
            if (rightValue != Double.POSITIVE_INFINITY) {
                CollectionUtils.putIfNotNull(conditionList,
                        numGroup.isCloseRight() ?
                                originField.le(val(numGroup.getTargetRight())) :
                                originField.lt(val(numGroup.getTargetRight())));
            }
            if (leftValue != Double.NEGATIVE_INFINITY) {
                CollectionUtils.putIfNotNull(conditionList,
                        numGroup.isCloseLeft() ?
                                originField.ge(val(numGroup.getTargetLeft())) :
                                originField.gt(val(numGroup.getTargetLeft())));
            }
            consumer.accept(DSL.and(conditionList), val(numGroup.getGroupName()));
        }
        // parse reaches this only with a non-empty list, so the loop ran at least once and step is
        // set.
        return step.otherwise(parseOtherField(this::val, this::field2Field));
    }

    // the first condition starts the CASE expression, later ones append WHEN branches
    private ConditionFieldConsumer firstCustomStepConsumer() {
        // Reassigning consumer inside the lambda means only the first branch calls DSL.when.
        return (condition, field) -> {
            step = DSL.when(condition, field);
            consumer = nextCustomStepConsumer();
        };
    }

    private ConditionFieldConsumer nextCustomStepConsumer() {
        // Each when returns a new step, so the result is stored back into step.
        return (condition, field) -> step = step.when(condition, field);
    }

    private interface ConditionFieldConsumer {
        void accept(Condition condition, Field field);
    }
}
