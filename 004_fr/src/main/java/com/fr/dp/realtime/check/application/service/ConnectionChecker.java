package com.fr.dp.realtime.check.application.service;

import com.fr.dp.realtime.check.dataobject.ConnectionCheckExecutor;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckExecutorResult;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckParameter;
import com.fr.dp.realtime.check.valueobject.CheckType;

import java.util.List;
import java.util.Map;

/**
 * 连接的校验接口，用于自定义校验
 */
public interface ConnectionChecker {

    /**
     * 根据当前的检查类型获取当前校验的所有执行项
     *
     * @param checkType {@link CheckType}
     *
     * @return 返回该检查类型中所有检查方法
     */
    List<ConnectionCheckExecutor> getCheckItems(CheckType checkType);

    /**
     * 实现对数据库连接通用性的检查
     *
     * @param parameter 检查时的参数,{@link ConnectionCheckParameter}
     * @param checkType 检查的类型 {@link CheckType}
     * @return 检查的结果，key值为具体的执行器对象,{@link ConnectionCheckExecutor}
     */
    Map<ConnectionCheckExecutor, ConnectionCheckExecutorResult> check(ConnectionCheckParameter parameter,
                                                                      CheckType checkType);
}
