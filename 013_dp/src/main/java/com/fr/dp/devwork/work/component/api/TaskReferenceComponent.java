/*
 * Adds getTargetWorkId to Component, returning a work id.
 */
package com.fr.dp.devwork.work.component.api;

/**
 * @Description 引用其他作业结果的Component
 */
public interface TaskReferenceComponent extends Component {
    String getTargetWorkId();
}
