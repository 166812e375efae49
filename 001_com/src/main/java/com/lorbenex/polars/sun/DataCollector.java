package com.lorbenex.polars.sun;

import java.io.File;
import java.util.Optional;

/**
 * 信息收集器,多层链式数据结构, 支持存储文件和字节汇总数据
 *
 */
public interface DataCollector {

    /**
     * 创建一个子对象
     *
     * @param collectorName 名称
     * @return 新的子对象
     */
    DataCollector createChild(String collectorName);

    /**
     * 通过名称获取子对象,如果有
     *
     * @param collectorName 名称
     * @return 子对象, Optional
     */
    Optional<DataCollector> getChild(String collectorName);

    /**
     * 添加文件到收集器中
     *
     * @param key   文件的获取key
     * @param files 文件数组
     */
    void addFiles(String key, File[] files);

    /**
     * 添加二进制数据
     *
     * @param key    数据的获取key
     * @param binary binary
     */
    void addMeta(String key, byte[] binary);

    /**
     * 文件获取
     *
     * @param key 文件的获取key
     * @return file, Optional
     */
    Optional<File[]> getFiles(String key);

    /**
     * 获取二进制数据,如果有
     *
     * @param key 数据的获取key
     * @return binary, Optional
     */
    Optional<byte[]> getMeta(String key);

    /**
     * 文件存储
     *
     * @param tarSpace 文件存储目录
     * @param name     文件名字
     * @return 文件
     */
    File tarFiles(File tarSpace, String name);

    /**
     * 序列化方法
     *
     * @return 字节
     */
    byte[] toBytes();
}
