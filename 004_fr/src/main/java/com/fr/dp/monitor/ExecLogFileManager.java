/*
 * Contract for storing run records as files under the dpworks/record directory, with a shared
 * INSTANCE backed by ExecLogFileManagerImpl; save returns the path that update and get later take.
 */
package com.fr.dp.monitor;

import com.fr.stable.StableUtils;

import java.util.Map;

public interface ExecLogFileManager {
    public static final String LOG_FILE_DIR_PATH = StableUtils.pathJoin(new String[]{"dpworks", "record"});
    public static final ExecLogFileManager INSTANCE = new ExecLogFileManagerImpl();

    /**
     *
     * 保存运行记录，返回记录文件路径
     */
    String save(Map<String,Object> content, String execId);

    /**
     *
     * 更新指定路径的运行记录
     */
    void update(Map<String,Object> content, String logRefer);

    /**
     * 根据路径读取记录
     *
     * @param path 记录文件路径
     * @return json格式的运行记录
     */
    Map<String,Object> get(String path);
}
