package com.lorbenex.polars.api.custom.execute;

/**
 * One visit method per config type. Each process overload calls the config's accept, which selects
 * the matching visit method; the one-argument form passes a null context.
 */
public interface CustomExecuteConfigVisitor<T, C> {
    default T process(CustomExecuteConfig config, C context) {
        return config.accept(this, context);
    }

    default T process(CustomExecuteConfig config) {
        return config.accept(this, null);
    }


    T visitBlocks(BlocksConfig config, C context);

    T visitBlocks2Cross(Blocks2CrossConfig config, C context);

    T visitCrossSort(CrossSortConfig config, C context);

    T visitStreamCross(StreamCrossConfig config, C context);


}
