/*
 * Builds a joined ETL table from two input tables and returns it together with the schema of its
 * selected columns. handleJoin fetches both tables from suppliers, turns the join key columns into
 * typed fields, equates them pair by pair and wraps both tables in a named multi-entity.
 * selectOutputTable then projects the requested columns over that entity and materialises the
 * result as a second named table through ETLToTableHelper. The shared schema maps left-side column
 * names to aliases, the schema factory builds the output schema, and the optional limit caps the
 * output query. Each join takes two names from the generator.
 */
package com.solberix.selector.etl.flow.helper;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.constants.JoinType;
import com.solberix.api.criterion.entity.Combination;
import com.solberix.api.criterion.entity.CombinationImpl;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.api.criterion.entity.MultipleEntityImpl;
import com.solberix.api.criterion.entity.condition.JoinOnCondition;
import com.solberix.api.criterion.entity.condition.RelationConditionHelper;
import com.solberix.api.criterion.field.Field;
import com.solberix.config.SystemConfigManager;
import com.solberix.impl.criterion.field.SimpleField;
import com.solberix.impl.operator.join.MultiJoinInfo;
import com.solberix.selector.api.AnalysisCriteriaBuilder;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.limit.Limit;
import com.solberix.selector.etl.flow.schema.Schema;
import com.solberix.selector.etl.helper.JoinHelper;
import com.solberix.selector.etl.helper.TableNameGenerator;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.DirectDialectUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.third.guava.collect.ImmutableMap;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ETLJoinHelper {

    private TableNameGenerator tableNameGenerator;
    private Function<List<Dimension>, Schema> howToCreateSchema;
    private Schema schema;
    /**
     * When present, its supplier is called once per join to set the output query's limit; when
     * empty, no limit is set.
     */
    private Optional<Supplier<Limit>> limitSupplier;

    public ETLJoinHelper(TableNameGenerator tableNameGenerator, Function<List<Dimension>, Schema> howToCreateSchema,
                         Schema schema, Optional<Supplier<Limit>> limitSupplier) {
        this.tableNameGenerator = tableNameGenerator;
        this.howToCreateSchema = howToCreateSchema;
        this.schema = schema;
        this.limitSupplier = limitSupplier;
    }

    public JoinTable handleJoin(Supplier<Table> howToGetLeftTable, Supplier<Table> howToGetRightTable, MultiJoinInfo joinInfo, Dialect dialect) {
        Table leftTable = howToGetLeftTable.get();
        Table rightTable = howToGetRightTable.get();
        List<Table> tables = CollectionUtils.list(new Table[]{leftTable, rightTable});
        // Left key names go through the shared schema to their aliases, and the left table
        // supplies each alias's type; right key names are looked up in the right table directly.
        // The two lists pair up by position.
        List<Field> leftGistFields = Stream.of(joinInfo.getLeftColumns()).map(schema::getColumnByName).map(Dimension::getAlias).map(name -> new SimpleField(name, leftTable.getField(name).getType())).collect(Collectors.toList());
        List<Field> rightGistFields = Stream.of(joinInfo.getRightColumns()).map(name -> new SimpleField(name, rightTable.getField(name).getType())).collect(Collectors.toList());

        // Builds one equality condition per key pair, which are ANDed below so that every pair
        // must match.
        List<JoinOnCondition> conditionList = RelationConditionHelper.equalsConditions(leftTable, leftGistFields, rightTable, rightGistFields);
        Combination combination = new CombinationImpl(JoinHelper.fromJoinType(joinInfo.getJoinType()), leftTable.getFields(), rightTable.getFields());
        // The join entity takes the first generated name; the output table takes the next one in
        // selectOutputTable.
        MultipleEntity joinTable = new MultipleEntityImpl.Builder().tables(tables).combinations(combination).conditions(RelationConditionHelper.and(conditionList)).name(tableNameGenerator.generate()).build();
        return selectOutputTable(joinTable, leftTable, rightTable, joinInfo, dialect);
    }

    private JoinTable selectOutputTable(MultipleEntity joinTable, Table leftTable, Table rightTable,
                                        MultiJoinInfo joinInfo, Dialect dialect) {
        List<Dimension> selectedDimensions = Stream.of(joinInfo.getTotalColumns()).map(columnInfo -> {
            // Left columns resolve through their schema alias to the join entity's output name for
            // the left table, while right columns use their own name against the right table.
            Function<String, String> howToGetName = (String name) -> columnInfo.isLeft() ? joinTable.getOutputFieldName(schema.getColumnByName(name).getAlias(), leftTable) : joinTable.getOutputFieldName(name, rightTable);
            // Position of this column among the left join keys, or -1 when it is not a key; it
            // selects the paired right key at the same index.
            int gistFieldIndex = Arrays.asList(joinInfo.getLeftColumns()).indexOf(columnInfo.getOriginColumn());
            // merge join on spark: a left join column falls back to the matching right column when empty
            if (SystemConfigManager.getSystemConfig().getUpdateUseSql()
                    && DirectDialectUtils.isSpiderSparkDialect(dialect)
                    && joinInfo.getJoinType() == JoinType.LEFT_RIGHT_MERGE_JOIN
                    && columnInfo.isLeft() && gistFieldIndex >= 0) {
                // Example: for key index 1, $0$ binds to this column's left output field and $1$
                // to the output field of rightColumns[1]; both share this column's type, and the
                // result is named after the joined column.
                return BaseDimensions.formula("NVL($0$,$1$)", ImmutableMap.of(
                        "$0$", BaseDimensions.field(howToGetName.apply(columnInfo.getOriginColumn()), columnInfo.getType(), howToGetName.apply(columnInfo.getOriginColumn())),
                        "$1$", BaseDimensions.field(joinTable.getOutputFieldName(joinInfo.getRightColumns()[gistFieldIndex], rightTable), columnInfo.getType(), joinTable.getOutputFieldName(joinInfo.getRightColumns()[gistFieldIndex], rightTable))), false, columnInfo.getType(), columnInfo.getJoinedColumn());
            }
            // Every other column becomes a plain field, renamed to its joined column name.
            return BaseDimensions.field(howToGetName.apply(columnInfo.getOriginColumn()), columnInfo.getType(), columnInfo.getJoinedColumn());

        }).collect(Collectors.toList());
        // The factory builds the output schema from the selected dimensions, and the query then
        // uses that schema's columns rather than the raw list.
        Schema querySchema = howToCreateSchema.apply(selectedDimensions);
        AnalysisCriteriaBuilder criteriaBuilder = new AnalysisCriteriaBuilder().setDimensions(querySchema.getAllColumns()).setTable(joinTable);
        limitSupplier.ifPresent(limit -> criteriaBuilder.setLimit(limit.get()));
        Table outputTable = ETLToTableHelper.toTable(criteriaBuilder.build(), tableNameGenerator.generate(), dialect);
        return new JoinTable(outputTable, querySchema);
    }


    /**
     * Pairs the materialised join output with the schema describing its columns; being an inner
     * class, each instance belongs to one helper.
     */
    public class JoinTable {
        private Table table;
        private Schema schema;

        JoinTable(Table table, Schema schema) {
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
