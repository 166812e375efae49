package com.fr.dp.realtime.check.dataobject;

import com.fr.dp.realtime.check.valueobject.CheckType;

import java.util.List;

/**
 * 校验连接合法性的执行器
 */
public interface ConnectionCheckExecutor {

    /**
     * 该校验的id，在当前的校验集合里面唯一
     *
     * @return 返回该校验项的id
     */
    String getCheckIdentifier();


    /**
     * 获取检查名称的国际化key
     *
     * @return 返回国际化key
     */
    String getCheckNameLocaleKey();

    /**
     * 实现具体的校验逻辑方法
     *
     * @param parameter {@link ConnectionCheckParameter}
     * @return {@link ConnectionCheckExecutorResult}
     */
    ConnectionCheckExecutorResult check(ConnectionCheckParameter parameter);


    /**
     * get check type
     *
     * @return {@link CheckType}
     */
    List<CheckType> getCheckTypes();
}
