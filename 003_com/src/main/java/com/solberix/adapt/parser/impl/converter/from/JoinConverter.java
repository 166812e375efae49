/*
 * Converts a multi-table entity into a chain of joins. The first child table becomes the root, and
 * each combination converts one more child and joins it onto that same builder with the mapped
 * join type. Before joining, every child's columns are projected under output names. The two
 * fields remember which names are taken and which generated alias replaced each original column,
 * so join conditions can be translated against renamed columns. Nothing clears them, so they
 * accumulate over every table an instance converts.
 */
package com.solberix.adapt.parser.impl.converter.from;

import com.lorbenex.polars.api.relation.JoinRelType;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.relation.expresion.Operators;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.solberix.adapt.parser.impl.ParserContext;
import com.solberix.adapt.parser.impl.TableToPolarsConverter;
import com.solberix.adapt.parser.impl.converter.from.join.JoinConditionToPolarsVisitor;
import com.solberix.adapt.parser.impl.converter.from.join.JoinOnFiledVisitor;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.Combination;
import com.solberix.api.criterion.entity.CombineType;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.api.criterion.entity.condition.AlwaysTrueJoinRelationCondition;
import com.solberix.api.criterion.entity.condition.BelongJoinOnCondition;
import com.solberix.api.criterion.entity.condition.CombinedJoinOnCondition;
import com.solberix.api.criterion.entity.condition.CompareJoinOnCondition;
import com.solberix.api.criterion.entity.condition.CompareJoinRelationCondition;
import com.solberix.api.criterion.entity.condition.ConstantBooleanJoinOnCondition;
import com.solberix.api.criterion.entity.condition.FormulaCompareJoinRelationCondition;
import com.solberix.api.criterion.entity.condition.JoinOnCondition;
import com.solberix.api.criterion.entity.condition.JoinOnConditionVisitor;
import com.solberix.api.criterion.entity.condition.JoinRelationComparator;
import com.solberix.api.criterion.entity.condition.NullJoinOnCondition;
import com.solberix.api.criterion.entity.condition.RelationConditionHelper;
import com.solberix.api.criterion.entity.condition.SubQueryRelationCondition;
import com.solberix.api.criterion.entity.helper.TableKeyHelper;
import com.solberix.base.tuple.Pair;
import com.solberix.exception.UnsupportedEngineException;
import com.solberix.utils.CompareUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class JoinConverter {
    //逻辑转换，多张表合并有歧义，用来放算子对表名的映射，后续再用的时候转化一下
    private final Map<String, Map<String, String>> tableMapFieldName = new HashMap<>();
    //记录列名，多级转换的时候避免重名
    private final List<String> existedNames = new ArrayList<>();



    //parse join combinations
    public RelationBuilder joinToRelationNode(MultipleEntity table,
                                              final List<Table> joinChildTables,
                                              RelationBuilder leftBuilder,
                                              ParserContext parserContext) {
        List<Combination> combinations = table.getCombinations();
        List<JoinOnCondition> joinOnConditions = table.getJoinOnConditions();
        // Combination i pairs with condition i; the assert runs only when assertions are enabled,
        // so otherwise a shorter condition list fails later inside the loop with
        // IndexOutOfBoundsException.
        assert combinations.size() == joinOnConditions.size();
        //使用第一张表创建root节点后续的表join到root节点
        Table firstLeftTable = joinChildTables.get(0);
        // get(0) needs at least one child table. The child is converted with a context from
        // ParserContext.cloneWithGlobalInfo, then built into a node so it can be rescanned under
        // new column names.
        leftBuilder = new TableToPolarsConverter().toPolars(firstLeftTable, leftBuilder, ParserContext.cloneWithGlobalInfo(parserContext));
        RelationNode leftTableNode = leftBuilder.build();
        //project logic need to alias
        leftBuilder = projectWithAlias(table, firstLeftTable, leftTableNode, leftBuilder);
        for (int i = 0; i < combinations.size(); i++) {
            Combination combination = combinations.get(i);
            CombineType combineType = combination.getCombineType();
            Function<Integer, JoinOnCondition> howToGetRelationCondition = joinOnConditions::get;
            JoinOnCondition joinOnCondition = howToGetRelationCondition.apply(i);
            // LEFT_JOIN_1_N is joined exactly like LEFT_JOIN; any combine type not listed throws
            // UnsupportedEngineException.
            switch (combineType) {
                case LEFT_JOIN:
                case LEFT_JOIN_1_N:
                    handleJoin(table, joinChildTables, leftBuilder, joinOnCondition, JoinRelType.LEFT, i, parserContext);
                    break;
                case RIGHT_JOIN:
                    handleJoin(table, joinChildTables, leftBuilder, joinOnCondition, JoinRelType.RIGHT, i, parserContext);
                    break;
                case INNER_JOIN:
                    handleJoin(table, joinChildTables, leftBuilder, joinOnCondition, JoinRelType.INNER, i, parserContext);
                    break;
                case FULL_JOIN:
                    // handleJoin must run first so the right table's aliased key columns already
                    // exist in the builder when the full-join projection refers to them.
                    handleJoin(table, joinChildTables, leftBuilder, joinOnCondition, JoinRelType.FULL, i, parserContext);
                    //用右表key补全左表key中的空值
                    dealWithFullJoin(leftBuilder, joinOnCondition, table, joinChildTables, parserContext);
                    break;
                default:
                    throw new UnsupportedEngineException("[TO-POLARS] Unsupported combine type for join: " + combineType);
            }
        }
        return leftBuilder;
    }


    /***
     * full join后，左表join key为空时取右表对应key的值，其余字段保持不变
     */
    private RelationBuilder dealWithFullJoin(RelationBuilder builder,
                                             JoinOnCondition joinOnCondition
            , MultipleEntity table
            , List<Table> joinChildTables
            , ParserContext parserContext) {
        // The pairs are split into parallel lists, so index k of leftJoinKeys belongs with index k
        // of rightJoinKeys; the visitor is given the alias map so it can resolve renamed keys.
        List<Pair<String, String>> joinedFields = joinOnCondition.accept(new JoinOnFiledVisitor(table, joinChildTables, tableMapFieldName));
        List<String> leftJoinKeys = new ArrayList<>();
        List<String> rightJoinKeys = new ArrayList<>();
        joinedFields.forEach(p -> {
            leftJoinKeys.add(p.getFirst());
            rightJoinKeys.add(p.getSecond());
        });
        List<RowExpression> expressions = new ArrayList<>();
        //替换左表的join key列即可：eg：id,id,id
        for (String joinFieldName : builder.getTopNames()) {
            // Every top-level column keeps its position and name; only left keys are rewritten.
            // Example: left key a_id paired with right key b_id, a right-only row has a_id null
            // and b_id 5, so the projected a_id becomes 5.
            int colIndex = leftJoinKeys.indexOf(joinFieldName);
            // With exec type 2 no key is rewritten and the projection repeats every column
            // unchanged.
            boolean isDirect = parserContext.getExecContext().getExecType() == 2;
            if (colIndex >= 0 && !isDirect) {
                expressions.add(builder.alias(builder.call(Operators.IF, builder.call(Operators.IS_NOT_NULL, builder.field(joinFieldName)), builder.field(joinFieldName)
                        , builder.field(rightJoinKeys.get(colIndex))), joinFieldName));
            } else {
                expressions.add(builder.alias(builder.field(joinFieldName), joinFieldName));
            }
        }
        // The caller ignores the returned builder, so the projection is expected to take effect on
        // builder itself.
        builder.project(expressions);
        return builder;
    }


    /**
     * 给参与合并的子表字段重命名，避免重名
     */
    @NotNull
    RelationBuilder projectWithAlias(MultipleEntity table, Table joinChildTable, RelationNode joinChildTableNode
            , RelationBuilder leftBuilder) {
        // The child node is rescanned in a fresh builder that receives leftBuilder's CTE map;
        // leftBuilder is used for nothing else. Each column takes the entity's output name, or a
        // generated name built from the table key when there is none. If no column changes name,
        // the plain scan is returned without a projection.
        String tableKey = TableKeyHelper.key(joinChildTable);
        Map<String, String> tempAliasMap = new HashMap<>();
        RelationBuilder builder = RelationBuilder.create().scan(joinChildTableNode);
        builder.setCteMap(leftBuilder.getCteMap());
        List<String> colNames = joinChildTableNode.getColNames();
        List<Supplier<RowExpression>> fieldAliasSuppliers = new ArrayList<>();
        int diffCount = 0;
        for (String colName : colNames) {
            String alias = table.getOutputFieldName(colName, joinChildTable);
            if (alias == null) {
                //要给名字
                Map<String, String> subFieldMap = tableMapFieldName.computeIfAbsent(tableKey, k -> new HashMap<>());
                // Each retry appends a growing counter to the previous attempt, so for table key t
                // and column c the tries are tc, tc1, tc12, tc123 until no taken name or column of
                // this table matches.
                alias = tableKey + colName;
                int i = 1;
                while (fieldNameExist(alias, colNames)) {
                    alias = alias + i;
                    i++;
                }
                // Only generated names are recorded in the shared map handed to the join-condition
                // visitors.
                subFieldMap.put(colName, alias);
                String finalNewName = alias;
                // The field expression is created only after the loop, and only if at least one
                // column is renamed.
                fieldAliasSuppliers.add(() -> builder.field(colName, finalNewName));
                diffCount++;
            } else {
                //已给
                if (CompareUtils.isEqual(colName, alias)) {
                    // An output name equal to the column name keeps the column unchanged and is
                    // not counted as a rename.
                    fieldAliasSuppliers.add(() -> builder.field(colName));
                } else {
                    diffCount++;
                    // A requested name that clashes with a taken name or a column of this table
                    // first receives a temporary name from generateAlias.
                    String finalNewName = generateAlias(alias, colNames, tempAliasMap);
                    fieldAliasSuppliers.add(() -> builder.field(colName, finalNewName));
                    // existedNames records the requested name when the temporary name maps back to
                    // it, and the temporary name itself otherwise.
                    alias = tempAliasMap.getOrDefault(finalNewName, finalNewName);
                }
            }
            existedNames.add(alias);
        }

        if (diffCount == 0) {
            return builder;
        }
        //真正执行
        List<RowExpression> aliasProjects = fieldAliasSuppliers.stream().map(Supplier::get).collect(Collectors.toList());
        RelationBuilder project = builder.project(aliasProjects);
        // A second projection renames temporary names back to the requested ones. Example: columns
        // x and y where x asks for the name y; the first projection names it y121 and this step
        // renames y121 to y.
        if (!tempAliasMap.isEmpty()) {
            return project.project(dealWithTempAlias(tempAliasMap, project));
        }
        return project;
    }


    private List<RowExpression> dealWithTempAlias(Map<String, String> tempAliasMap, RelationBuilder project) {
        List<RowExpression> tempAliasProjects = new ArrayList<>();
        // Fields are matched by their toString text against the temporary names; unmatched fields
        // pass through under their own name, keeping their order.
        for (RowExpression field : project.fields()) {
            if (tempAliasMap.containsKey(field.toString())) {
                tempAliasProjects.add(project.field(field.toString(), tempAliasMap.get(field.toString())));
            } else {
                tempAliasProjects.add(project.field(field.toString()));
            }
        }
        return tempAliasProjects;
    }

    private String generateAlias(String alias, List<String> colNames, Map<String, String> tempAliasMap) {
        String finalNewName = alias;
        String oriAlias = alias;
        // Only a name already taken, or equal to a column of this table, is changed: the original
        // name's hash code is appended until the name is free, so y becomes y121, then y121121.
        if (fieldNameExist(alias, colNames)) {
            int i = 1;
            while (fieldNameExist(alias, colNames)) {
                alias = alias + oriAlias.hashCode();
                i++;
            }
            finalNewName = alias;
            // Only collided names not yet taken by an earlier table get a map entry, and the entry
            // maps the temporary name back to the requested alias.
            if (!existedNames.contains(oriAlias)) {
                tempAliasMap.put(alias, oriAlias);
            }
        }
        return finalNewName;
    }

    /***
     * 判断名字已存在，防止重名
     */
    private boolean fieldNameExist(String newAlias, List<String> cols) {
        // Checks both names assigned across tables and the current table's raw column names, so a
        // new name cannot collide with a column that has not been renamed yet.
        return existedNames.contains(newAlias) || cols.contains(newAlias);
    }


    /**
     * 区分left，right，inner等合并的通用逻辑
     */

    private void handleJoin(MultipleEntity table, List<Table> joinChildTables, RelationBuilder leftNodeBuilder, JoinOnCondition condition, JoinRelType joinType, int i, ParserContext parserContext) {
        // The right table is found by position or by the table key parsed from the condition,
        // converted and aliased, then scanned onto leftNodeBuilder and joined there in place;
        // nothing is returned.
        boolean hasAlwaysTrueCondition = hasAlwaysTrueCondition(condition);
        Table rightTable;
        //hasAlwaysTrueCondition 时为常量，直接根据位置信息定位即可
        if (hasAlwaysTrueCondition) {
            // Child 0 is the root, so combination i takes child i + 1.
            rightTable = joinChildTables.get(i + 1);
        } else {
            // The parsed key selects the first child with an equal table key; a missing key or no
            // matching child throws IllegalArgumentException.
            final String rightTableKey = RelationConditionHelper.parseRightTableKey(condition)
                    .orElseThrow(() -> new IllegalArgumentException("[TO-POLARS] Relation lost right table-key"));
            rightTable = joinChildTables.stream().filter(t -> CompareUtils.isEqual(TableKeyHelper.key(t), rightTableKey)).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("[TO-POLARS] Relation lost right table")
                    );
        }

        RelationBuilder rightBuilder = RelationBuilder.create();
        rightBuilder.setCteMap(leftNodeBuilder.getCteMap());
        RelationNode rightNode = new TableToPolarsConverter()
                .toPolars(rightTable, rightBuilder, ParserContext.cloneWithGlobalInfo(parserContext)).build();
        // Aliasing must come before the condition is translated, because it adds the right table's
        // generated names to tableMapFieldName, which the condition visitor reads.
        rightNode = projectWithAlias(table, rightTable, rightNode, leftNodeBuilder).build();
        leftNodeBuilder.scan(rightNode);
        // The condition is translated against leftNodeBuilder after the right node has been
        // scanned onto it; the N2N flag comes from the parser context.
        leftNodeBuilder.join(
                joinType,
                parserContext.getN2nAllow(),
                condition.accept(new JoinConditionToPolarsVisitor(leftNodeBuilder, table, tableMapFieldName))
        );
    }


    //join且条件恒为true
    private boolean hasAlwaysTrueCondition(JoinOnCondition condition) {
        // True only for a bare AlwaysTrueJoinRelationCondition; a combined condition returns false
        // even when one of its parts is always true.
        return condition.accept(new JoinOnConditionVisitor<Boolean>() {
            @Override
            public Boolean visit(AlwaysTrueJoinRelationCondition condition) {
                return true;
            }

            @Override
            public Boolean visit(CompareJoinRelationCondition condition) {
                return false;
            }

            @Override
            public Boolean visit(FormulaCompareJoinRelationCondition condition) {
                return false;
            }

            @Override
            public Boolean visit(SubQueryRelationCondition condition) {
                return false;
            }

            @Override
            public Boolean visit(CompareJoinOnCondition condition) {
                return false;
            }

            @Override
            public Boolean visit(BelongJoinOnCondition condition) {
                return false;
            }

            @Override
            public Boolean visit(ConstantBooleanJoinOnCondition condition) {
                return false;
            }

            @Override
            public Boolean visit(CombinedJoinOnCondition condition) {
                return false;
            }

            @Override
            public Boolean visit(NullJoinOnCondition condition) {
                return false;
            }
        });
    }

    private boolean hasEqNullCondition(JoinOnCondition condition) {
        // True when a compare or formula-compare condition uses EQUALS_WITH_NULL, or when any part
        // of a combined condition does, checked recursively with this same visitor; a subquery
        // condition throws UnsupportedOperationException.
        return condition.accept(new JoinOnConditionVisitor<Boolean>() {
            @Override
            public Boolean visit(AlwaysTrueJoinRelationCondition condition) {
                return false;
            }

            @Override
            public Boolean visit(CompareJoinRelationCondition compareRelationCondition) {
                return compareRelationCondition.getComparator() == JoinRelationComparator.EQUALS_WITH_NULL;
            }

            @Override
            public Boolean visit(FormulaCompareJoinRelationCondition formulaCompareRelationCondition) {
                return formulaCompareRelationCondition.getComparator() == JoinRelationComparator.EQUALS_WITH_NULL;
            }

            @Override
            public Boolean visit(SubQueryRelationCondition condition) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Boolean visit(CompareJoinOnCondition condition) {
                return false;
            }

            @Override
            public Boolean visit(BelongJoinOnCondition condition) {
                return false;
            }

            @Override
            public Boolean visit(ConstantBooleanJoinOnCondition condition) {
                return false;
            }

            @Override
            public Boolean visit(CombinedJoinOnCondition combinedRelationCondition) {
                return combinedRelationCondition.getConditions().stream().anyMatch(c -> c.accept(this));
            }

            @Override
            public Boolean visit(NullJoinOnCondition nullRelationCondition) {
                return false;
            }
        });
    }
}
