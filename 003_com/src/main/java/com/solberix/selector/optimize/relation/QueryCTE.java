/*
 * Plan node that wraps one input under a name, together with its output fields and a recursive
 * flag.
 */
package com.solberix.selector.optimize.relation;

import com.solberix.api.criterion.field.Field;
import com.solberix.selector.optimize.relation.visitor.QueryNodeVisitor;
import com.fr.stable.AssistUtils;

import java.util.List;

public class QueryCTE extends SingleInput {
    private List<Field> fields;
    private String name;
    private boolean recursive;

    /**
     * The fields list is stored as passed, without a copy.
     */
    public QueryCTE(QueryNode input, List<Field> fields, String name, boolean recursive) {
        super(input);
        this.fields = fields;
        this.name = name;
        this.recursive = recursive;
    }

    public List<Field> getFields() {
        return fields;
    }

    public String getName() {
        return name;
    }

    public boolean isRecursive() {
        return recursive;
    }

    @Override
    public <T> T accept(QueryNodeVisitor<T> visitor) {
        return visitor.visit(this);
    }

    /**
     * Hash and equality cover fields, name, the recursive flag and the child input, and the child
     * is compared through its own equals. The two methods must stay in step whenever a part is
     * added.
     */
    @Override
    public int hashCode() {
        return AssistUtils.hashCode(fields, name, recursive, getInputs());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof QueryCTE)) {
            return false;
        }
        QueryCTE that = (QueryCTE) obj;
        return AssistUtils.equals(this.fields, that.fields) && AssistUtils.equals(this.name, that.name) &&
                this.recursive == that.recursive && AssistUtils.equals(getInputs(), that.getInputs());
    }
}
