/*
 * Plan node that joins several inputs and keeps the lookup tables that trace its output fields
 * back to source tables. tableIndex maps a table key to its ordinal among the inputs. fieldIndex
 * maps an output field name to a pair of table ordinal and source column name. getOriginTableName
 * and getOriginFieldName combine the two, and JoinReduceUtils.parse uses them to split needed
 * columns per table.
 */
package com.solberix.selector.optimize.relation;

import com.solberix.api.criterion.entity.Combination;
import com.solberix.api.criterion.entity.condition.JoinOnCondition;
import com.solberix.api.criterion.field.Field;
import com.solberix.base.tuple.Pair;
import com.solberix.selector.optimize.relation.visitor.QueryNodeVisitor;
import com.fr.stable.AssistUtils;
import com.fr.third.guava.collect.BiMap;
import com.fr.third.guava.collect.HashBiMap;

import java.util.List;
import java.util.Map;

/**
 * Join 节点
 */
public class QueryJoin extends SetInput {

    private List<Combination> combinations;
    private List<JoinOnCondition> joinOnConditions;
    private BiMap<String, Integer> tableIndex;
    private Map<String, Pair<Integer, String>> fieldIndex;
    private List<Field> fields;

    public QueryJoin(List<Combination> combinations, List<JoinOnCondition> joinOnConditions, Map<String, Integer> tableIndex, Map<String, Pair<Integer, String>> fieldIndex, List<Field> fields, QueryNode... inputs) {
        super(inputs);
        this.combinations = combinations;
        this.joinOnConditions = joinOnConditions;
        // Kept as a bimap so an ordinal can be mapped back to its table key; a plain map is copied
        // into a HashBiMap, which rejects two keys sharing one ordinal.
        this.tableIndex = tableIndex instanceof BiMap ? (BiMap<String, Integer>) tableIndex : HashBiMap.create(tableIndex);
        this.fieldIndex = fieldIndex;
        this.fields = fields;
    }

    public List<Combination> getCombinations() {
        return combinations;
    }

    public List<JoinOnCondition> getJoinOnConditions() {
        return joinOnConditions;
    }

    public Map<String, Integer> getTableIndex() {
        return tableIndex;
    }

    public Map<String, Pair<Integer, String>> getFieldIndex() {
        return fieldIndex;
    }

    /**
     * 查找字段在那张表上
     * 字段为唯一的
     */
    public String getOriginTableName(String fieldName) {
        // Example: with fieldIndex a_id→(1, id) and tableIndex {t0:0, t1:1}, this returns t1. An
        // unknown field name returns null, and so does an ordinal that has no table key.
        Pair<Integer, String> pair = this.fieldIndex.get(fieldName);
        return null == pair ? null : this.tableIndex.inverse().get(pair.getFirst());
    }

    /**
     * Reads the source column name from the same pair, or returns null when the field name is
     * unknown.
     */
    public String getOriginFieldName(String fieldName) {
        Pair<Integer, String> pair = this.fieldIndex.get(fieldName);
        return null == pair ? null : pair.getSecond();
    }

    public List<Field> getFields() {
        return fields;
    }

    @Override
    public <T> T accept(QueryNodeVisitor<T> visitor) {
        return visitor.visit(this);
    }

    /**
     * Hash and equality include every stored part plus the inputs, so a new part must be added to
     * both methods.
     */
    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.combinations, this.joinOnConditions, this.tableIndex, this.fieldIndex, this.fields, getInputs());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof QueryJoin)) {
            return false;
        }
        QueryJoin that = (QueryJoin) obj;
        return AssistUtils.equals(this.combinations, that.combinations) && AssistUtils.equals(this.joinOnConditions, that.joinOnConditions)
                && AssistUtils.equals(this.tableIndex, that.tableIndex) && AssistUtils.equals(this.fieldIndex, that.fieldIndex)
                && AssistUtils.equals(this.fields, that.fields) && AssistUtils.equals(getInputs(), that.getInputs());
    }

}
