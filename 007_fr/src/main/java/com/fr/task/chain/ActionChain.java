/*
 * Tries each action in the order given to the builder and stops at the first one whose validate
 * accepts its own result. Only ActionException is caught; it is logged as a warning and the next
 * action runs. Any other exception ends the run.
 */
package com.fr.task.chain;

import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 依次执行动作，返回第一个通过校验的结果；都不通过时返回null
 *
 * @param <T> 结果类型
 */
public class ActionChain<T> {

    private final List<AbstractAction<T>> actions;

    ActionChain(List<AbstractAction<T>> actions) {
        this.actions = new ArrayList<>(actions);
    }

    public T run() {
        for (AbstractAction<T> action : actions) {
            try {
                T result = action.doRun();
                if (action.validate(result)) {
                    return result;
                }
            } catch (ActionException e) {
                FineLoggerFactory.getLogger().warn(e.getMessage(), e);
            }
        }
        return null;
    }
}
