package com.fr.dp.etl.frame;

import java.util.List;

/**
 * 数据写入前后要执行的操作
 */
public interface ETLFrameWriteInterceptor {

    /**
     * 添加向数据源写入数据前的操作
     *
     * @param preFunction 写前操作
     */
    public void addPreFunction(Runnable preFunction);

    /**
     * 添加数据源写入后执行的操作
     *
     * @param postFunction 写后操作
     */
    public void addPostFunction(Runnable postFunction);

    /**
     * Return the functions registered by the add methods, with pre and post functions kept in
     * separate lists.
     */
    List<Runnable> getPreFunctions();

    List<Runnable> getPostFunctions();
}
