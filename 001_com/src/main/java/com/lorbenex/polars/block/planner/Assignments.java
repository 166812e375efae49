/*
 * Holds an ordered, read-only mapping from output variables to the expressions that compute them,
 * and also keeps the outputs and the expressions as lists taken from that mapping at construction.
 * New instances come from the nested Builder, from simple, or from expand, filter and replace.
 * Each of those copies the current mapping into a fresh LinkedHashMap, changes the copy and
 * constructs a new instance, so the original is left as it was. The mapping's insertion order is
 * the output order everywhere, equals included.
 */
package com.lorbenex.polars.block.planner;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Stream;

/**
 * The output variables of a projection, each with the expression that computes it, in output
 * order.
 */
public class Assignments {
    /**
     * A LinkedHashMap copy behind an unmodifiable view, so iteration follows the order of the map
     * given to the constructor, and callers of getMap cannot change it.
     */
    private final Map<VariableReferenceExpression, RowExpression> assignments;
    private final ImmutableList<VariableReferenceExpression> outputs;
    /**
     * Lines up with outputs by index, since both come from the same map's key and value views,
     * which iterate in the same order: getExpression(i) computes getOutputs().get(i).
     */
    private final List<RowExpression> expressions;

    public Assignments(Map<VariableReferenceExpression, RowExpression> assignments) {
        // Copying first means later changes to the caller's map, such as a Builder that is still
        // used after build, do not reach this instance.
        this.assignments = Collections.unmodifiableMap(new LinkedHashMap<>(Objects.requireNonNull(assignments, "assignments is null")));
        this.outputs = ImmutableList.copyOf(this.assignments.keySet());
        this.expressions = ImmutableList.copyOf(this.assignments.values());
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each variable assigned to itself.
     */
    public static Assignments simple(Collection<VariableReferenceExpression> variables) {
        // A variable listed twice gets one entry, at its first position.
        return builder().addAll(variables).build();
    }

    public int size() {
        return outputs.size();
    }

    public ImmutableList<VariableReferenceExpression> getOutputs() {
        return outputs;
    }

    public List<RowExpression> getExpressions() {
        return expressions;
    }

    public RowExpression getExpression(int index) {
        return expressions.get(index);
    }

    /**
     * The expression of output, or null when output is not assigned here.
     */
    public RowExpression getExpression(VariableReferenceExpression output) {
        return assignments.get(output);
    }

    public RowExpression get(VariableReferenceExpression output) {
        return assignments.get(output);
    }

    public Map<VariableReferenceExpression, RowExpression> getMap() {
        return assignments;
    }

    public Set<Map.Entry<VariableReferenceExpression, RowExpression>> entrySet() {
        return assignments.entrySet();
    }

    public Set<VariableReferenceExpression> keySet() {
        return assignments.keySet();
    }

    public Stream<Map.Entry<VariableReferenceExpression, RowExpression>> stream() {
        return assignments.entrySet().stream();
    }

    /**
     * Each expression must equal its own output variable, as in {x -> x, y -> y}. A single
     * renaming such as x -> y makes it false, and an empty set of assignments counts as identity.
     */
    public boolean isIdentity() {
        for (Map.Entry<VariableReferenceExpression, RowExpression> entry : assignments.entrySet()) {
            if (!entry.getKey().equals(entry.getValue())) {
                return false;
            }
        }
        return true;
    }

    /**
     * These assignments followed by those of extra whose outputs are not assigned here yet.
     */
    public Assignments expand(Map<VariableReferenceExpression, RowExpression> extra) {
        LinkedHashMap<VariableReferenceExpression, RowExpression> map = new LinkedHashMap<>(assignments);
        // putIfAbsent keeps the existing expressions: {a -> e1} expanded with {a -> e2, b -> e3}
        // gives {a -> e1, b -> e3}.
        extra.forEach(map::putIfAbsent);
        return new Assignments(map);
    }

    /**
     * Only the assignments of the given outputs, in the original order.
     */
    public Assignments filter(Collection<VariableReferenceExpression> kept) {
        LinkedHashMap<VariableReferenceExpression, RowExpression> map = new LinkedHashMap<>();
        assignments.forEach((output, expression) -> {
            // Iterating this map rather than kept fixes the output order, and names in kept that
            // are not assigned here are ignored.
            if (kept.contains(output)) {
                map.put(output, expression);
            }
        });
        return new Assignments(map);
    }

    /**
     * The same assignments with output computed by expression; output keeps its position.
     */
    public Assignments replace(VariableReferenceExpression output, RowExpression expression) {
        LinkedHashMap<VariableReferenceExpression, RowExpression> map = new LinkedHashMap<>(assignments);
        // put on an existing key keeps its slot in a LinkedHashMap, while an output not yet
        // assigned is appended at the end.
        map.put(output, expression);
        return new Assignments(map);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Assignments that = (Assignments) o;
        // Comparing outputs as well makes order count, because map equality alone ignores it: {a
        // -> x, b -> y} and {b -> y, a -> x} are unequal. hashCode uses the map only, which still
        // agrees with equals.
        return outputs.equals(that.outputs) && assignments.equals(that.assignments);
    }

    @Override
    public int hashCode() {
        return assignments.hashCode();
    }

    @Override
    public String toString() {
        return assignments.toString();
    }

    public static class Builder {
        /**
         * Mutable; build copies it through the Assignments constructor, so the builder can go on
         * being used without changing instances already built.
         */
        private final LinkedHashMap<VariableReferenceExpression, RowExpression> assignments = new LinkedHashMap<>();

        public Builder() {
        }

        /**
         * Assigns variable to itself.
         */
        public Builder add(VariableReferenceExpression variable) {
            return addExpression(variable, variable);
        }

        public Builder addAll(Collection<VariableReferenceExpression> variables) {
            for (VariableReferenceExpression variable : variables) {
                add(variable);
            }
            return this;
        }

        public Builder addAll(Assignments other) {
            // Outputs already present take the other instance's expression but keep their
            // position.
            return putAll(other.getMap());
        }

        /**
         * Assigning a variable a second time keeps the first position and replaces the expression.
         */
        public Builder addExpression(VariableReferenceExpression output, RowExpression expression) {
            assignments.put(output, expression);
            return this;
        }

        public Builder put(VariableReferenceExpression output, RowExpression expression) {
            return addExpression(output, expression);
        }

        public Builder putAll(Map<VariableReferenceExpression, ? extends RowExpression> map) {
            assignments.putAll(map);
            return this;
        }

        public Builder replace(VariableReferenceExpression output, RowExpression expression) {
            // Unlike addExpression, Map.replace only acts on an output already present; an unknown
            // output is ignored without error.
            assignments.replace(output, expression);
            return this;
        }

        public Set<VariableReferenceExpression> keySet() {
            return assignments.keySet();
        }

        public Set<Map.Entry<VariableReferenceExpression, RowExpression>> entrySet() {
            return assignments.entrySet();
        }

        public Assignments build() {
            return new Assignments(assignments);
        }
    }
}
