/*
 * States of a task lookup; LOST means its id is not registered.
 */
package com.solberix.adapt.cache.etl.cache.impl.event;

import java.io.Serializable;

public enum TaskStatus implements Serializable {
    RUNNING,
    //任务执行成功，但是不一定都成功了
    FINISHED,
    LOST,
}
