/*
 * Static helpers for renaming query pieces. A field can be rebuilt under a new name with its type
 * kept. Old and new lists of fields or projections can be paired by position into an old-to-new
 * name map. A table can be rebuilt by converting it to a query-node tree and back through a fresh
 * NodeToTableConverter.
 */
package com.solberix.selector.optimize.helper;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.field.FieldVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.meta.ColumnMeta;
import com.solberix.impl.criterion.field.DatabaseField;
import com.solberix.impl.criterion.field.SimpleField;
import com.solberix.selector.optimize.node2table.NodeToTableConverter;
import com.solberix.selector.optimize.relation.QueryNode;
import com.solberix.selector.optimize.table2node.TableToQueryNodeConverter;
import com.solberix.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class NodeFormatHelper {

    /**
     * Dispatches on the concrete field kind through a FieldVisitor. A SimpleField keeps its type,
     * and a DatabaseField keeps its SQL type and its type; only the name changes.
     */
    public static Field createField(Field oldField, String newName) {
        FieldVisitor<Field> fieldVisitor = new FieldVisitor<Field>() {
            @Override
            public Field visit(SimpleField field) {
                return new SimpleField(newName, field.getType());
            }

            @Override
            public Field visit(DatabaseField field) {
                return new DatabaseField(newName, field.getSqlType(), field.getType());
            }
        };
        return oldField.accept(fieldVisitor);
    }

    public static Map<String, String> buildFormattedFieldsMap(List<Field> fields, List<Field> newFields) {
        List<String> names = fields.stream().map(ColumnMeta::getName).collect(Collectors.toList());
        List<String> newNames = newFields.stream().map(ColumnMeta::getName).collect(Collectors.toList());
        return NodeFormatHelper.buildFormattedMap(names, newNames);
    }

    public static Map<String, String> buildFormattedMap(List<String> originalNames, List<String> newNames) {
        Map<String, String> formattedMap = new HashMap<>();
        // Pairs names by position. newNames must be at least as long as originalNames, or List.get
        // throws IndexOutOfBoundsException. When an original name repeats, the later position
        // wins: [a, b, a] with [x, y, z] gives a->z and b->y.
        IntStream.range(0, originalNames.size()).forEach(i -> formattedMap.put(originalNames.get(i), newNames.get(i)));
        return formattedMap;
    }

    public static Map<String, String> buildFormattedProjectionMap(List<Projection> projections, List<Projection> newProjections) {
        // A projection is keyed by its alias, or by its name when the alias is empty.
        List<String> names = projections.stream().map(projection -> StringUtils.isEmpty(projection.getAlias()) ? projection.getName() : projection.getAlias()).collect(Collectors.toList());
        List<String> newNames = newProjections.stream().map(projection -> StringUtils.isEmpty(projection.getAlias()) ? projection.getName() : projection.getAlias()).collect(Collectors.toList());
        return NodeFormatHelper.buildFormattedMap(names, newNames);
    }

    // 重新生成一个新的Table
    public static Function<Table, Table> howToFormatTable() {
        // Every application of the function uses a new NodeToTableConverter, so each formatted
        // table gets its own fresh counters and alias maps.
        return table -> {
            QueryNode node = TableToQueryNodeConverter.convert(table);
            return new NodeToTableConverter().convert(node);
        };
    }

}
