/*
 * Serializable unit of work with an id, plan and description.
 */
package com.solberix.spider.api.task;

import java.io.Serializable;

public interface Task<T> extends Serializable {
    long id();

    T getPlan();

    String description();
}
