package com.lorbenex.polars.execution;

import com.lorbenex.polars.block.operator.CommonTableExpressionConsumer;
import com.lorbenex.polars.block.operator.CommonTableExpressionProducer;
import com.lorbenex.polars.block.operator.MemoryReuseOperator;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;

import java.util.Arrays;
import java.util.Optional;

/**
 * Creates consumers of a named common table expression; the first create in a context builds and
 * registers the shared producer, and later ones reuse it.
 */
public class CommonTableExpressionOperatorFactory extends OperatorFactoryBase {
    private final String name;
    private final int[] output;

    /**
     * Makes beforeCreate run on the sources only once, however many times it is called.
     */
    private boolean doneBefore = false;

    private CommonTableExpressionOperatorFactory(QueryNode queryNode, OperatorFactory[] sources, String name, int[] output) {
        super(queryNode, sources);
        this.name = name;
        this.output = output;
    }

    public static CommonTableExpressionOperatorFactory init(QueryNode queryNode, OperatorFactory source, String name, int[] output) {
        return new CommonTableExpressionOperatorFactory(queryNode, new OperatorFactory[]{source}, name, output);
    }

    public String getName() {
        return name;
    }

    @Override
    public void beforeCreate(OperatorFactoryContext context) {
        if (!doneBefore) {
            Arrays.stream(sources).forEach(s -> s.beforeCreate(context));
            doneBefore = true;
        }
    }

    @Override
    public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
        Optional<CommonTableExpressionProducer> cte = operatorFactoryContext.getCTE(name);
        if (cte.isPresent()) {
            return new CommonTableExpressionConsumer(cte.get(), name, output);
        } else {
            // The source is built only when no producer exists yet, and is wrapped in a
            // MemoryReuseOperator so several consumers can read it.
            CommonTableExpressionProducer reuseOp = operatorFactoryContext.registerCTE(name, new MemoryReuseOperator(createSources(operatorFactoryContext)[0], name));
            // The shared producer is closed by the context, not by any single consumer.
            operatorFactoryContext.registerManagedCloseable(reuseOp);
            return new CommonTableExpressionConsumer(reuseOp, name, output);
        }
    }

}
