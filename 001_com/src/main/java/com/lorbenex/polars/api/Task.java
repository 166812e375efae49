/*
 * A node that also exposes a task name and a text detail.
 */
package com.lorbenex.polars.api;

public interface Task extends Node {
    String detail();

    String getTaskName();

}
