/*
 * Turns a union entity into one Polars relation: each child table is converted on its own builder,
 * then projected so that its columns line up by position with the union's output fields. Table 0
 * is paired with the left fields of combination 0, and table i+1 with the right fields of
 * combination i, so actualTables must hold one more entry than there are combinations. The
 * projected children are then scanned in order and chained with UNION or UNION ALL. CTE
 * definitions are passed between the outer builder, each child builder and the final union builder
 * through the shared CTE map.
 */
package com.solberix.adapt.parser.impl.converter.from;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.solberix.adapt.parser.impl.ParserContext;
import com.solberix.adapt.parser.impl.TableToPolarsConverter;
import com.solberix.adapt.parser.impl.utils.FieldTypeCastHelper;
import com.solberix.adapt.utils.BlockMetaHelper;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.Combination;
import com.solberix.api.criterion.entity.CombineType;
import com.solberix.api.criterion.entity.UnionEntity;
import com.solberix.api.criterion.field.Field;
import com.solberix.base.tuple.Pair;
import com.solberix.constant.Type;
import com.solberix.exception.UnsupportedEngineException;
import com.solberix.selector.translator.helper.IndexCounter;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.IntStream;

public class UnionConverter {

    /**
     * Holds a single counter for the life of this converter instance, so temporary aliases from
     * one converter all draw suffixes from the same counter.
     */
    private final AliasNamed aliasNamed = new AliasNamed();

    public RelationBuilder unionToRelationNode(UnionEntity unionEntity, List<Table> actualTables,
                                            RelationBuilder rb, ParserContext parserContext) {
        List<Combination> combinations = unionEntity.getCombinations();

        List<Field> allFields = unionEntity.getFields();

        // 获取子表的alignedProject 方法
        BiFunction<Table, List<Field>, RelationNode> howToGetUnionChildRelation = howToGetUnionChildRelation(allFields, parserContext, rb);

        // Assumes actualTables is non-empty and lines up with combinations as described above;
        // otherwise the get calls throw IndexOutOfBoundsException.
        Table firstTable = actualTables.get(0);

        // 第一个union child的字段
        List<Field> leftTableFields = combinations.get(0).getLeftTableFields();

        // The first child is converted before the loop, so any CTEs it defines reach rb before the
        // right-hand children are converted.
        RelationNode leftTableNode = howToGetUnionChildRelation.apply(firstTable, leftTableFields);
        List<Pair<Boolean, RelationNode>> unionNodes = new ArrayList<>();

        IntStream.range(0, combinations.size()).forEach(i -> {
            Combination combination = combinations.get(i);
            CombineType combineType = combination.getCombineType();
            boolean isUnionAll;
            // Only UNION and UNION_ALL are accepted; any other combine type stops the whole
            // conversion with UnsupportedEngineException.
            switch (combineType) {
                case UNION:
                    isUnionAll = false;
                    break;
                case UNION_ALL:
                    isUnionAll = true;
                    break;
                default:
                    throw new UnsupportedEngineException("[TO-POLARS] Unsupported type for union: " + combineType);
            }


            // Combination i supplies the right-side fields for table i+1, so the combine type at
            // index i controls how table i+1 joins the accumulated result.
            RelationNode relationNode = howToGetUnionChildRelation.apply(actualTables.get(i+1), combination.getRightTableFields());
            unionNodes.add(new Pair<>(isUnionAll, relationNode));
        });

        RelationBuilder unionRelationBuilder = RelationBuilder.create().scan(leftTableNode);
        // The CTE map is copied from rb after every child has written its map back, so the union
        // builder can see CTEs defined inside any child.
        unionRelationBuilder.setCteMap(rb.getCteMap());
        // Folds left to right. For A UNION ALL B UNION C there are two pairs, (true, B) and
        // (false, C), and the builder is scanned with A, B and C in that order.
        for (Pair<Boolean, RelationNode> pair:unionNodes){
            unionRelationBuilder = unionRelationBuilder.scan(pair.getSecond()).union(pair.getFirst());
        }
        return unionRelationBuilder;
    }

