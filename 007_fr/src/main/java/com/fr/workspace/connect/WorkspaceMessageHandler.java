package com.fr.workspace.connect;

import com.fr.rpc.Invocation;
import com.fr.stable.Validator;

/**
 * 服务器端处理远程工作空间发来的调用消息
 */
public interface WorkspaceMessageHandler {

    /**
     * @param bytes 序列化的调用
     * @return 序列化的调用结果
     */
    byte[] handleMessage(byte[] bytes);

    /**
     * 设置调用在执行前须通过的校验
     */
    void registerValidator(Validator<Invocation> validator);
}
