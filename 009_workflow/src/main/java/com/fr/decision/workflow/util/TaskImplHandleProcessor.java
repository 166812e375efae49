/*
 * Plugin contract for taking over actions on a task instance. For each of note, back, close, pass
 * and report, the caller checks the isAccept method and, when it returns true, calls the matching
 * method instead of the default handling.
 */
package com.fr.decision.workflow.util;

import com.fr.decision.workflow.bean.WorkflowTaskImpl;
import com.fr.stable.fun.mark.Mutable;

/**
 * 插件接口: 接管流程任务实例的批注、退回、关闭、传递和上报。
 * 对应的 isAcceptXxx 返回 true 时, 该操作交给插件处理, 不再执行默认处理
 */
public interface TaskImplHandleProcessor extends Mutable {

    String XML_TAG = "TaskImplHandleProvider";

    int CURRENT_LEVEL = 1;

    boolean isAcceptAddNote();

    void addNote(WorkflowTaskImpl taskImpl, String userId, String note) throws Exception;

    boolean isAcceptBack();

    void back(WorkflowTaskImpl taskImpl, String userId, String sign, String operatorJSON, String nodeRoute) throws Exception;

    boolean isAcceptClose();

    void close(WorkflowTaskImpl taskImpl, String userId) throws Exception;

    boolean isAcceptPass();

    void pass(WorkflowTaskImpl taskImpl, String userId, String sign) throws Exception;

    boolean isAcceptReport();

    void report(WorkflowTaskImpl taskImpl, String userId, String sign) throws Exception;
}