    /**
     * Builds the projection for one child. Position i in tableFields maps to position i in
     * allFields, so tableFields must not be longer than allFields. An empty source name means the
     * child lacks that column.
     */
    private BiFunction<List<Field>, RelationBuilder, List<RowExpression>> howToGetAlignedProject(List<Field> allFields) {
        return (tableFields, builder) -> {
            List<RowExpression> rowExpressions = new ArrayList<>();
            // topNames are the child's current output names. They are used to spot a target alias
            // that would collide with a column that already exists.
            List<String> topNames = builder.getTopNames();
            Map<String, String> tempAliasMap = new HashMap<>();
            for (int i = 0; i < tableFields.size(); i++) {
                Field field = tableFields.get(i);
                String fieldName = field.getName();
                if (StringUtils.isEmpty(fieldName)){
                    // 说明这个子表少这个字段，需要加上一个null 字段
                    String name = allFields.get(i).getName();
                    com.lorbenex.polars.api.relation.expresion.RowExpression nullExp = builder.createNullField(name);
                    // Casts the null literal to the union's target type so every child yields the
                    // same column type at this position.
                    com.lorbenex.polars.api.relation.expresion.RowExpression castExp = castType(allFields.get(i).getType(), nullExp, builder);
                    RowExpression rowExpression = builder.alias(castExp, name);
                    rowExpressions.add(rowExpression);
                } else {
                    String originalName = field.getName();
                    String alias = allFields.get(i).getName();
                    // A temporary alias is needed only when the column is renamed and the new name
                    // already exists. Example: child columns [x, y] with targets [y, z]. x→y
                    // collides with the existing y, so it gets __ucol_N. y→z has no collision, so
                    // it is aliased z directly.
                    if (!CompareUtils.isEqual(originalName, alias) && topNames.contains(alias)) {
                        // just rename
                        String newAlias = aliasNamed.name();
                        tempAliasMap.put(newAlias, alias);
                        alias = newAlias;
                    }
                    // Converts from the child's own field type to the union field type at the same
                    // position, so columns with different source types end up with one type.
                    com.lorbenex.polars.api.relation.expresion.RowExpression expression = FieldTypeCastHelper
                            .cast(BlockMetaHelper.convert(field.getType()),
                                builder.field(originalName),
                                BlockMetaHelper.convert(allFields.get(i).getType()), builder);
                    RowExpression rowExpression = builder.alias(expression, alias);
                    rowExpressions.add(rowExpression);
                }
            }
            // When no temporary alias was used, the expressions are returned as they are and the
            // caller applies them in a single projection.
            if (!tempAliasMap.isEmpty()) {
                // 先用临时别名投影，再把临时别名换回目标字段名
                RelationBuilder project = builder.project(rowExpressions);
                rowExpressions = dealWithTempAlias(tempAliasMap, project);
            }
            return rowExpressions;
        };
    }

    /**
     * Rebuilds the field list over the temporary-alias projection. It matches each field by its
     * string form: fields found in the map are renamed back to their target name, and all others
     * are kept unchanged and in their original order.
     */
    private List<RowExpression> dealWithTempAlias(Map<String, String> tempAliasMap, RelationBuilder project) {
        List<RowExpression> tempAliasProjects = new ArrayList<>();
        for (com.lorbenex.polars.api.relation.expresion.RowExpression field : project.fields()) {
            if (tempAliasMap.containsKey(field.toString())) {
                tempAliasProjects.add(project.field(field.toString(), tempAliasMap.get(field.toString())));
            } else {
                tempAliasProjects.add(project.field(field.toString()));
            }
        }
        return tempAliasProjects;
    }


    private BiFunction<Table, List<Field>, RelationNode> howToGetUnionChildRelation(List<Field> allFields,
                                                                                    ParserContext parserContext,
                                                                                    RelationBuilder outsideBuilder) {
        // Each child gets a new builder seeded with the outer CTE map. The map that results from
        // conversion is then written back to the outer builder, so CTEs built for one child are
        // reused by later children instead of being defined again.
        return (table, currentSideFields) -> {
            RelationBuilder unionBuilder = RelationBuilder.create();
            unionBuilder.setCteMap(outsideBuilder.getCteMap());
            RelationBuilder builder = new TableToPolarsConverter().toPolars(table, unionBuilder, parserContext);
            outsideBuilder.setCteMap(builder.getCteMap());
            return builder.project(howToGetAlignedProject(allFields).apply(currentSideFields, builder)).build();
        };
    }



    /**
     * Float, Decimal and Double all become double. Any type not listed here throws
     * UnsupportedEngineException, which ends that child's conversion.
     */
    private com.lorbenex.polars.api.relation.expresion.RowExpression castType(Type type, com.lorbenex.polars.api.relation.expresion.RowExpression exp, RelationBuilder builder) {
        switch (type) {
            case Bool:
                return builder.cast2Bool(exp);
            case Int:
                return builder.cast2Int(exp);
            case Long:
                return builder.cast2Long(exp);
            case Float:
            case Decimal:
            case Double:
                return builder.cast2Double(exp);
            case String:
                return builder.cast2String(exp);
            case Date:
                return builder.cast2Date(exp);
            case Time:
                return builder.cast2Time(exp);
            case Timestamp:
                return builder.cast2Timestamp(exp);

            default:
                throw new UnsupportedEngineException("[TO-POLARS] unsupported type: " + type);
        }
    }

    private static class AliasNamed {
        private static final String PREFIX = "__ucol_";
        private final IndexCounter counter = new IndexCounter();
        /**
         * Produces names of the form PREFIX followed by the counter value.
         */
        private final Function<Integer, String> fieldAlisaGenerator = (suffix) -> PREFIX + suffix;

        public String name() {
            return fieldAlisaGenerator.apply(counter.Count());
        }

    }
}
