package com.fr.update.task;

/**
 * 一项升级任务, 按 before, execute, finish 的顺序执行
 */
public interface UpdateTask {

    /**
     * @return 任务的键, 用于开关
     */
    String key();

    void before() throws Exception;

    void execute() throws Exception;

    void finish() throws Exception;
}
