/*
 * Prepares a table for direct-to-spider reading. Outside the polars direct dialect, it optimizes
 * the table's SQL and builds a DirectToSpiderSQLEntity from the result with a fresh alias. That
 * entity is then wrapped in a criteria with one field projection per field, paired by index with
 * the field names taken from the table before optimizing. Aliases come from one static
 * NameIndexCounter shared by all calls until clearAliasMap resets it.
 */
package com.solberix.selector.etl.helper;

import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.ComplexEntity;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.api.criterion.entity.MultipleEntityImpl;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.meta.ColumnMeta;
import com.solberix.impl.criterion.entity.AbstractSqlEntity;
import com.solberix.selector.optimize.helper.NameIndexCounter;
import com.solberix.selector.optimize.utils.QueryOptimizeUtils;
import com.solberix.selector.translator.helper.TableHelper;
import com.solberix.utils.DirectDialectUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class DirectToSpiderTransformer {
    private static NameIndexCounter nameIndexCounter = new NameIndexCounter();
    public final static String COMM = ".";

    public static Table handle(Table criteria) {
        //如果为直连化版则不替换table的sqlentity
        if (DirectDialectUtils.isPolarsDirectDialect(TableHelper.getDialect(criteria))) {
            // In the polars direct dialect a ComplexEntity is unwrapped to its table, and any
            // other table is returned unchanged.
            return (criteria instanceof ComplexEntity) ? ((ComplexEntity) criteria).getTable() : criteria;
        }

        return createDirectToSpiderSQLEntity(criteria, createTableName(criteria.getTableName()));
    }

    private static String createTableName(String name) {
        // When the counter yields no new name, the original table name is used as the alias.
        Optional<String> optional = nameIndexCounter.getNewName(name);
        if (optional.isPresent()) {
            return optional.get();
        }
        return name;
    }

    private static Entity createDirectToSpiderSQLEntity(Table criteria, String alias) {
        // The SQL entity, and with it the connection creator, comes from the table before
        // optimizeSql replaces it.
        AbstractSqlEntity entity = TableHelper.getSqlEntity(criteria);
        /*
         * fieldAlias为各字段对应的原字段名, 按字段顺序排列
         * **/
        List<String> fieldAlias;
        if (criteria instanceof MultipleEntityImpl) {
            // For several tables, each entry is the owning table's name, a dot, then the origin
            // field name, as in orders.amount.
            fieldAlias = getEntityFieldNameForMultipleEntity((MultipleEntity) criteria);
        } else {
            fieldAlias = Optional.ofNullable(criteria.getFields())
                    .orElse(Collections.emptyList()).stream().map(ColumnMeta::getName).collect(Collectors.toList());
        }

        criteria = QueryOptimizeUtils.optimizeSql(criteria);
        // The alias serves as both the table name and the alias of the new entity.
        DirectToSpiderSQLEntity directToSpiderSQLEntity = new DirectToSpiderSQLEntity(criteria.getFields(), alias, entity.getCreator(), criteria, alias);
        return handleAlias(directToSpiderSQLEntity, fieldAlias, alias);
    }

    private static List<String> getEntityFieldNameForMultipleEntity(MultipleEntity criteria) {
        List<String> fieldAlias = new ArrayList<>();
        List<Field> fields = criteria.getFields();
        for (int i = 0; i < fields.size(); i++) {
            fieldAlias.add(criteria.getTableByFieldName(fields.get(i).getName()).getTableName() + COMM + criteria.getOriginFieldName(fields.get(i).getName()));
        }
        return fieldAlias;
    }

    private static Entity handleAlias(Entity criteria, List<String> fieldAlias, String alias) {
        List<Projection> projections = new ArrayList<>();
        List<Field> fields = criteria.getFields();
        for (int i = 0; i < fields.size(); i++) {
            // fieldAlias must match the entity's fields in count and order: a null entry throws
            // IllegalArgumentException, and a shorter list throws IndexOutOfBoundsException.
            if (fields.get(i) == null || fieldAlias.get(i) == null) {
                throw new IllegalArgumentException("Field or FieldAlias at index " + i + " is null");
            }
            projections.add(BaseProjections.field(fields.get(i).getName(), fields.get(i).getType(), fieldAlias.get(i)));
        }
        return new BaseCriteriaBuilder().setProjections(projections).setEntity(criteria).setTableName(alias).build();
    }

    /**
     * Resets the counter shared by all later calls to handle.
     */
    public static void clearAliasMap() {
        nameIndexCounter.clearMap();
    }
}
