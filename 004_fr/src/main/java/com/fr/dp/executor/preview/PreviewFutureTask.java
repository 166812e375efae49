/*
 * A plain FutureTask over a preview callable, giving the pools and the reusable-task map a single
 * task class to hold.
 */
package com.fr.dp.executor.preview;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.jetbrains.annotations.NotNull;

public class PreviewFutureTask extends FutureTask<Object> {

    public PreviewFutureTask(@NotNull Callable<Object> callable) {
        super(callable);
    }
}
