/*
 * Makes up the last node of a plan, which picks the columns the query finally emits.
 * getOutputFields keeps only the source fields at the stored channels. It then removes temporary
 * dictionaries from low-cardinality fields. exec passes that schema, the context type, the
 * channels and the source factories to OutputOperatorFactory.
 */
package com.lorbenex.polars.core.phys.node;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.core.phys.PhysContext;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.core.phys.QueryNodeWithPlanNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.execution.factory.OutputOperatorFactory;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.spi.field.context.DictionaryHandle;
import com.lorbenex.polars.tools.array.ArrayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 输出QueryNode
 * 本节点主要用来控制最终输出的列
 *
 */
public class OutputQueryNode extends QueryNodeWithPlanNode {

    private static final Logger LOGGER = LoggerFactory.getLogger(OutputQueryNode.class);

    /**
     * Positions in the source's output to emit, in output order.
     */
    private final int[] channels;

    public OutputQueryNode(QueryNode source, PlanNode planNode, int[] channels) {
        super(source, planNode);
        // The array is cloned, so later changes to the caller's array do not change this node.
        this.channels = channels.clone();
    }

    @Override
    public void prepare(PhysContext context) {
        //do nothing
    }


    @Override
    public OperatorFactory exec(PhysContext context) {
        return new OutputOperatorFactory(this, context.getType(), execSource(context), channels, getOutputFields(context));
    }

    @Override
    public List<Field> getOutputFields(PrimaryContext context) {
        // The schema is rebuilt on every call; nothing is cached.
        List<Field> outputs = sources.get(0).getOutputFields(context);
        outputs = ArrayUtils.pick(outputs, channels);
        List<Field> finalOutputs = new ArrayList<>(outputs);
        for (int i = 0; i < outputs.size(); i++) {
            Field field = outputs.get(i);
            // Only low-cardinality fields are looked at; all other fields pass through as they
            // are.
            if (FieldTypes.isLowCard(field.getFieldType())) {
                Optional<DictionaryHandle> handle = field.getDictionaryHandle();
                //temporary的字典都是block内的，需要拆开
                if (handle.isPresent() && handle.get().isTemporary()) {
                    // The rebuilt Field keeps only the name and type and leaves out the temporary
                    // dictionary. A low-card field whose dictionary handle is missing or not
                    // temporary is kept as it is.
                    finalOutputs.set(i, new Field(field.getName(), field.getType()));
                }
            }
        }
        return finalOutputs;
    }


}
