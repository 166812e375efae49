/*
 * Translates custom grouping definitions into row expressions for a RelationBuilder, and picks a
 * plan from the kind of groups. Number groups become an INTERVAL_NUM_GROUP call when their ranges
 * are in ascending order, and an IFS chain otherwise. String groups use the custom optimizer_ifs
 * call when no member repeats. When a member does repeat, a column of group-name lists is added to
 * the builder and unnested, so that path changes the builder's relation as well as returning a
 * field. getCustomGroupRowExpression is the entry point and looks up the grouping by alias.
 */
package com.solberix.adapt.parser.impl.converter.select.helper;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.expresion.Column;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.NullableDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.VarLengthDataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.solberix.adapt.parser.impl.utils.FieldTypeCastHelper;
import com.solberix.api.criterion.group.CustomGroup;
import com.solberix.api.criterion.group.CustomGroupColumn;
import com.solberix.impl.criterion.group.CustomNumGroup;
import com.solberix.impl.criterion.group.CustomStringGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

import static com.lorbenex.polars.api.relation.expresion.Operators.GREATER_THAN;
import static com.lorbenex.polars.api.relation.expresion.Operators.GREATER_THAN_OR_EQUAL;
import static com.lorbenex.polars.api.relation.expresion.Operators.IF;
import static com.lorbenex.polars.api.relation.expresion.Operators.IFS;
import static com.lorbenex.polars.api.relation.expresion.Operators.IN;
import static com.lorbenex.polars.api.relation.expresion.Operators.INTERVAL_NUM_GROUP;
import static com.lorbenex.polars.api.relation.expresion.Operators.IS_NULL;
import static com.lorbenex.polars.api.relation.expresion.Operators.LESS_THAN;
import static com.lorbenex.polars.api.relation.expresion.Operators.LESS_THAN_OR_EQUAL;
import static com.lorbenex.polars.api.relation.expresion.Operators.createCustomScalarFunction;
import static com.lorbenex.polars.api.relation.expresion.ScalarFunctions.array;
import static com.lorbenex.polars.api.relation.expresion.ScalarFunctions.ifs;

public class ETLCustomGroupHelper {

    /**
     * Placeholder label for input equal to the null literal in the fallback branch of
     * dealWithNullNotUsedOthers.
     */
    public static final String nullGroup = "nullGroup";
    /**
     * Each string path compares members with this value, and an empty-string member also lets null
     * input match that group.
     */
    public static final String emptyString = "";
    /**
     * Prefix for the intermediate column in dealWithNullNotUsedOthers; the final projection drops
     * that column.
     */
    public static final String DIERGXINZZIDQIANZHUI = "diergxinzzidqianzhui_";
    /**
     * Prefix for the column that doN2NCustomGroup adds and returns as a field reference.
     */
    public static final String XINZZIDQIANZHUI = "xinzzidqianzhui_";

    /**
     * Returns true when the members of all groups, taken together, hold any string more than once.
     * E.g. A{x,y} and B{y} flatten to [x,y,y], which has 2 distinct values against a size of 3. A
     * value repeated inside one group also counts, and every group is cast to CustomStringGroup.
     */
    public static boolean n2NValue(List<CustomGroup> customGroups) {
        List<String> collect = getAllCustomGroupValue(customGroups);
        return collect.stream()
                .distinct()
                .count() != collect.size();
    }

    private static List<String> getAllCustomGroupValue(List<CustomGroup> customGroups) {
        return customGroups.stream()
                .flatMap(customGroup -> Arrays.stream(((CustomStringGroup) customGroup).getMembers()))
                .collect(Collectors.toList());
    }

