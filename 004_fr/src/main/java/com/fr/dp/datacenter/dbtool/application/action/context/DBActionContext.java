package com.fr.dp.datacenter.dbtool.application.action.context;

/**
 * 数据库管理操作上下文
 */
public interface DBActionContext {

    /**
     * 追加或更新日志
     *
     * @param id  脚本ID
     * @param log 日志
     */
    void updateScriptLog(String id, String log);
}
