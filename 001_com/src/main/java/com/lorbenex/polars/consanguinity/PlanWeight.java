/*
 * Weighs a logical plan by the number of processing steps it contains. The plan is either passed
 * in directly or read lazily from a file and deserialized. numberOfSteps loads the plan if needed,
 * runs the default logical planner over it once, then sums per-node step costs bottom-up with
 * StepVisitor and caches the total. merge splices another PlanWeight's plan into this one wherever
 * a Polars table source carries that weight's table name, and adapts its columns with a
 * projection. add turns two weights into a DescribeWeight holding the sum of their step counts.
 */
package com.lorbenex.polars.consanguinity;

import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.LogicalPlanners;
import com.lorbenex.polars.block.planner.SchemaLayout;
import com.lorbenex.polars.block.planner.plan.AggregateNode;
import com.lorbenex.polars.block.planner.plan.DataSourceNode;
import com.lorbenex.polars.block.planner.plan.FilterNode;
import com.lorbenex.polars.block.planner.plan.InternalPlanVisitor;
import com.lorbenex.polars.block.planner.plan.JoinNode;
import com.lorbenex.polars.block.planner.plan.LimitNode;
import com.lorbenex.polars.block.planner.plan.OutputNode;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeDeserializer;
import com.lorbenex.polars.block.planner.plan.PolarsTableSource;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.block.planner.plan.SortNode;
import com.lorbenex.polars.block.planner.plan.UnionNode;
import com.lorbenex.polars.block.planner.plan.UnnestNode;
import com.lorbenex.polars.block.planner.plan.WindowBINode;
import com.lorbenex.polars.etl.DataSource;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class PlanWeight implements Weight {

    /**
     * Step cost that StepVisitor adds for each node kind. Example: Output(Filter(DataSource))
     * costs 1 + 1 + 0 = 2, and a join of two data sources costs 1 + 1 + 3 = 5.
     */
    private final static int  PROJECT_SELECT_STEP = 0;
    private final static int  PROJECT_CALC_STEP    = 1;
    private final static int  FILTER_STEP       = 1;
    private final static int JOIN_STEP         = 3;
    private final static int SORT_STEP         = 3;
    private final static int WINDOW_BI_STEP    = 3;
    private final static int LIMIT_STEP        = 0;
    private final static int AGGREGATE_STEP    = 3;
    private final static int DATA_SOURCE_STEP  = 1;
    private final static int UNION_STEP        = 0;
    private final static int UNNEST_STEP       = 1;



    /**
     * File that resolve reads. It stays null when the plan was supplied through the constructor.
     */
    private String path;

    /**
     * Plan tree. It is null until resolve runs for a path-based weight, and numberOfSteps replaces
     * it with the optimized plan.
     */
    private PlanNode node;

    /**
     * Name that MergeVisitor compares against Polars table sources when this weight's plan is
     * spliced into another plan.
     */
    private final String tableName;

    private boolean resolved;

    /**
     * Cached step count, where -1 means it has not been computed yet.
     */
    private int step = -1;

    /**
     * Set once the default planner has rewritten node, so planning runs at most once per instance.
     */
    private boolean optimize = false;


    /**
     * Plan is already in memory, so no file is read.
     */
    public PlanWeight(String tableName,PlanNode node){
        this.tableName = tableName;
        this.node = node;
        this.resolved = true;
    }

    /**
     * Plan is loaded from the file on first use.
     */
    public PlanWeight(String tableName, String path){
        this.tableName = tableName;
        this.path = path;
        this.resolved = false;
    }

    public PlanNode getNode() {
        return node;
    }

    /**
     * Returns at once if already loaded. Otherwise it reads the whole file into a buffer sized by
     * the file length and deserializes it. Any I/O or deserialization failure is rethrown as a
     * RuntimeException.
     */
    private void resolve()  {
        if (resolved) {
            return;
        }

        try (FileInputStream fis = new FileInputStream(path)) {
            File file = new File(path);
            byte[] bytes = new byte[(int) file.length()];
            fis.read(bytes);
            this.node = new PlanNodeDeserializer().deserialize(bytes);
            resolved = true;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public int numberOfSteps() {
        if (!resolved) {
            resolve();
        }
        // Order matters: load, then optimize, then count, so the count always reflects the
        // optimized plan. Later calls reuse the cached step.
        if (!optimize) {
            optimize = true;
            node = LogicalPlanners.getDefault().plan(node);
        }
        if (step == -1) {
            step = new StepVisitor().process(node);
        }
        return step;
    }

    @Override
    public Weight merge(Weight weight) {
        if (!resolved) {
            resolve();
        }

        // Only plan-based weights can be spliced in. Any other Weight fails with its class name.
        if (!(weight instanceof PlanWeight)) {
            throw new UnsupportedOperationException(weight.getClass().getName());
        }

        ((PlanWeight) weight).resolve();

        // MergeVisitor reads the argument's node field directly, so that plan must be loaded
        // first. If numberOfSteps was never called on it, its plan is still unoptimized.
        PlanNode newNode = new MergeVisitor().process(node, (PlanWeight) weight);
        return new PlanWeight(tableName, newNode);
    }

    @Override
    public Weight add(Weight rhs) {
        // Forces loading and optimizing of this plan. The result no longer carries a plan, only
        // the summed count.
        return new DescribeWeight(this.numberOfSteps() + rhs.numberOfSteps());
    }

    /**
     * Each override adds its node's cost to the cost of its inputs. Any node kind without an
     * override reaches visitPlan and throws.
     */
    private static class StepVisitor extends InternalPlanVisitor<Integer, Void> {

        @Override
        public Integer visitPlan(PlanNode node, Void context) {
            throw new UnsupportedOperationException(node.getClass().getName());
        }

        @Override
        public Integer visitUnnest(UnnestNode node, Void context) {
            return process(node.getSource(), context) + UNNEST_STEP;
        }

        @Override
        public Integer visitLimit(LimitNode node, Void context) {
            return process(node.getSource(), context) + LIMIT_STEP;
        }

        @Override
        public Integer visitFilter(FilterNode node, Void context) {
            return process(node.getSource(), context) + FILTER_STEP;
        }

        @Override
        public Integer visitProject(ProjectNode node, Void context) {
            // A projection counts as a plain select (0) only when every assignment is a bare
            // variable reference. One computed expression makes it 1, and empty assignments also
            // count as 0.
            boolean allIdentity = true;

            for (Map.Entry<VariableReferenceExpression, RowExpression> entry : node.getAssignments().entrySet()) {
                if (!(entry.getValue() instanceof VariableReferenceExpression)) {
                    allIdentity = false;
                    break;
                }
            }
            return process(node.getSource(), context) + (allIdentity ? PROJECT_SELECT_STEP : PROJECT_CALC_STEP);
        }

        @Override
        public Integer visitSort(SortNode node, Void context) {
            return process(node.getSource(), context) + SORT_STEP;
        }

        @Override
        public Integer visitAggregate(AggregateNode node, Void context) {
            return process(node.getSource(), context) + AGGREGATE_STEP;
        }

        @Override
        public Integer visitJoin(JoinNode node, Void context) {
            // Both sides are counted, so a join costs its two subtrees plus 3.
            return process(node.getLeft(), context) + process(node.getRight(), context) + JOIN_STEP;
        }

        @Override
        public Integer visitWindowBI(WindowBINode node, Void context) {
            return process(node.getSource(), context) + WINDOW_BI_STEP;
        }

        @Override
        public Integer visitDataSource(DataSourceNode node, Void context) {
            // Leaf of the recursion.
            return DATA_SOURCE_STEP;
        }

        @Override
        public Integer visitOutput(OutputNode node, Void context) {
            // The output node adds nothing over its source.
            return process(node.getSource(), context);
        }

        @Override
        public Integer visitUnion(UnionNode node, Void context) {
            // Sums every input, so an empty union yields 0.
            int all = 0;
            for (PlanNode source : node.getSources()) {
                all += process(source, context);
            }
            all+=UNION_STEP;
            return all;
        }
    }

    /**
     * Rebuilds the tree bottom-up. The context is the weight whose plan is substituted for
     * matching table sources.
     */
    private static class MergeVisitor extends InternalPlanVisitor<PlanNode, PlanWeight> {

        private boolean merge = false;

        @Override
        public PlanNode visitPlan(PlanNode node, PlanWeight context) {
            // Generic case: recurse into every child, then rebuild the node with the new children.
            List<PlanNode> children = node.getSources().stream().map(m -> process(m, context))
                    .collect(Collectors.toList());
            return node.replaceChildren(children);
        }

        @Override
        public PlanNode visitDataSource(DataSourceNode node, PlanWeight context) {
            DataSource dataSource = node.getDataSource();
            // Only Polars table sources are handled, and other source kinds throw. A source with
            // the same table name is replaced, any other is kept as is.
            if (dataSource instanceof PolarsTableSource) {
                this.merge = true;
                return ((PolarsTableSource) dataSource).tableName().equals(context.tableName) ? change(node, context.node) : node;
            }
            throw new UnsupportedOperationException(node.getDataSource().getClass().getName());
        }

        /**
         * Makes other stand in for origin by returning a plan whose outputs match origin's output
         * variables.
         */
        private PlanNode change(PlanNode origin, PlanNode other) {
            boolean allEqs = true;
            // Unwrap the output node so the spliced subtree does not contain an output node in the
            // middle of the host plan.
            if (other instanceof OutputNode) {
                other = ((OutputNode) other).getSource();
            }

            // A bare data source has nothing to substitute, so the original node is kept.
            if (other instanceof DataSourceNode) {
                return origin;
            }

            SchemaLayout layout = new SchemaLayout(other.getOutputVariables());
            // Checks that every origin variable appears in other's output by full variable. The
            // fallback path below matches by name only.
            for (int i = 0; i < origin.getOutputVariables().size(); i++) {
                if (!layout.contains(origin.getOutputVariables().get(i))) {
                    allEqs = false;
                }
            }

            if (allEqs) {
                // Everything is present. Example: origin outputs a,b and other outputs a,b,c, so
                // a,b are projected; with equal counts other is returned unchanged.
                if (other.getOutputVariables().size() != origin.getOutputVariables().size()) {
                    Assignments.Builder builder = Assignments.builder();
                    for (VariableReferenceExpression v : origin.getOutputVariables()) {
                        builder.add(v);
                    }
                    return new ProjectNode(other.getId(), other, builder.build());
                }
                return other;
            }

            Assignments.Builder builder = Assignments.builder();

            // Builds one assignment per origin variable. A name missing from other becomes a null
            // cast to the variable's type. A name present with a different variable, such as
            // another type, is cast to origin's type. An equal variable passes through.
            for (int i = 0; i < origin.getOutputVariables().size(); i++) {
                VariableReferenceExpression v = origin.getOutputVariables().get(i);
                if (!layout.contains(v.getName())) {
                    builder.addExpression(v,
                            RowExpressions.cast(new ConstantExpression(null, DataTypes.NULL), v.getType()));
                } else {
                    VariableReferenceExpression x = layout.getVariable(v.getName());
                    if (v.equals(x)) {
                        builder.add(x);
                    }else {
                        builder.addExpression(v, RowExpressions.cast(x,v.getType()));
                    }
                }
            }
            Assignments assignments = builder.build();
            // The projection reuses other's node id.
            return new ProjectNode(other.getId(), other, assignments);
        }
    }
}
