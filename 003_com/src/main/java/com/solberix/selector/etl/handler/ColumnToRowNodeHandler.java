/*
 * Unpivots a chosen set of columns into two new columns, one holding a source column's name and
 * one its value, so each input row becomes one row per listed column. On the spider engine dialect
 * a single projection does this, using UNNEST over the joined column names and a SWITCH that picks
 * the matching value. On other dialects it selects the first column as a name constant plus its
 * value, unions one extra selection per remaining column, and widens the value type over all of
 * them. Both paths end by dropping the listed source columns.
 */
package com.solberix.selector.etl.handler;

import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.meta.ColumnMeta;
import com.solberix.base.tuple.Pair;
import com.solberix.config.SystemOptimizationConfig;
import com.solberix.constant.Type;
import com.solberix.impl.operator.ETLColumnToRowOperator;
import com.solberix.impl.operator.union.UnionEtlMeta;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.etl.flow.QueryFrame;
import com.solberix.selector.etl.flow.schema.Schema;
import com.solberix.selector.etl.helper.OutputTypeVisitor;
import com.solberix.selector.etl.helper.TableNameGenerator;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.DirectDialectUtils;
import com.solberix.utils.StringEscapeUtils;
import com.fr.third.guava.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.lang3.RandomStringUtils;

public class ColumnToRowNodeHandler implements NodeHandler<ETLColumnToRowOperator> {
    /**
     * Read once when the class loads; it is used both to join the column names and as the SPLIT
     * separator.
     */
    private static final String COLUMN_TO_ROW_SPLITOR = SystemOptimizationConfig.getInstance().columnToRowSplitor();