    /**
     * Values are bucketed by the exact list of groups that hold them, and each bucket becomes one
     * IFS branch whose value is a string column of those group names. The list column that results
     * is unnested against the current top-level columns. The builder is changed in place, and the
     * method returns only a field reference to the new column.
     */
    private static RowExpression doN2NCustomGroup(String alias, String originName, CustomGroupColumn customGroupColumn
            , RelationBuilder builder) {
        List<CustomGroup> customGroups = customGroupColumn.getCustomGroups();
        Map<String, List<String>> memberGroupMap = getGroupMap(customGroups);
        Map<List<String>, List<String>> groupMap = swapKeyAndValue(memberGroupMap);
        Column[] ifArgs = createColumnArray(groupMap, originName, builder);
        String addColAlias = XINZZIDQIANZHUI + alias;
        // The last IFS slot, which createColumnArray leaves empty, gets a one-element array
        // holding the others name, so unmatched values receive that name.
        if(customGroupColumn.isUserOthers()) {
            ifArgs[groupMap.size() * 2] = array(builder.lit(customGroupColumn.getOtherName()));
            List<String> topNames = builder.getTopNames();
            builder.withColumn(ifs(ifArgs).alias(addColAlias));
            builder.unnest(topNames, addColAlias);
        } else {
            dealWithNullNotUsedOthers(ifArgs, groupMap, addColAlias, originName, builder);
        }
        return builder.field(addColAlias);
    }

    /**
     * Fills the fallback slot when there is no others group. Unmatched values keep themselves as a
     * one-element array, and input equal to the null literal gets the nullGroup placeholder. After
     * the unnest, a second column maps each row whose origin equals null to null and otherwise
     * copies the intermediate value. Projecting the earlier top-level columns plus that alias then
     * drops the intermediate column.
     */
    private static void dealWithNullNotUsedOthers(Column[] ifArgs, Map<List<String>, List<String>> value2Group,
                                                  String alias, String originName, RelationBuilder builder) {
        ifArgs[value2Group.size() * 2] = array(ifs(builder.col(originName).eq(builder.lit(null)),
                builder.lit(nullGroup), builder.col(originName)));
        // Copied into a new list because the alias is appended to it before the projection.
        List<String> topNames = new ArrayList<>(builder.getTopNames());
        String tmpCol = DIERGXINZZIDQIANZHUI + alias;
        builder.withColumn(ifs(ifArgs).alias(tmpCol));
        builder.unnest(topNames, tmpCol);
        builder.withColumn(ifs(builder.col(originName).eq(builder.lit(null)),
                builder.lit(null),
                builder.col(tmpCol)).alias(alias));
        topNames.add(alias);
        List<Column> colNeed = topNames.stream().map(builder::col).collect(Collectors.toList());
        builder.project(colNeed);
    }

    /**
     * Maps each member string to the names of every group that lists it, in group order. E.g.
     * A{x,y} and B{y,z} give x→[A], y→[A,B], z→[B]. A member listed twice in one group gets that
     * group name twice.
     */
    private static Map<String, List<String>> getGroupMap(List<CustomGroup> customGroups) {
        Map<String, List<String>>  memberGroupMap = new HashMap<>();
        customGroups.forEach(customGroup -> {
            CustomStringGroup customStringGroup = (CustomStringGroup) customGroup;
            String[] members = customStringGroup.getMembers();
            String groupName = customStringGroup.getGroupName();
            for (String member : members) {
                String value = member.equals(emptyString) ? emptyString : member;
                if(!memberGroupMap.containsKey(value)) {
                    List<String> groupHelperList = new ArrayList<>();
                    groupHelperList.add(groupName);
                    memberGroupMap.put(value, groupHelperList);
                } else {
                    memberGroupMap.get(value).add(groupName);
                }
            }
        });
        return memberGroupMap;
    }

