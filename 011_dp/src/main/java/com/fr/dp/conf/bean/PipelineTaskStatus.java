package com.fr.dp.conf.bean;

/**
 * Run state of a pipeline task, covering idle, running, error, paused and draft.
 */
public enum PipelineTaskStatus {
    IDLE,
    RUNNING,
    ERROR,
    PAUSED,
    DRAFT;
}
