/*
 * A plan node for a two-input join that holds the join type, left and right children, output
 * variables, equality clauses, an optional distribution type, an optional residual filter and an
 * N2N flag. The full constructor checks three things: outputs are a duplicate-free subset of the
 * left-then-right input columns, every clause side is found in that combined layout, and a filter
 * appears only when there are no clauses. replaceChildren, flipChildren and withDistributionType
 * all rebuild through that constructor, so each rebuilt node is validated again. deduceOutputs
 * derives a default output list, making the side that can be null-padded nullable. encode writes
 * the node into a versioned protobuf wrapper.
 */
package com.lorbenex.polars.block.planner.plan;

import com.lorbenex.polars.block.operator.join.JoinClauseKind;
import com.lorbenex.polars.block.planner.SchemaLayout;
import com.lorbenex.polars.core.proto.AllowN2NJoinProto;
import com.lorbenex.polars.core.proto.EqualJoinClauseProto;
import com.lorbenex.polars.core.proto.JoinClauseKindProto;
import com.lorbenex.polars.core.proto.JoinNodeProto;
import com.lorbenex.polars.core.proto.PlanNodeWrapperProto;
import com.lorbenex.polars.core.proto.ProtoKind;
import com.lorbenex.polars.formula.RowExpressionEncodeUtil;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.utils.PlanNodeEncodingUtils;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

