/*
 * A visitor that returns T and carries a context C. process calls the config's accept, which
 * dispatches to the matching visit method, here visitCross2XYNode.
 */
package com.lorbenex.polars.api.custom.serializer;

public interface CustomSerializerConfigVisitor<T,C> {

    default T process(CustomSerializerConfig config, C context) {
        return config.accept(this, context);
    }

    default T process(CustomSerializerConfig config) {
        return config.accept(this, null);
    }



    T visitCross2XYNode(Cross2XYNodeConfig config, C context);
}
