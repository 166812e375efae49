/*
 * The outcome of a task: its description and whether it succeeded, plus the Wrapper methods.
 */
package com.lorbenex.polars.api;

import com.lorbenex.polars.api.utils.Wrapper;

public interface Result extends Wrapper {
    String taskDesc();

    boolean ok();
}
