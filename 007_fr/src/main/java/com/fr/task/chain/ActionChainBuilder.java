/*
 * Collects actions over successive with calls and passes them to a new ActionChain on build, which
 * copies them, so actions added later do not change chains already built.
 */
package com.fr.task.chain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 构建动作链
 *
 * @param <T> 结果类型
 */
public class ActionChainBuilder<T> {

    private final List<AbstractAction<T>> actions = new ArrayList<>();

    private ActionChainBuilder() {
    }

    /**
     * The class argument only fixes T and is not stored.
     */
    public static <T> ActionChainBuilder<T> newBuilder(Class<T> resultType) {
        return new ActionChainBuilder<>();
    }

    @SafeVarargs
    public final ActionChainBuilder<T> with(AbstractAction<T>... toAdd) {
        actions.addAll(Arrays.asList(toAdd));
        return this;
    }

    public ActionChain<T> build() {
        return new ActionChain<>(actions);
    }
}
