/*
 * Runs a traversal with an action and then reads the action's result.
 */
package com.solberix.booster.node;

import java.util.function.Consumer;

public class NodeActionHelper {
    public static <T> T finallyGet(Consumer<NodeAction<T>> consumer, NodeAction<T> nodeAction) {
        T result;
        try {
            consumer.accept(nodeAction);
        } finally {
            // get is read in a finally block, so it runs even when the traversal throws, though
            // the exception still propagates and no result is returned then.
            result = nodeAction.get();
        }
        return result;
    }
}