    @Override
    public QueryFrame handle(QueryFrame queryFrame, ETLColumnToRowOperator operator) {

        List<String> columns = operator.getProjections();
        String columnNames = String.join(COLUMN_TO_ROW_SPLITOR, columns);
        int projectionSize = columns.size();
        String columnProjectionName = operator.getColumnProjection().getName();
        String valueProjectionName = operator.getValueProjection().getName();
        // An empty list leaves the frame unchanged; this check must come before the steps below,
        // which read columns.get(0).
        if (CollectionUtils.isEmpty(columns)) {
            return queryFrame;
        }
        // Maps each requested output name to the alias used internally; both start out identical,
        // and only the non-spider path changes them to avoid clashes.
        Map<String, String> columnNameMap = new HashMap<>();
        columnNameMap.put(columnProjectionName, columnProjectionName);
        columnNameMap.put(valueProjectionName, valueProjectionName);
        if (DirectDialectUtils.isSpiderEngineDialect(queryFrame.getDialect())) {
            Function<Schema, Pair<Boolean, List<Dimension>>> howToGetColumnDimension = schema -> {
                // With columns a and b and separator S, the constant is aSb, SPLIT gives [a, b],
                // and UNNEST yields one row for each name under the requested name-column alias.
                return new Pair<>(false, Collections.singletonList(BaseDimensions.formula("UNNEST(SPLIT($0$, $1$))",
                        ImmutableMap.of("$0$", BaseDimensions.constant(columnNames, Type.String), "$1$", BaseDimensions.constant(COLUMN_TO_ROW_SPLITOR, Type.String)), false, Type.String, columnProjectionName)));
            };
            queryFrame = queryFrame.addSelect(howToGetColumnDimension);
            Function<Schema, Pair<Boolean, List<Dimension>>> howToGetValueDimension = schema -> {
                // For columns a and b this builds SWITCH($0$,"a",$1$,"b",$2$,null): $0$ is the
                // name column added above, each $i$ is column i-1, and a name that matches nothing
                // gives null.
                StringBuilder sb = new StringBuilder("SWITCH($0$");
                Map<String, Dimension> paras = new HashMap<>();
                paras.put("$0$", schema.getColumnByName(columnProjectionName));
                // The value type starts from the first column's type and is widened with each
                // listed column's type by OutputTypeVisitor.update.
                Type type = schema.getColumnByName(columns.get(0)).getType();
                for (int i = 1; i <= projectionSize; i++) {
                    String projection = columns.get(i - 1);

                    // Names are escaped before being quoted because they become string literals
                    // inside the formula.
                    sb.append(",\"").append(StringEscapeUtils.escapeQuatationAndBackSlash(projection)).append("\",$").append(i).append("$");
                    Dimension columnByName = schema.getColumnByName(projection);
                    paras.put("$" + i + "$", columnByName);
                    type = OutputTypeVisitor.update(type, columnByName.getType());
                }
                sb.append(",null)");
                return new Pair<>(true, Collections.singletonList(BaseDimensions.formula(sb.toString(),
                        paras, false, type, valueProjectionName)));

            };
            queryFrame = queryFrame.addSelect(howToGetValueDimension);
            Function<Schema, List<Dimension>> howToGetDimensions = schema -> {
                // Keeps every column except the unpivoted sources, so the new name and value
                // columns remain.
                return schema.getAllColumns().stream()
                        .filter(dimension -> columns.stream().noneMatch(projection -> Objects.equals(projection, dimension.getAlias())))
                        .collect(Collectors.toList());
            };
            return queryFrame.thenSelect(howToGetDimensions);
        } else {
            // Shared between the select and union functions: the select adds the first column's
            // type, and the union adds the rest and reads index 0 as its starting type, so the
            // select function must have run first.
            List<Type> valueTypes = new ArrayList<>();
            Function<Schema, Pair<Boolean, List<Dimension>>> howToGetDimensions = schema -> {
                // Cleared on each call so types from an earlier run of this function do not pile
                // up.
                valueTypes.clear();
                // Appends 15 random letters until the name-column alias matches no existing
                // column, and the value-column alias gets the same treatment below; the chosen
                // aliases stay in columnNameMap for the union and the final select.
                while (schema.getAllColumns().stream().anyMatch(dimension ->
                        Objects.equals(dimension.getAlias(), columnNameMap.get(columnProjectionName)))) {
                    columnNameMap.put(columnProjectionName, columnProjectionName + RandomStringUtils.randomAlphabetic(15));
                }
                while (schema.getAllColumns().stream().anyMatch(dimension ->
                        Objects.equals(dimension.getAlias(), columnNameMap.get(valueProjectionName)))) {
                    columnNameMap.put(valueProjectionName, valueProjectionName + RandomStringUtils.randomAlphabetic(15));
                }
                // This select covers only columns.get(0): a constant holding its name, plus a deep
                // copy of its dimension re-aliased as the value column; the other columns come
                // from the union.
                Dimension columnDimension = BaseDimensions.constant(columns.get(0), Type.String, columnNameMap.get(columnProjectionName));
                Dimension valueDimension = DimensionHelper.deepCopy(schema.getColumnByName(columns.get(0)));
                valueDimension.setAlias(columnNameMap.get(valueProjectionName));
                valueTypes.add(valueDimension.getType());
                return new Pair<>(true, CollectionUtils.list(columnDimension, valueDimension));
            };
            queryFrame = queryFrame.addSelect(howToGetDimensions);
            // With a single listed column the select above already covers everything, so no union
            // is built.
            if (projectionSize > 1) {
                BiFunction<Table, TableNameGenerator, Pair<List<Table>, UnionEtlMeta>> howToGetUnionInfo = (leftTable, tableNameGenerator) -> {
                    List<Field> leftTableFields = leftTable.getFields();
                    // The left table ends with the name and value columns just added, so dropping
                    // its last two fields leaves the original columns, each re-projected under its
                    // own name.
                    List<Projection> originProjections = leftTableFields.subList(0, leftTableFields.size() - 2).stream().map(field -> BaseProjections.field(field.getName(), field.getType(), field.getName())).collect(Collectors.toList());
                    List<Table> rightTables = new ArrayList<>();
                    // Builds one right table per remaining column: the originals, a constant with
                    // that column's name, and that column's value re-aliased as the value column.
                    // For example, left fields id, a, b, NAME, VALUE with columns a, b give one
                    // right table id, a, b, "b", b.
                    for (int i = 1; i < projectionSize; i++) {
                        String columnName = columns.get(i);
                        List<Projection> projections = new ArrayList<>(originProjections);
                        projections.add(BaseProjections.constant(columnName, Type.String, columnNameMap.get(columnProjectionName)));
                        // A listed column that is missing from the left table's original fields
                        // throws IllegalArgumentException.
                        Projection valueProjection = originProjections.stream().filter(projection -> Objects.equals(projection.getName(), columnName)).findFirst().orElseThrow(IllegalArgumentException::new);
                        projections.add(BaseProjections.field(columnName, valueProjection.getType(), columnNameMap.get(valueProjectionName)));
                        valueTypes.add(valueProjection.getType());
                        // A table name is set only when a generator is supplied.
                        if (Objects.nonNull(tableNameGenerator)) {
                            rightTables.add(new BaseCriteriaBuilder().setProjections(projections).setEntity((Entity) leftTable).setTableName(tableNameGenerator.generate()).build());
                        } else {
                            rightTables.add(new BaseCriteriaBuilder().setProjections(projections).setEntity((Entity) leftTable).build());
                        }
                    }
                    String[] totalColumns = leftTableFields.stream().map(ColumnMeta::getName).toArray(String[]::new);
                    List<Type> totalTypes = leftTableFields.stream().map(ColumnMeta::getType).collect(Collectors.toList());
                    // The last left type belongs to the value column, which came from the first
                    // column alone, so it is replaced by the type widened across every unpivoted
                    // column.
                    totalTypes.remove(totalTypes.size() - 1);
                    Type valueType = valueTypes.get(0);
                    for (Type type : valueTypes) {
                        valueType = OutputTypeVisitor.update(valueType, type);
                    }
                    totalTypes.add(valueType);
                    // Each right table uses the same column names as the left, one row of the
                    // array per right table.
                    String[][] rightColumns = new String[projectionSize - 1][totalColumns.length];
                    IntStream.range(0, projectionSize - 1).forEach(row -> {
                        System.arraycopy(totalColumns, 0, rightColumns[row], 0, totalColumns.length);
                    });
                    UnionEtlMeta unionEtlMeta = new UnionEtlMeta(totalColumns, totalTypes.toArray(new Type[0]), totalColumns, rightColumns, false, null);
                    return new Pair<>(rightTables, unionEtlMeta);
                };
                queryFrame = queryFrame.union(howToGetUnionInfo);
            }
            Function<Schema, List<Dimension>> howToGetThenSelectDimensions = schema -> {
                // Drops the unpivoted source columns and maps each internal alias back to the
                // requested name through a field that reads the internal alias. For example, a
                // name column renamed to name plus random letters comes out as name again.
                return schema.getAllColumns().stream().filter(dimension ->
                        columns.stream().
                                noneMatch(column -> Objects.equals(dimension.getAlias(), column))).map(dimension -> {
                    if (Objects.equals(dimension.getAlias(), columnNameMap.get(columnProjectionName))) {
                        return BaseDimensions.field(columnNameMap.get(columnProjectionName), dimension.getType(), columnProjectionName);
                    } else if (Objects.equals(dimension.getAlias(), columnNameMap.get(valueProjectionName))) {
                        return BaseDimensions.field(columnNameMap.get(valueProjectionName), dimension.getType(), valueProjectionName);
                    }
                    return dimension;
                }).collect(Collectors.toList());
            };
            return queryFrame.thenSelect(howToGetThenSelectDimensions);
        }
    }
}
