package com.fr.schedule.feature.result;

import com.fr.schedule.base.result.TaskResult;

/**
 * The result kind of report schedule tasks (value 0): the files generated for a run.
 */
public class DefaultResult extends TaskResult {

    public static final int VALUE = 0;

    @Override
    public int toInteger() {
        return VALUE;
    }
}
