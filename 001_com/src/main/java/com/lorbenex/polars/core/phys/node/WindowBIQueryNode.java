/*
 * Plans a window-function step over one source. The step is described by group channels, sort
 * channels and orders, function calls and output channels, all passed to a WindowBIOperatorFactory
 * in exec. A limit pushed down through tryLimit is kept only when every function call is one of
 * the listed functions; otherwise the node runs without paging. Output fields are resolved once by
 * matching output variable names against the source's fields. Pass-through columns therefore keep
 * the source's Field objects, while computed columns get fresh fields.
 */
package com.lorbenex.polars.core.phys.node;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.WindowBINode;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunctionCall;
import com.lorbenex.polars.core.phys.PhysContext;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.core.phys.QueryNodeWithPlanNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.execution.factory.WindowBIOperatorFactory;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.field.Field;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 窗口函数
 *
 */
public class WindowBIQueryNode extends QueryNodeWithPlanNode<WindowBINode> {
    private static final Logger LOGGER = LoggerFactory.getLogger(WindowBIQueryNode.class);

    private final int[] groupChannels;
    private final int[] sortChannels;
    private final SortOrder[] sortOrders;
    private final WindowBIFunctionCall[] functionCalls;
    private final int[] outputs;
    /**
     * Cache of the resolved output fields. It is valid once isGetQueryNodeVariables is true.
     */
    private List<Field> queryNodeVariables;
    private boolean isGetQueryNodeVariables = false;
    /**
     * -1表示不分页
     * 其它值表示分页
     */
    private int limit = -1;

    public WindowBIQueryNode(QueryNode source, PlanNode planNode, int[] groupChannels, int[] sortChannels, SortOrder[] sortOrders, WindowBIFunctionCall[] functionCalls, int[] outputs) {
        super(source, (WindowBINode)planNode);
        this.groupChannels = groupChannels;
        this.sortChannels = sortChannels;
        this.sortOrders = sortOrders;
        this.functionCalls = functionCalls;
        this.outputs = outputs;
    }

    @Override
    public QueryNode tryLimit(int limit, int offset) {
        // Returns this node whether or not the limit is applied, so the plan keeps the same shape
        // either way.
        if(canUseLimit()) {
            // The offset is added so that the rows before it are still produced. For example,
            // limit 20 with offset 40 stores 60.
            this.limit = limit + offset;
        }
        return this;
    }

    /**
     * Returns true only when every call uses one of the listed functions. An empty functionCalls
     * array also returns true.
     */
    private boolean canUseLimit() {
        // 存在FUNCTION列，判断函数名是否为 SUM/AVG/MIN/MAX/STRING_DISTINCT_APPEND/COUNT/DISTINCT_COUNT/VARIANCE/MEDIAN/STANDARD_DEVIATION/FIRST/LAST
        // 其它的函数无法使用limit
        for(WindowBIFunctionCall window : functionCalls) {
            switch (window.getSignature().getWindowBIFunction()) {
                case SUM :
                case AVG :
                case MIN :
                case MAX :
                case STRING_DISTINCT_APPEND :
                case COUNT:
                case DISTINCT_COUNT:
                case VARIANCE:
                case MEDIAN:
                case STANDARD_DEVIATION:
                case FIRST:
                case LAST:
                    break;
                default:
                    // A single call with an unlisted function is enough to refuse the limit.
                    return false;
            }
        }

        return true;
    }

    @Override
    public void prepare(PhysContext context) {

    }

    @Override
    public OperatorFactory exec(PhysContext context) {
        QueryNode source = sources.get(0);
        // The full source field list is passed, so the channel indexes refer to positions in the
        // source's rows.
        List<Field> fields = source.getOutputFields(context);
        return new WindowBIOperatorFactory(this,
                execSource(context),
                fields.toArray(new Field[0]),
                groupChannels,
                sortChannels,
                sortOrders,
                functionCalls,
                outputs,
                limit
        );
    }

    @Override
    public List<Field> getOutputFields(PrimaryContext context) {
        // The first call fills the cache and later calls return it, so the first context given
        // decides the result.
        if (!isGetQueryNodeVariables) {
            List<Field> queryNodeVariables = sources.get(0).getOutputFields(context);
            // Source field names must be unique: Collectors.toMap throws IllegalStateException on
            // a duplicate name.
            Map<String, Field> name2QueryNodeVar = queryNodeVariables.stream().collect(Collectors.toMap(Field::getName, t -> t));
            ImmutableList.Builder<Field> builder = ImmutableList.builder();
            List<VariableReferenceExpression> expressions = getOutputVariables();
            for (int i = 0; i < expressions.size(); i++) {
                VariableReferenceExpression v = expressions.get(i);
                Field queryNodeVariable = name2QueryNodeVar.get(v.getName());
                // A variable with no same-named source field is a computed column and gets a new
                // field built from its name and field type.
                if (queryNodeVariable == null) {
                    builder.add(new Field(v.getName(), v.getFieldType()));
                } else {
                    builder.add(queryNodeVariable);
                }
            }
            // Stored only after the whole list is built, so a failure partway through leaves the
            // cache empty and the flag unset.
            this.queryNodeVariables = builder.build();
            isGetQueryNodeVariables = true;
        }
        return this.queryNodeVariables;
    }





}