public class JoinNode
        extends PlanNode {

    private final JoinType joinType;
    /**
     * Stored as given, with no null check in the constructor. encode switches on it and accepts
     * only ALLOW and DISALLOW.
     */
    private final N2N N2NAllow;
    private final PlanNode left;
    private final PlanNode right;
    private final ImmutableList<VariableReferenceExpression> outputs;
    private final List<EqualJoinClause> conditions;
    /**
     * Empty from the shorter constructors. Only withDistributionType sets it.
     */
    private final Optional<DistributionType> distributionType;
    /**
     * Residual join predicate. The constructor allows it only when conditions is empty.
     */
    private final Optional<RowExpression> filter;

    public JoinNode(
            PlanNodeId id,
            JoinType joinType,
            N2N N2NAllow,
            PlanNode left,
            PlanNode right,
            List<VariableReferenceExpression> outputs,
            List<EqualJoinClause> conditions) {
        this(id,
                joinType,
                N2NAllow,
                left,
                right,
                outputs,
                conditions,
                Optional.empty(),
                Optional.empty());
    }

    /**
     * A null filter becomes Optional.empty(). A non-null filter combined with a non-empty
     * conditions list fails the final constructor check.
     */
    public JoinNode(
            PlanNodeId id,
            JoinType joinType,
            N2N N2NAllow,
            PlanNode left,
            PlanNode right,
            List<VariableReferenceExpression> outputs,
            List<EqualJoinClause> conditions,
            @Nullable RowExpression filter) {
        this(id,
                joinType,
                N2NAllow,
                left,
                right,
                outputs,
                conditions,
                Optional.empty(),
                Optional.ofNullable(filter));
    }

    public JoinNode(
            PlanNodeId id,
            JoinType joinType,
            N2N n2N,
            PlanNode left,
            PlanNode right,
            List<VariableReferenceExpression> outputs,
            List<EqualJoinClause> conditions,
            Optional<DistributionType> distributionType,
            Optional<RowExpression> filter) {
        super(id);
        this.joinType = Objects.requireNonNull(joinType, "joinType is null");
        this.left = Objects.requireNonNull(left, "left is null");
        this.right = Objects.requireNonNull(right, "right is null");
        // Outputs are copied into an immutable list. The conditions list is kept as the same
        // reference the caller passed.
        this.outputs = ImmutableList.copyOf(Objects.requireNonNull(outputs, "outputs is null"));
        this.conditions = Objects.requireNonNull(conditions, "conditions is null");

        this.N2NAllow = n2N;

        // The layout is the left outputs followed by the right outputs, which is the column space
        // the following checks test against.
        SchemaLayout inputLayout = new SchemaLayout(ImmutableList.<VariableReferenceExpression>builder().addAll(left.getOutputVariables()).addAll(right.getOutputVariables()).build());

        // Only names are compared here. With left [a, b] and right [c], outputs [a, c] pass and
        // [d] fails.
        Preconditions.checkState(new HashSet<>(inputLayout.getColumnNames()).containsAll(outputs.stream().map(VariableReferenceExpression::getName).collect(Collectors.toList())), "inputLayout 必须覆盖所有 outputs");
        // Duplicates are detected by expression equality, not by name alone.
        Preconditions.checkState(new HashSet<>(outputs).size() == outputs.size(), "outputs 有重复字段");

        conditions.forEach(condition -> {
            // Each clause side only has to appear somewhere in the combined layout. This check
            // does not require clause.left to come from the left child.
            Preconditions.checkState(inputLayout.contains(condition.getLeft()));
            Preconditions.checkState(inputLayout.contains(condition.getRight()));
        });

        this.distributionType = distributionType;
        this.filter = filter;

        // a filter is only allowed when there are no equality conditions
        Preconditions.checkArgument(conditions.size() > 0 && !filter.isPresent() || conditions.size() == 0);
    }

    @Override
    public PlanNodeType getPlanNodeType() {
        return PlanNodeType.JOIN;
    }

    public PlanNode getLeft() {
        return left;
    }

    public PlanNode getRight() {
        return right;
    }

    public JoinType getJoinType() {
        return joinType;
    }

    public List<EqualJoinClause> getConditions() {
        return conditions;
    }

    @Override
    public ImmutableList<PlanNode> getSources() {
        // Left comes first and right second, which is the order replaceChildren expects back.
        return ImmutableList.of(left, right);
    }

    @Override
    public ImmutableList<VariableReferenceExpression> getOutputVariables() {
        return outputs;
    }

    @Override
    public JoinNode replaceChildren(List<PlanNode> newChildren) {
        // Index 0 becomes the new left and index 1 the new right. The full constructor re-runs, so
        // the new children must still cover the existing outputs and clauses.
        Preconditions.checkArgument(newChildren.size() == 2);
        return new JoinNode(
                getId(),
                joinType,
                this.N2NAllow,
                newChildren.get(0),
                newChildren.get(1),
                outputs,
                conditions,
                distributionType,
                filter);
    }

    /**
     * This swaps the children, flips the type through flipType and swaps each clause's sides,
     * while outputs and filter stay unchanged. SEMI and ANTI are rejected here. SEMI_LEFT and
     * SEMI_FULL pass this check but then fail in flipType.
     */
    public JoinNode flipChildren() {
        Preconditions.checkArgument(joinType != JoinType.SEMI && joinType != JoinType.ANTI);
        JoinType flipedJoinType = flipType(joinType);
        return new JoinNode(
                getId(),
                flipedJoinType,
                this.N2NAllow,
                right,
                left,
                outputs,
                flipConditions(conditions),
                distributionType,
                filter);
    }

    public Optional<DistributionType> getDistributionType() {
        return distributionType;
    }

    public Optional<RowExpression> getFilter() {
        return filter;
    }

    public N2N getN2NAllow() {
        return N2NAllow;
    }

    public JoinNode withDistributionType(DistributionType distributionType) {
        // Optional.of rejects a null distribution type. The id and all other fields are kept.
        return new JoinNode(
                getId(),
                joinType,
                N2NAllow,
                left,
                right,
                outputs,
                conditions,
                Optional.of(distributionType),
                filter);
    }

    /**
     * INNER and FULL are symmetric, and LEFT and RIGHT swap. Every other type throws
     * IllegalStateException.
     */
    public static JoinType flipType(JoinType type) {
        switch (type) {
            case INNER:
            case FULL:
                return type;
            case LEFT:
                return JoinType.RIGHT;
            case RIGHT:
                return JoinType.LEFT;
            default:
                throw new IllegalStateException("No inverse defined for join type: " + type);
        }
    }

    private static List<EqualJoinClause> flipConditions(List<EqualJoinClause> conditions) {
        return conditions.stream()
                .map(EqualJoinClause::flip)
                .collect(Collectors.toList());
    }

    /**
     * Builds the default output list as left outputs followed by right outputs, forcing
     * nullability on the side that can be null-padded. For LEFT with left [a INT] and right [b
     * INT], the result is [a INT, b nullable INT]. SEMI and ANTI keep only the left outputs.
     */
    public static List<VariableReferenceExpression> deduceOutputs(JoinType joinType,
                                                                  PlanNode left,
                                                                  PlanNode right) {
        ImmutableList.Builder<VariableReferenceExpression> joinOutputs = ImmutableList.builder();
        Function<List<VariableReferenceExpression>, List<VariableReferenceExpression>> forceNullable = variables ->
                variables.stream().map(v -> {
                    // A variable that is already nullable is returned unchanged, and only
                    // non-nullable ones get a nullable field type.
                    if (!DataTypes.isNullable(v.getType())) {
                        v = v.replaceFieldType(FieldTypes.createNullable(v.getFieldType()));
                    }
                    return v;
                }).collect(Collectors.toList());
        switch (joinType) {
            case INNER:
                joinOutputs.addAll(left.getOutputVariables())
                        .addAll(right.getOutputVariables());
                break;
            case FULL:
            case SEMI_FULL:
                joinOutputs.addAll(forceNullable.apply(left.getOutputVariables()))
                        .addAll(forceNullable.apply(right.getOutputVariables()));
                break;
            case LEFT:
            case SEMI_LEFT:
                joinOutputs.addAll(left.getOutputVariables())
                        .addAll(forceNullable.apply(right.getOutputVariables()));
                break;
            case RIGHT:
                joinOutputs.addAll(forceNullable.apply(left.getOutputVariables()))
                        .addAll(right.getOutputVariables());
                break;
            case SEMI:
            case ANTI:
                joinOutputs.addAll(left.getOutputVariables());
                break;
            default:
                // All eight JoinType constants are handled above, so this branch is not reached
                // with the current enum.
                throw new UnsupportedOperationException(joinType.getJoinLabel());
        }

        return joinOutputs.build();
    }

    @Override
    public <R, C> R accept(PlanVisitor<R, C> visitor, C context) {
        return visitor.visitJoin(this, context);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        JoinNode joinNode = (JoinNode) o;
        // The node id is not compared, so two nodes that differ only in id are equal.
        return joinType == joinNode.joinType && Objects.equals(left, joinNode.left) && Objects.equals(right, joinNode.right) && Objects.equals(outputs, joinNode.outputs) && Objects.equals(conditions, joinNode.conditions) && Objects.equals(this.N2NAllow, joinNode.N2NAllow) && Objects.equals(distributionType, joinNode.distributionType) && Objects.equals(filter, joinNode.filter);
    }

    @Override
    public int hashCode() {
        // The hash uses only five of the fields that equals compares, which keeps it consistent
        // with equals.
        return Objects.hash(joinType, left, right, outputs, conditions);
    }

    @Override
    public String toString() {
        if (filter.isPresent()) {
            return "JoinNode [type=" + joinType + " on=" + Arrays.toString(getConditions().toArray()) + " filter=" + filter.get() + "] outputs=" + getOutputVariables();
        } else {
            return "JoinNode [type=" + joinType + " on=" + Arrays.toString(getConditions().toArray()) + "] outputs=" + getOutputVariables();
        }
    }

    @Override
    public byte[] encode(PlanNodeSerializerContext context) {
        JoinNodeProto.Builder joinBuilder = JoinNodeProto.newBuilder();
        // The join type is encoded by ordinal, so reordering the JoinType constants changes the
        // meaning of already encoded plans. Children are encoded recursively through the same
        // context.
        joinBuilder.setId(getId().getId()).setJoinType(joinType.ordinal()).setLeft(PlanNodeEncodingUtils.planNode2PlanNodeProto(left, context)).setRight(PlanNodeEncodingUtils.planNode2PlanNodeProto(right, context));
        for (VariableReferenceExpression expression : this.outputs) {
            joinBuilder.addOutputs(RowExpressionEncodeUtil.variableReference2Proto(expression));
        }
        for (EqualJoinClause equalJoinClause : this.conditions) {
            JoinClauseKindProto joinClauseKindProto;
            // Only EQUAL and IS_NOT_DISTINCT_FROM clauses can be encoded. Any other kind throws.
            switch (equalJoinClause.getJoinClauseKind()) {
                case EQUAL:
                    joinClauseKindProto = JoinClauseKindProto.EQUAL;
                    break;
                case IS_NOT_DISTINCT_FROM:
                    joinClauseKindProto = JoinClauseKindProto.IS_NOT_DISTINCT_FROM;
                    break;
                default:
                    throw new UnsupportedOperationException("不支持的JoinClauseKind");
            }
            joinBuilder.addConditions(EqualJoinClauseProto.newBuilder().setLeft(RowExpressionEncodeUtil.variableReference2Proto(equalJoinClause.getLeft())).setRight(RowExpressionEncodeUtil.variableReference2Proto(equalJoinClause.getRight())).setJoinClauseKind(joinClauseKindProto).build());
        }

        // The filter field is written only when a filter is present.
        filter.ifPresent(rowExpression -> joinBuilder.setFilter(RowExpressionEncodeUtil.rowExpression2Proto(rowExpression)));

        switch (this.N2NAllow) {
            case ALLOW:
                joinBuilder.setAllowN2N(AllowN2NJoinProto.ALLOW);
                break;
            case DISALLOW:
                joinBuilder.setAllowN2N(AllowN2NJoinProto.DISALLOW);
                break;
            default:
                throw new UnsupportedOperationException("unsupported n2n " + this.N2NAllow);
        }
        // The join payload is wrapped with kind JOIN_NODE and version 2.
        PlanNodeWrapperProto resultProto = PlanNodeWrapperProto.newBuilder()
                .setKind(ProtoKind.JOIN_NODE)
                .setPlanNode(joinBuilder.build().toByteString())
                .setVersion(2)
                .build();

        return resultProto.toByteArray();
    }

    public enum DistributionType {
        PARTITIONED,
        REPLICATED
    }

    public enum N2N {
        ALLOW,
        DISALLOW
    }

    public enum JoinType {
        INNER("InnerJoin"),
        LEFT("LeftJoin"),
        RIGHT("RightJoin"),
        FULL("FullJoin"),


        SEMI("SemiJoin"),
        SEMI_LEFT("SemiLeftJoin"),
        SEMI_FULL("SemiFullJoin"),
        ANTI("AntiJoin");

        private final String joinLabel;

        JoinType(String joinLabel) {
            this.joinLabel = joinLabel;
        }

        public String getJoinLabel() {
            return joinLabel;
        }

        /**
         * These are the types whose left side may be null-padded, which are exactly the cases
         * where deduceOutputs forces the left outputs nullable.
         */
        public boolean generateLeftNulls() {
            return this == RIGHT || this == FULL || this == SEMI_FULL;
        }

        /**
         * RIGHT becomes INNER and FULL becomes LEFT. SEMI_FULL is returned unchanged even though
         * generateLeftNulls is true for it.
         */
        public JoinType cancelLeftNulls() {
            if (this == RIGHT) {
                return INNER;
            }
            if (this == FULL) {
                return LEFT;
            }
            return this;
        }

        /**
         * True for the four semi and anti variants, and false for INNER, LEFT, RIGHT and FULL.
         */
        public boolean isHalfConnect() {
            return this == SEMI || this == SEMI_LEFT || this == ANTI || this == SEMI_FULL;
        }

        public boolean isOuterHalfConnect() {
            return this == SEMI_LEFT || this == SEMI_FULL;
        }

        /**
         * These are the types whose right side may be null-padded, matching where deduceOutputs
         * forces the right outputs nullable.
         */
        public boolean generateRightNulls() {
            return this == LEFT || this == FULL || this == SEMI_FULL || this == SEMI_LEFT;
        }

        /**
         * LEFT becomes INNER, FULL becomes RIGHT and SEMI_LEFT becomes SEMI. SEMI_FULL is returned
         * unchanged even though it generates right nulls.
         */
        public JoinType cancelRightNulls() {
            if (this == LEFT) {
                return INNER;
            }
            if (this == FULL) {
                return RIGHT;
            }
            if (this == SEMI_LEFT) {
                return SEMI;
            }
            return this;
        }
    }

    /**
     * A single equality between two variables, combined with a comparison kind. Equality and
     * hashing cover left, right and kind, so a flipped clause is not equal to the original.
     */
    public static class EqualJoinClause {
        private final VariableReferenceExpression left;
        private final VariableReferenceExpression right;
        private final JoinClauseKind joinClauseKind;

        @JsonCreator
        public EqualJoinClause(@JsonProperty("left") VariableReferenceExpression left,
                               @JsonProperty("right") VariableReferenceExpression right,
                               @JsonProperty("isNotDistinctFrom") JoinClauseKind joinClauseKind) {
            this.left = Objects.requireNonNull(left, "left is null");
            this.right = Objects.requireNonNull(right, "right is null");
            // The kind is not null-checked, unlike left and right.
            this.joinClauseKind = joinClauseKind;
        }

        public static EqualJoinClause createEqual(VariableReferenceExpression left, VariableReferenceExpression right) {
            return new EqualJoinClause(left, right, JoinClauseKind.EQUAL);
        }

        public static EqualJoinClause createIsNotDistinctFrom(VariableReferenceExpression left, VariableReferenceExpression right) {
            return new EqualJoinClause(left, right, JoinClauseKind.IS_NOT_DISTINCT_FROM);
        }

        /**
         * Defaults the kind to EQUAL.
         */
        @Deprecated
        public EqualJoinClause(VariableReferenceExpression left, VariableReferenceExpression right) {
            this(left, right, JoinClauseKind.EQUAL);
        }

        @JsonProperty
        public VariableReferenceExpression getLeft() {
            return left;
        }

        @JsonProperty
        public VariableReferenceExpression getRight() {
            return right;
        }

        @JsonProperty
        public JoinClauseKind getJoinClauseKind() {
            return joinClauseKind;
        }

        public EqualJoinClause flip() {
            // The sides are swapped and the kind is kept, so a = b becomes b = a.
            return new EqualJoinClause(right, left, joinClauseKind);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || !this.getClass().equals(obj.getClass())) {
                return false;
            }

            EqualJoinClause other = (EqualJoinClause) obj;
            return Objects.equals(this.left, other.left) && Objects.equals(this.right, other.right) && this.joinClauseKind == other.joinClauseKind;
        }

        @Override
        public int hashCode() {
            return Objects.hash(left, right, joinClauseKind);
        }

        @Override
        public String toString() {
            // Renders as "a := b" for IS_NOT_DISTINCT_FROM and "a = b" for any other kind.
            return String.format("%s %s %s", left, joinClauseKind == JoinClauseKind.IS_NOT_DISTINCT_FROM ? ":=" : "=", right);
        }
    }
}
