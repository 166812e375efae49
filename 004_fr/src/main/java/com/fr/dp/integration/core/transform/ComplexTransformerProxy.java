/*
 * Adapts a plain Transformer for use where a ComplexTransformer is expected, copying its name and
 * forwarding each evaluation to it.
 */
package com.fr.dp.integration.core.transform;

import com.fr.dp.datasource.record.Record;
import com.fr.dp.integration.transform.ComplexTransformer;
import com.fr.dp.integration.transform.Transformer;

import java.util.Map;

/**
 * 将普通transform包装成复杂transform使用
 */
public class ComplexTransformerProxy extends ComplexTransformer {
    private Transformer realTransformer;

    public ComplexTransformerProxy(Transformer transformer) {
        setTransformerName(transformer.getTransformerName());
        realTransformer = transformer;
    }

    @Override
    public Record evaluate(Record record, Map<String, Object> tContext, Object... paras) {
        // The tContext map is ignored; only the record and the extra parameters reach the wrapped
        // transformer.
        return realTransformer.evaluate(record, paras);
    }

    public Transformer getRealTransformer(){
        return realTransformer;
    }
}
