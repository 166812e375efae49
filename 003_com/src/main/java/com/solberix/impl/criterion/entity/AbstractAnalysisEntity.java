/*
 * Base for analysis-type entities that carry an alias, a declared field list, and the ETL
 * operators with their engine type; subclasses supply the table and the limit flag. Field lookup,
 * projections and row iteration all read the declared fields. Equality and hashing cover alias,
 * fields, operators and engine type, but not the table.
 */
package com.solberix.impl.criterion.entity;

import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.ComplexEntity;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.SourceEntity;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.model.RowIterator;
import com.solberix.api.operator.ETLOperator;
import com.solberix.base.driver.DefaultDriverTypes;
import com.solberix.base.driver.DriverType;
import com.solberix.constant.ETLEngineType;
import com.solberix.constant.Type;
import com.solberix.impl.datamodel.DirectDataModelRowIterator;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.EntityUtils;
import com.solberix.utils.ImmutableUtils;
import com.fr.stable.AssistUtils;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Analysis类型的实体类
 * <p>
 * 成员如下：
 * alias /别名/
 * 别名的作用是作为一个分析表的别名
 * fields /业务包字段/
 * 返回表的所有字段
 * etlOperators /etl依赖/
 * 生成这个分析表所使用过的etl依赖
 * <p>
 * 行为如下：
 * getTable 获取表格
 * getRowIterator 获取行迭代器
 * getAlias 获取别名
 */
public abstract class AbstractAnalysisEntity implements SourceEntity, ComplexEntity {
    /**
     * Null when the four-argument constructor is used; getTable is left to subclasses.
     */
    protected Table table;
    /**
     * Every instance reports this driver type from getEntityType and in toString.
     */
    public final static DriverType DRIVER_TYPE = DefaultDriverTypes.ANALYSIS;
    final protected String alias;
    final protected List<Field> fields;
    final protected List<ETLOperator> etlOperators;
    final protected ETLEngineType etlEngineType;

    public AbstractAnalysisEntity(String alias, List<Field> fields, List<ETLOperator> etlOperators, ETLEngineType etlEngineType) {
        this(alias, fields, etlOperators, etlEngineType, null);
    }

    protected AbstractAnalysisEntity(String alias, List<Field> fields, List<ETLOperator> etlOperators, ETLEngineType etlEngineType, Table table) {
        this.alias = alias;
        this.fields = fields;
        this.etlOperators = etlOperators;
        this.etlEngineType = etlEngineType;
        this.table = table;
    }

    @Override
    public RowIterator getRowIterator() {
        // The iterator reads the data model using the column types that EntityUtils derives from
        // this entity.
        Type[] types = EntityUtils.getTypes(this);
        return new DirectDataModelRowIterator(getDataModel(), types);
    }

    @Override
    public Field getField(String fieldName) {
        // Accepts both qualified and bare names. With alias "t", both "t.amount" and "amount"
        // resolve to the field named amount; only a dot prefix is stripped, and only once.
        String preStr = alias + ".";
        if (fieldName.startsWith(preStr)) {
            fieldName = fieldName.substring(preStr.length());
        }
        String finalFieldName = fieldName;
        // Matching is exact and case-sensitive; the first match wins, and an unknown name yields
        // null.
        return fields.stream()
                .filter(f -> f.getName().equals(finalFieldName))
                .findFirst()
                .orElse(null);
    }

    @Override
    public abstract Table getTable();

    /**
     * True only when both lists have the same length and their names match position by position;
     * types are not compared, so [a, b] against [b, a] gives false.
     */
    protected boolean hasAllSameFields(List<Field> fieldList) {
        if (fieldList.size() == fields.size()) {
            return IntStream.range(0, fieldList.size())
                    .allMatch(i -> CompareUtils.isEqual(fieldList.get(i).getName(), fields.get(i).getName()));
        }
        return false;
    }

    /**
     * Each field maps to a projection built from its name, its type and the same name again, in
     * declared order.
     */
    protected List<Projection> fieldToProjection() {
        return fields.stream().map(field -> BaseProjections.field(
                field.getName(), field.getType(), field.getName()))
                .collect(Collectors.toList());
    }

    public List<ETLOperator> getEtlOperators() {
        return etlOperators;
    }

    public ETLEngineType getEtlEngineType() {
        return etlEngineType;
    }

    public abstract boolean hasLimit();

    @Override
    public List<Field> getFields() {
        return ImmutableUtils.immutable(fields);
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public DriverType getEntityType() {
        return DRIVER_TYPE;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"alias\":\"").append(alias).append('"');
        sb.append(",\"fields\":").append(fields);
        // The key reads fineOperators, but the value is the ETL operator list.
        sb.append(",\"fineOperators\":").append(getEtlOperators());
        sb.append(",\"type\":").append(DRIVER_TYPE);
        sb.append(",\"etlEngineType\":").append(etlEngineType);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        // The table is left out, so two entities that differ only in their table compare equal;
        // hashCode uses the same four members, which keeps the two consistent.
        return o instanceof AbstractAnalysisEntity &&
                AssistUtils.equals(alias, ((AbstractAnalysisEntity) o).alias) &&
                AssistUtils.equals(fields, ((AbstractAnalysisEntity) o).fields) &&
                AssistUtils.equals(etlOperators, ((AbstractAnalysisEntity) o).etlOperators) &&
                AssistUtils.equals(etlEngineType, ((AbstractAnalysisEntity) o).etlEngineType);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(alias, fields, etlOperators, etlEngineType);
    }

}
