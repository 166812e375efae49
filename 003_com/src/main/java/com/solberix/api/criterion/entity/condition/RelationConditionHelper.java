/*
 * Builds and inspects join-on conditions. and and or fold a list into one condition, and three
 * builders pair fields or projections by index into two-sided relation conditions. Two visitors
 * read a table key back out of any condition. Table keys come from TableKeyHelper.key, so the keys
 * recorded here are the ones parseLeftTableKey and parseRightTableKey later return. Combined
 * conditions are searched recursively with the same visitor instance.
 */
package com.solberix.api.criterion.entity.condition;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.helper.TableKeyHelper;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.jetbrains.annotations.NotNull;

public class RelationConditionHelper {

    /**
     * 连接条件的合并,and
     *
     * @param conditionList 条件链
     * @return 复合条件
     */
    public static JoinOnCondition and(@NotNull List<JoinOnCondition> conditionList) {
        // A one-element list is returned as is, not wrapped; empty and longer lists all go to
        // CombinedJoinOnCondition.
        if (conditionList.size() == 1) {
            return conditionList.get(0);
        }
        return CombinedJoinOnCondition.and(conditionList);
    }

    /**
     * 连接条件的合并,or
     *
     * @param conditionList 条件链
     * @return 复合条件
     */
    public static JoinOnCondition or(@NotNull List<JoinOnCondition> conditionList) {
        // Same shortcut as and: a single condition comes back unwrapped.
        if (conditionList.size() == 1) {
            return conditionList.get(0);
        }
        return CombinedJoinOnCondition.or(conditionList);
    }

    public static List<JoinOnCondition> equalsConditions(Table leftTable, List<Field> leftTableFields,
                                                         Table rightTable, List<Field> rightTableFields) {
        // Pairs element i of each field list into an EQUALS comparison, with the left side keyed
        // by leftTable and the right by rightTable. For fields [a,b] and [x,y] the result is [a =
        // x, b = y]. The count follows leftTableFields, so rightTableFields must hold at least as
        // many entries or get(i) throws.
        return IntStream.range(0, leftTableFields.size())
                .mapToObj(i -> new CompareJoinRelationCondition(leftTableFields.get(i), TableKeyHelper.key(leftTable), rightTableFields.get(i), TableKeyHelper.key(rightTable), JoinRelationComparator.EQUALS))
                .collect(Collectors.toList());
    }

    public static List<JoinOnCondition> equalsWithNullConditions(Table leftTable, List<Field> leftTableFields,
                                                                 Table rightTable, List<Field> rightTableFields) {
        // Same index pairing as equalsConditions, but with the EQUALS_WITH_NULL comparator.
        return IntStream.range(0, leftTableFields.size())
                .mapToObj(i -> new CompareJoinRelationCondition(leftTableFields.get(i), TableKeyHelper.key(leftTable), rightTableFields.get(i), TableKeyHelper.key(rightTable), JoinRelationComparator.EQUALS_WITH_NULL))
                .collect(Collectors.toList());
    }

    public static List<JoinOnCondition> subQueryRelationConditions(List<Projection> mainProjections, List<FieldProjection> subProjections, JoinRelationComparator comparator) {
        // Pairs main and sub projections by index under one shared comparator; subProjections must
        // be at least as long as mainProjections.
        return IntStream.range(0, mainProjections.size())
                .mapToObj(i -> new SubQueryRelationCondition(mainProjections.get(i), subProjections.get(i), comparator))
                .collect(Collectors.toList());
    }

    /**
     * Gives the right-hand table key for two-table relation conditions and the only table key for
     * single-table ones, so for single-table conditions both parse methods agree.
     */
    public static Optional<String> parseRightTableKey(JoinOnCondition condition) {
        return condition.accept(new JoinOnConditionVisitor<Optional<String>>() {
            @Override
            public Optional<String> visit(AlwaysTrueJoinRelationCondition condition) {
                // An always-true condition references no table, so there is no key.
                return Optional.empty();
            }

            @Override
            public Optional<String> visit(CompareJoinRelationCondition condition) {
                // Optional.of throws NullPointerException if the right key is null, unlike the
                // ofNullable branches below.
                return Optional.of(condition.getRightTableKey());
            }

            @Override
            public Optional<String> visit(FormulaCompareJoinRelationCondition condition) {
                return Optional.of(condition.getRightTableKey());
            }

            @Override
            public Optional<String> visit(SubQueryRelationCondition condition) {
                // Sub-query conditions carry projections, not table keys, so asking for a key
                // fails. This also happens when such a condition sits inside a combined one and is
                // reached during the search.
                throw new UnsupportedOperationException();
            }

            @Override
            public Optional<String> visit(CompareJoinOnCondition condition) {
                return Optional.ofNullable(condition.getTableKey());
            }

            @Override
            public Optional<String> visit(BelongJoinOnCondition condition) {
                return Optional.ofNullable(condition.getTableKey());
            }

            @Override
            public Optional<String> visit(ConstantBooleanJoinOnCondition condition) {
                return Optional.ofNullable(condition.getTableKey());
            }

            @Override
            public Optional<String> visit(CombinedJoinOnCondition condition) {
                // Recurses into each sub-condition with this same visitor and keeps a present key.
                // The stream stops once one is found, and an empty list or all-empty results give
                // Optional.empty().
                return condition.getConditions()
                        .stream()
                        .map(subCondition -> subCondition.accept(this))
                        .filter(Optional::isPresent)
                        .findAny()
                        .orElse(Optional.empty());
            }

            @Override
            public Optional<String> visit(NullJoinOnCondition condition) {
                return Optional.ofNullable(condition.getTableKey());
            }
        });
    }

    /**
     * Mirror of parseRightTableKey that reads the left key of two-table conditions; every other
     * branch behaves the same.
     */
    public static Optional<String> parseLeftTableKey(JoinOnCondition condition) {
        return condition.accept(new JoinOnConditionVisitor<Optional<String>>() {
            @Override
            public Optional<String> visit(AlwaysTrueJoinRelationCondition condition) {
                return Optional.empty();
            }

            @Override
            public Optional<String> visit(CompareJoinRelationCondition condition) {
                return Optional.of(condition.getLeftTableKey());
            }

            @Override
            public Optional<String> visit(FormulaCompareJoinRelationCondition condition) {
                return Optional.of(condition.getLeftTableKey());
            }

            @Override
            public Optional<String> visit(SubQueryRelationCondition condition) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Optional<String> visit(CompareJoinOnCondition condition) {
                return Optional.ofNullable(condition.getTableKey());
            }

            @Override
            public Optional<String> visit(BelongJoinOnCondition condition) {
                return Optional.ofNullable(condition.getTableKey());
            }

            @Override
            public Optional<String> visit(ConstantBooleanJoinOnCondition condition) {
                return Optional.ofNullable(condition.getTableKey());
            }

            @Override
            public Optional<String> visit(CombinedJoinOnCondition condition) {
                // Same recursive search as in parseRightTableKey, using the left-key visitor for
                // nested conditions.
                return condition.getConditions()
                        .stream()
                        .map(subCondition -> subCondition.accept(this))
                        .filter(Optional::isPresent)
                        .findAny()
                        .orElse(Optional.empty());
            }

            @Override
            public Optional<String> visit(NullJoinOnCondition condition) {
                return Optional.ofNullable(condition.getTableKey());
            }
        });
    }
}
