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
 * registers the shared producer, and later ones reuse it. Each reference of the name has its own
 * factory, which reads the producer through its own column mapping; the first reference's factory
 * holds the body.
 */
public class CommonTableExpressionOperatorFactory extends OperatorFactoryBase {
    private final String name;
    private final int[] output;
    /**
     * The factory that holds the body and builds the producer: this one, or the first reference's.
     */
    private final CommonTableExpressionOperatorFactory body;

    /**
     * Makes beforeCreate run on the sources only once, however many times it is called.
     */
    private boolean doneBefore = false;

    private CommonTableExpressionOperatorFactory(QueryNode queryNode, OperatorFactory[] sources, String name, int[] output,
                                                 CommonTableExpressionOperatorFactory body) {
        super(queryNode, sources);
        this.name = name;
        this.output = output;
        this.body = body == null ? this : body;
    }

    public static CommonTableExpressionOperatorFactory init(QueryNode queryNode, OperatorFactory source, String name, int[] output) {
        return new CommonTableExpressionOperatorFactory(queryNode, new OperatorFactory[]{source}, name, output, null);
    }

    /**
     * The factory of another reference of the same name, with that reference's column mapping.
     */
    public CommonTableExpressionOperatorFactory reference(QueryNode queryNode, int[] output) {
        return new CommonTableExpressionOperatorFactory(queryNode, new OperatorFactory[0], name, output, body);
    }

    public String getName() {
        return name;
    }

    @Override
    public void beforeCreate(OperatorFactoryContext context) {
        if (body != this) {
            body.beforeCreate(context);
        } else if (!doneBefore) {
            Arrays.stream(sources).forEach(s -> s.beforeCreate(context));
            doneBefore = true;
        }
    }

    @Override
    public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
        return new CommonTableExpressionConsumer(body.producer(operatorFactoryContext), name, output);
    }

    private CommonTableExpressionProducer producer(OperatorFactoryContext operatorFactoryContext) {
        Optional<CommonTableExpressionProducer> cte = operatorFactoryContext.getCTE(name);
        if (cte.isPresent()) {
            return cte.get();
        }
        // The source is built only when no producer exists yet, and is wrapped in a
        // MemoryReuseOperator so several consumers can read it.
        CommonTableExpressionProducer reuseOp = operatorFactoryContext.registerCTE(name, new MemoryReuseOperator(createSources(operatorFactoryContext)[0], name));
        // The shared producer is closed by the context, not by any single consumer.
        operatorFactoryContext.registerManagedCloseable(reuseOp);
        return reuseOp;
    }

}
