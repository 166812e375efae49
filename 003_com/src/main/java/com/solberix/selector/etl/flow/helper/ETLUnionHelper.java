/*
 * Builds a UNION ALL table from a left table and a list of right tables, aligned to the union
 * metadata's total columns, and returns it with a schema of those columns. For each total column,
 * the left side supplies its aliased field, or a nameless placeholder of the total type when the
 * schema lacks the column, while the result field takes the total name and type. When tagging is
 * on, every input is wrapped in a projection that adds a constant Double column, with its value
 * chosen by the table's position. One combination per right table pairs the left field list with
 * that table's column list.
 */
package com.solberix.selector.etl.flow.helper;

import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.Combination;
import com.solberix.api.criterion.entity.CombinationImpl;
import com.solberix.api.criterion.entity.CombineType;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.UnionEntity;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.field.SimpleField;
import com.solberix.impl.operator.union.UnionEtlMeta;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.etl.flow.schema.Schema;
import com.solberix.selector.etl.flow.schema.SimpleETLSchema;
import com.solberix.selector.etl.helper.TableNameGenerator;
import com.solberix.utils.ListBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class ETLUnionHelper {
    /**
     * Base of the generated tag column name; a numeric suffix keeps it distinct from the total
     * columns.
     */
    private static final String TAG_NAME = "tagNameMarker";
    private TableNameGenerator tableNameGenerator;
    private Schema schema;

    public ETLUnionHelper(TableNameGenerator tableNameGenerator, Schema schema) {
        this.tableNameGenerator = tableNameGenerator;
        this.schema = schema;
    }

    public UnionTable handleUnion(Supplier<Table> howToGetLeftTable, Supplier<List<Table>> howToGetRightTables, UnionEtlMeta unionEtlMeta) {
        String[] leftColumns = unionEtlMeta.getLeftColumns();
        String[] totalColumns = unionEtlMeta.getTotalColumns();
        Type[] totalTypes = unionEtlMeta.getTotalTypes();
        Table leftTable = howToGetLeftTable.get();
        List<Table> rightTables = howToGetRightTables.get();

        List<Dimension> resultDimensions = new ArrayList<>();
        List<Field> resultFields = new ArrayList<>();
        List<Field> leftTableFields = new ArrayList<>();
        // Only left fields found in the schema go here; these alone are projected when the left
        // table is wrapped for tagging.
        Set<Field> leftTableFieldsUsed = new HashSet<>();

        // Copy for use inside lambdas, since leftTable is reassigned when tagging.
        Table finalLeftTable = leftTable;
        // Loops over totalColumns, so leftColumns and totalTypes must be at least as long.
        IntStream.range(0, totalColumns.length).forEach(i -> {
            Dimension column = schema.getColumnByName(leftColumns[i]);
            if (column == null) {
                // A null name marks a column the left side does not supply; only its type is kept.
                leftTableFields.add(new SimpleField(null, totalTypes[i]));
            } else {
                leftTableFields.add(new SimpleField(column.getAlias(), finalLeftTable.getField(leftColumns[i]).getType()));
                leftTableFieldsUsed.add(new SimpleField(column.getAlias(), finalLeftTable.getField(leftColumns[i]).getType()));
            }
            resultDimensions.add(BaseDimensions.field(totalColumns[i], totalTypes[i], totalColumns[i]));
            resultFields.add(new SimpleField(totalColumns[i], totalTypes[i]));
        });
        List<Table> finalRightTables = rightTables;
        boolean isTag = unionEtlMeta.isTagged();
        String tagName = isTag ? getTagName(totalColumns) : null;
        if (isTag) {
            // Tag value index 0 belongs to the left table; right tables use index 1 onward.
            Projection tagProjection = BaseProjections.constant(unionEtlMeta.getTagValues(0), Type.Double, tagName);
            resultFields.add(new SimpleField(tagName, Type.Double));
            leftTableFields.add(new SimpleField(tagName, Type.Double));
            resultDimensions.add(BaseDimensions.field(tagName, Type.Double, tagName));
            leftTable = addTagColumn(leftTable, leftTableFieldsUsed, tagProjection);
            rightTables = IntStream.range(0, finalRightTables.size()).mapToObj(i -> {
                // The tag follows the table's position, so a table listed twice gets one tag per
                // position.
                int index = i + 1;
                Projection rightTagProjection = BaseProjections.constant(unionEtlMeta.getTagValues(index), Type.Double, tagName);
                return addTagColumn(finalRightTables.get(i), rightTagProjection);
            }).collect(Collectors.toList());
        }
        // Built after the tag dimension is added, so the schema includes the tag column when
        // tagging is on.
        Schema leftSchema = buildSchema(resultDimensions);

        List<Combination> combinations = IntStream.range(0, rightTables.size()).mapToObj(i -> {
            // A null right column name takes its type from the left field at the same position;
            // otherwise the type is read from the untagged right table.
            List<Field> rightTableFields = IntStream.range(0, unionEtlMeta.getRightColumns()[i].length).mapToObj(j -> new SimpleField(unionEtlMeta.getRightColumns()[i][j], unionEtlMeta.getRightColumns()[i][j] == null ? leftTableFields.get(j).getType() :
                    finalRightTables.get(i).getField(unionEtlMeta.getRightColumns()[i][j]).getType())).collect(Collectors.toList());
            if (isTag) {
                // Appended last to match the tag field that was added at the end of the left list.
                rightTableFields.add(new SimpleField(tagName, Type.Double));
            }
            return new CombinationImpl(CombineType.UNION_ALL, leftTableFields, rightTableFields);
        }).collect(Collectors.toList());
        // The left table goes first, matching tag index 0 and the left side of every combination.
        Table newTable = new UnionEntity.Builder()
                .tables(new ListBuilder().add(leftTable).addAll(rightTables).build())
                .combinations(combinations).fields(resultFields).name(tableNameGenerator.generate()).build();
        return new UnionTable(newTable, leftSchema);
    }

    /**
     * Wraps the table in a criteria that selects the given fields by name, followed by the tag
     * constant.
     */
    private Table addTagColumn(Table table, Set<Field> leftTableFields, Projection tagProjection) {
        List<Projection> projections = fieldToProjection(leftTableFields);
        projections.add(tagProjection);
        return new BaseCriteriaBuilder().setEntity((Entity) table).setProjections(projections).build();
    }

    private List<Projection> fieldToProjection(Set<Field> fields) {
        return fields.stream().map(field -> BaseProjections.field(field.getName(), field.getType(), field.getName())).collect(Collectors.toList());
    }

    private Schema buildSchema(List<Dimension> dimensions) {
        return SimpleETLSchema.create(dimensions);
    }

    /**
     * Right-table variant: keeps every field of the table and appends the tag.
     */
    private Table addTagColumn(Table table, Projection tagProjection) {
        List<Projection> projections = table.getFields().stream().map(field -> BaseProjections.field(field.getName(), field.getType(), field.getName())).collect(Collectors.toList());
        projections.add(tagProjection);
        return new BaseCriteriaBuilder().setEntity((Entity) table).setProjections(projections).build();
    }

    /**
     * Picks the first free suffix. With columns tagNameMarker0 and tagNameMarker1 it returns
     * tagNameMarker2; with neither present it returns tagNameMarker0.
     */
    public String getTagName(String[] columnNames) {
        List<String> names = Arrays.asList(columnNames);
        int i = 0;
        while (names.contains(TAG_NAME + i)) {
            i++;
        }
        return TAG_NAME + i;
    }

    /**
     * Pairs the union table with the schema of its total columns, plus the tag column when tagging
     * is on.
     */
    public class UnionTable {
        private Table table;
        private Schema schema;

        UnionTable(Table table, Schema schema) {
            this.table = table;
            this.schema = schema;
        }

        public Table getTable() {
            return table;
        }

        public Schema getSchema() {
            return schema;
        }
    }
}