    /**
     * Inverts the member map so that members sharing the same group-name list share a bucket; the
     * example above gives [A]→[x], [A,B]→[y], [B]→[z]. List keys compare by content and order, and
     * each member key lands in exactly one bucket.
     */
    private static Map<List<String>, List<String>> swapKeyAndValue(Map<String, List<String>> memberGroupMap) {
        Map<List<String>,List<String>> groupMap = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : memberGroupMap.entrySet()) {
            String value = entry.getKey();
            List<String> group = entry.getValue();
            if(!groupMap.containsKey(group)) {
                List<String> elementList = new ArrayList<>();
                elementList.add(value);
                groupMap.put(group, elementList);
            } else {
                groupMap.get(group).add(value);
            }
        }
        return groupMap;
    }

    private static Column[] createColumnArray(Map<List<String>, List<String>> groupMap, String originName
            , RelationBuilder builder) {
        // Two slots per bucket plus one last slot, which this method leaves null for the caller's
        // fallback value.
        Column[] ifArgs = new Column[groupMap.size() * 2 + 1];
        int count = 0;
        // HashMap order sets the branch order. The buckets hold disjoint member sets, so the order
        // does not change which branch a non-null value matches.
        for (Map.Entry<List<String>, List<String>> entry : groupMap.entrySet()) {
            List<String> groups = entry.getKey();
            List<String> elements = entry.getValue();
            DataColumnBuilder dataColumnBuilder = DataColumnCreator
                    .create(DataTypes.createNullable(DataTypes.STRING));
            for (String group : groups) {
                dataColumnBuilder.writeString(group);
            }
            // A bucket that holds the empty string also matches null. The null is appended to the
            // bucket list stored in the map itself.
            if(elements.contains(emptyString)) {
                elements.add(null);
            }
            String[] elementArray = new String[elements.size()];
            elementArray = elements.toArray(elementArray);
            ifArgs[count * 2] = builder.col(originName).in(elementArray);
            ifArgs[count * 2 + 1] = builder.lit(dataColumnBuilder.build());
            count++;
        }
        return ifArgs;
    }

    /**
     * Looks up the grouping by alias, and that lookup must return a value. It dispatches on the
     * class of the first group alone, and later groups are cast to that same class. An empty group
     * list gives IFS(true, others name) or IFS(true, input), so every row gets the others name or
     * keeps its value. A null list gives an IFS call with no arguments.
     */
    public static RowExpression getCustomGroupRowExpression(String alias, String originName,
                                                            Map<String, CustomGroupColumn> customs, RelationBuilder builder) {
        CustomGroupColumn customGroupColumn = customs.get(alias);
        RowExpression input = builder.field(originName);
        List<CustomGroup> customGroups = customGroupColumn.getCustomGroups();
        List<RowExpression> expressions = new ArrayList<>();
        boolean isAutoNumGroup = false;
        if(customGroups != null && customGroups.size() > 0) {
            if(customGroups.get(0) instanceof CustomStringGroup) {
                // When a member repeats, the list-and-unnest path runs; otherwise each value
                // belongs to at most one group and the optimizer_ifs path runs.
                if(n2NValue(customGroups)) {
                    return doN2NCustomGroup(alias, originName, customGroupColumn, builder);
                } else {
                    return buildStringOptimizerGroup(alias, originName, customs, builder);
                }
            } else {
                return buildNumberGroup(alias, originName, customs, builder);
            }
        } else if(customGroups != null) {
            expressions.add(builder.literal(true));
            if (customGroupColumn.isUserOthers()) {
                expressions.add(builder.literal(customGroupColumn.getOtherName()));
            } else {
                expressions.add(input);
            }
        }
        return builder.alias(builder.call(IFS, expressions.toArray(new RowExpression[0])), alias);
    }

    /**
     * For ascending ranges the INTERVAL_NUM_GROUP arguments are the input, then min, max,
     * closeMin, closeMax and name for each group, then the fallback. Otherwise each group becomes
     * a range-test condition paired with its name in an IFS chain.
     */
    private static RowExpression buildNumberGroup(String alias,String originName, Map<String, CustomGroupColumn> customs, RelationBuilder builder) {
        CustomGroupColumn customGroupColumn = customs.get(alias);
        RowExpression input = builder.field(originName);
        List<CustomGroup> customGroups = customGroupColumn.getCustomGroups();
        List<RowExpression> expressions = new ArrayList<>();
        boolean ascending = ascendCheck(customGroups);
        if(ascending) {
            CustomGroup customMin = customGroups.get(0);
            // Null input is replaced only when the first group is unbounded below, and it becomes
            // that group's max minus 1, which lies inside that group. E.g. a first group (-inf,
            // 10] turns null into 9. In this branch, later groups with an unbounded min do not get
            // this replacement.
            boolean minInfinity = ((CustomNumGroup) customMin).getMin() == Double.NEGATIVE_INFINITY;
            if(minInfinity) {
                expressions.add(builder.call(IF,
                        builder.call(IS_NULL, input),
                        builder.literal(((CustomNumGroup) customMin).getMax() - 1D),
                        input));
            } else {
                expressions.add(input);
            }
            for (CustomGroup customGroup : customGroups) {
                CustomNumGroup tmp = (CustomNumGroup) customGroup;
                expressions.add(builder.literal(tmp.getMin()));
                expressions.add(builder.literal(tmp.getMax()));
                expressions.add(builder.literal(tmp.isCloseMin()));
                expressions.add(builder.literal(tmp.isCloseMax()));
                expressions.add(builder.literal(tmp.getGroupName()));
            }
        } else {
            for (CustomGroup customGroup : customGroups) {
                CustomNumGroup tmp = (CustomNumGroup) customGroup;
                RowExpression dealNullInput;
                boolean minInfinity = tmp.getMin() == Double.NEGATIVE_INFINITY;
                if(minInfinity) {
                    // null falls into the group that is unbounded below
                    dealNullInput = builder.call(IF,
                            builder.call(IS_NULL, input),
                            builder.literal(tmp.getMax() - 1D),
                            input);
                } else {
                    dealNullInput = input;
                }
                // closeMin and closeMax switch each bound between strict and inclusive; e.g. min 0
                // closed and max 10 open give input >= 0 AND input < 10.
                RowExpression andExpression = builder.and(
                        builder.call(tmp.isCloseMin() ? GREATER_THAN_OR_EQUAL : GREATER_THAN,
                                dealNullInput,
                                builder.literal(tmp.getMin())),
                        builder.call(tmp.isCloseMax() ? LESS_THAN_OR_EQUAL : LESS_THAN,
                                dealNullInput,
                                builder.literal(tmp.getMax())));
                expressions.add(andExpression);
                expressions.add(builder.literal(tmp.getGroupName()));
            }
        }
        if(customGroupColumn.isUserOthers()) {
            expressions.add(builder.literal(customGroupColumn.getOtherName()));
        } else {
            // With no others group, unmatched values keep their own value, cast to a nullable
            // string to match the string group names.
            expressions.add(FieldTypeCastHelper.cast(input, DataTypes.createNullable(DataTypes.STRING), builder));
        }
        return ascending ? builder.alias(builder.call(INTERVAL_NUM_GROUP, expressions.toArray(new RowExpression[0])),
                alias) :builder.alias(builder.call(IFS, expressions.toArray(new RowExpression[0])), alias);
    }

    /**
     * Builds an IFS chain of IN tests, one per group, with its members as literals. A group with
     * no members gets the literal false, so it never matches. An empty-string member also adds a
     * null literal to the IN list. Unmatched values fall back to the others name or to the input
     * unchanged.
     */
    public static RowExpression buildStringGroup(String alias, String originName,
                                                 Map<String, CustomGroupColumn> customs,
                                                 RelationBuilder builder) {
        CustomGroupColumn customGroupColumn = customs.get(alias);
        RowExpression input = builder.field(originName);
        List<CustomGroup> customGroups = customGroupColumn.getCustomGroups();
        List<RowExpression> expressions = new ArrayList<>();
        for (CustomGroup customGroup : customGroups) {
            List<RowExpression> inArguments = new ArrayList<>();
            CustomStringGroup tmp = (CustomStringGroup) customGroup;
            String[] members = tmp.getMembers();
            inArguments.add(input);
            for (String member : members) {
                inArguments.add(builder.literal(member));
            }
            if (Arrays.asList(members).contains(emptyString)) {
                inArguments.add(builder.literal(null));
            }
            if (inArguments.size() == 1) {
                expressions.add(builder.literal(false));
            } else {
                expressions.add(builder.call(IN, inArguments.toArray(new RowExpression[0])));
            }
            expressions.add(builder.literal(tmp.getGroupName()));
        }
        if (customGroupColumn.isUserOthers()) {
            expressions.add(builder.literal(customGroupColumn.getOtherName()));
        } else {
            expressions.add(input);
        }
        return builder.alias(builder.call(IFS, expressions.toArray(new RowExpression[0])), alias);
    }

    /**
     * The optimizer_ifs arguments are the input, then for each group a string column of its
     * members followed by its name, then the fallback. Groups with no members are skipped, not
     * given a false condition, so the call can carry fewer pairs than there are groups.
     */
    public static RowExpression buildStringOptimizerGroup(String alias, String originName,
                                                          Map<String, CustomGroupColumn> customs,
                                                          RelationBuilder builder) {
        CustomGroupColumn customGroupColumn = customs.get(alias);
        RowExpression input = builder.field(originName);
        List<CustomGroup> customGroups = customGroupColumn.getCustomGroups();
        List<RowExpression> expressions = new ArrayList<>();
        expressions.add(input);
        for (CustomGroup customGroup : customGroups) {
            String[] members = ((CustomStringGroup) customGroup).getMembers();
            if(members.length == 0) {
                continue;
            }
            expressions.add(builder.literal(getDataColumn(members)));
            expressions.add(builder.literal(customGroup.getGroupName()));
        }
        if (customGroupColumn.isUserOthers()) {
            expressions.add(builder.literal(customGroupColumn.getOtherName()));
        } else {
            expressions.add(input);
        }
        return builder.alias(builder.call(createCustomScalarFunction("optimizer_ifs"), expressions.toArray(new RowExpression[0])), alias);
    }

    /**
     * Packs members into a nullable string column and writes null members as nulls. If any member
     * is the empty string, one extra null follows them; e.g. [a, ""] gives a, "", null. The two
     * branches write members the same way and differ only in that trailing null.
     */
    @NotNull
    private static DataColumn getDataColumn(String[] members) {
        NullableDataColumnBuilder builder = new NullableDataColumnBuilder(new VarLengthDataColumnBuilder(DataTypes.STRING));
        if (Arrays.asList(members).contains(emptyString)) {
            for (String member : members) {
                if (member == null) {
                    builder.writeNull();
                } else {
                    builder.writeString(member);
                }
            }
            builder.writeNull();
        } else {
            for (String member : members) {
                if (member == null) {
                    builder.writeNull();
                } else {
                    builder.writeString(member);
                }
            }
        }
        return builder.build();
    }

    /**
     * True when each group's min is at least the previous group's max. E.g. [0,10) then [10,20)
     * passes, and [0,10) then [5,20) fails. Closed ends are not checked, so [0,10] then [10,20]
     * also passes. Lists of zero or one group return true.
     */
    private static boolean ascendCheck(List<CustomGroup> customNumGroups) {
        int n = customNumGroups.size();
        for (int i = 1; i < n; i++) {
            CustomNumGroup prev = (CustomNumGroup) customNumGroups.get(i - 1);
            CustomNumGroup curr = (CustomNumGroup) customNumGroups.get(i);
            if (curr.getMin() < prev.getMax()) {
                return false;
            }
        }
        return true;
    }
}
