/*
 * Plan node over several inputs that carries combinations, a map from table key to ordinal, and
 * the output fields. Unlike the join node, it keeps the map as given and holds no join conditions
 * or per-field source index.
 */
package com.solberix.selector.optimize.relation;

import com.solberix.api.criterion.entity.Combination;
import com.solberix.api.criterion.field.Field;
import com.solberix.selector.optimize.relation.visitor.QueryNodeVisitor;
import com.fr.stable.AssistUtils;

import java.util.List;
import java.util.Map;

/**
 * 复杂SQL节点
 */
public class QueryUnion extends SetInput {

    private List<Combination> combinations;
    private Map<String, Integer> tableIndex;
    private List<Field> fields;

    public QueryUnion(List<Combination> combinations, Map<String, Integer> tableIndex, List<Field> fields, QueryNode... inputs) {
        super(inputs);
        this.combinations = combinations;
        // Stored as passed as a plain map, so there is no lookup from ordinal back to table key.
        this.tableIndex = tableIndex;
        this.fields = fields;
    }

    public List<Combination> getCombinations() {
        return combinations;
    }

    public Map<String, Integer> getTableIndex() {
        return tableIndex;
    }

    public List<Field> getFields() {
        return fields;
    }

    @Override
    public <T> T accept(QueryNodeVisitor<T> visitor) {
        return visitor.visit(this);
    }

    /**
     * Hash and equality cover combinations, the table map, the fields and the inputs, and must be
     * kept in step.
     */
    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.combinations, this.tableIndex, this.fields, getInputs());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof QueryUnion)) {
            return false;
        }
        QueryUnion that = (QueryUnion) obj;
        return AssistUtils.equals(this.combinations, that.combinations) && AssistUtils.equals(this.tableIndex, that.tableIndex) &&
                AssistUtils.equals(this.fields, that.fields) && AssistUtils.equals(getInputs(), that.getInputs());

    }

}
