/*
 * Static, non-instantiable holder of the processor that remote workspace HTTP requests use; it
 * starts as FineWorkspaceHttpProcessor.
 */
package com.fr.workspace.engine.channel.http;

/**
 * 远程工作空间http请求使用的处理方式
 */
public class WorkspaceHttpContext {

    private static final WorkspaceHttpProcessor DEFAULT = new FineWorkspaceHttpProcessor();

    private static volatile WorkspaceHttpProcessor processor = DEFAULT;

    private WorkspaceHttpContext() {
    }

    public static WorkspaceHttpProcessor getProcessor() {
        return processor;
    }
}
