/*
 * Base for analysis entities backed by a table whose real column names may differ from the
 * declared fields. getField strips an alias prefix written as alias.name or alias_name and looks
 * the result up among the table's fields. If no table field has that name, it takes the table
 * field at the same index as the matching declared field. getFields returns the declared list
 * while getSqlFields returns the table's; equality and hashing skip the table.
 */
package com.solberix.impl.criterion.entity;

import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.ComplexEntity;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.operator.ETLOperator;
import com.solberix.base.driver.DefaultDriverTypes;
import com.solberix.base.driver.DriverType;
import com.solberix.constant.ETLEngineType;
import com.solberix.constant.Type;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.ImmutableUtils;
import com.fr.stable.AssistUtils;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.jetbrains.annotations.Nullable;

/**
 * 注意 这种类型的行为大致和Analysis类型是相同的
 * 他的实现是通过table进行实现的
 * 区别是field中的名称会是alias.field或alias_field的形式
 */
public abstract class AbstractDirectAnalysisEntity implements ComplexEntity {
    /**
     * Null unless the five-argument constructor supplies it; getField and getSqlFields read the
     * table through getTable, not through this field.
     */
    protected Table table;

    final protected String alias;
    final protected List<Field> fields;
    protected ETLEngineType etlEngineType;
    final protected List<ETLOperator> etlOperators;

    public AbstractDirectAnalysisEntity(String alias, List<Field> fields, List<ETLOperator> etlOperators, ETLEngineType etlEngineType) {
        this(alias, fields, etlOperators, etlEngineType, null);
    }

    protected AbstractDirectAnalysisEntity(String alias, List<Field> fields, List<ETLOperator> etlOperators, ETLEngineType etlEngineType, Table table) {
        this.alias = alias;
        this.fields = fields;
        this.etlOperators = etlOperators;
        this.etlEngineType = etlEngineType;
        this.table = table;
    }

    /**
     * Names are compared by position, so the same names in another order, or a different count,
     * give false; types are ignored.
     */
    protected boolean hasAllSameFields(List<Field> fieldList) {
        if (fieldList.size() == fields.size()) {
            return IntStream.range(0, fieldList.size())
                    .allMatch(i -> CompareUtils.isEqual(fieldList.get(i).getName(), fields.get(i).getName()));
        }
        return false;
    }

    /**
     * Projections come from the declared names, not the table's, in declared order.
     */
    protected List<Projection> fieldToProjection() {
        return fields.stream().map(field -> BaseProjections.field(
                field.getName(), field.getType(), field.getName()))
                .collect(Collectors.toList());
    }

    @Override
    public Type getType(String fieldName) {
        Field field = getField(fieldName);
        // A name that getField cannot resolve yields null here instead of an exception.
        if (field != null) {
            return getField(fieldName).getType();
        } else {
            return null;
        }
    }

    @Override
    public Field getField(String fieldName) {
        // The dot prefix is tried first, and the underscore prefix only when the dot prefix is
        // absent; with alias "t", both "t.amount" and "t_amount" become "amount".
        String preStrPoint = alias + ".";
        if (fieldName.startsWith(preStrPoint)) {
            fieldName = fieldName.substring(preStrPoint.length());
        } else {
            String preStrUnderline = alias + "_";
            if (fieldName.startsWith(preStrUnderline)) {
                fieldName = fieldName.substring(preStrUnderline.length());
            }
        }
        String finalFieldName = fieldName;
        // The table's actual fields are searched first, by exact name.
        List<Field> actualFields = getTable().getFields();
        // If no table column has the name, the name's index in the declared list picks the table
        // column at the same index. For example, declared [amount, city] with table columns
        // [t_amount, t_city] maps city to t_city.
        return actualFields.stream()
                .filter(field -> CompareUtils.isEqual(field.getName(), finalFieldName))
                .findFirst()
                .orElseGet(() -> getFieldByOriginalName(finalFieldName, actualFields));
    }

    // 按原字段的位置去取表中实际的字段
    @Nullable
    private Field getFieldByOriginalName(String fieldName, List<Field> actualFields) {
        for (int i = 0; i < fields.size(); i++) {
            if (CompareUtils.isEqual(fields.get(i).getName(), fieldName)) {
                // This relies on the table's fields following the declared order; if the table has
                // fewer fields than index i, get throws IndexOutOfBoundsException.
                return actualFields.get(i);
            }
        }
        return null;
    }

    public List<ETLOperator> getEtlOperators() {
        return etlOperators;
    }

    public ETLEngineType getEtlEngineType() {
        return etlEngineType;
    }

    @Override
    public List<Field> getFields() {
        return ImmutableUtils.immutable(fields);
    }

    /**
     * Unlike getFields, this exposes the table's actual columns, whose names may differ from the
     * declared ones.
     */
    public List<Field> getSqlFields() {
        return ImmutableUtils.immutable(getTable().getFields());
    }


    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public DriverType getEntityType() {
        return DefaultDriverTypes.ANALYSIS;
    }

    @Override
    public String toString() {
        return "{\"table\":\"" + table +
                '"' + ",\"alias\":\"" + alias +
                '"' + ",\"fields\":" + fields +
                ",\"fineOperators\":" + getEtlOperators() +
                ",\"type\":" + getEntityType() +
                ",\"etlEngineType\":" + etlEngineType +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // The table is excluded, as in hashCode, so entities on different tables with the same
        // alias, fields, operators and engine type are equal.
        return o instanceof AbstractDirectAnalysisEntity &&
                AssistUtils.equals(alias, ((AbstractDirectAnalysisEntity) o).alias) &&
                AssistUtils.equals(fields, ((AbstractDirectAnalysisEntity) o).fields) &&
                AssistUtils.equals(etlOperators, ((AbstractDirectAnalysisEntity) o).etlOperators) &&
                AssistUtils.equals(etlEngineType, ((AbstractDirectAnalysisEntity) o).etlEngineType);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(alias, fields, etlOperators, etlEngineType);
    }


}
