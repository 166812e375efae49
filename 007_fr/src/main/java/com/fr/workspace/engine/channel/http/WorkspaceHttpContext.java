package com.fr.workspace.engine.channel.http;

/**
 * 远程工作空间http请求使用的处理方式，可由插件替换
 */
public class WorkspaceHttpContext {

    private static final WorkspaceHttpProcessor DEFAULT = new FineWorkspaceHttpProcessor();

    private static volatile WorkspaceHttpProcessor processor = DEFAULT;

    private WorkspaceHttpContext() {
    }

    public static WorkspaceHttpProcessor getProcessor() {
        return processor;
    }

    /**
     * @param newProcessor 新的处理方式，null时恢复默认
     */
    public static void setProcessor(WorkspaceHttpProcessor newProcessor) {
        processor = newProcessor == null ? DEFAULT : newProcessor;
    }
}
