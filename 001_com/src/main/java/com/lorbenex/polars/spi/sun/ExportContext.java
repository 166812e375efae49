package com.lorbenex.polars.spi.sun;

import java.io.File;
import java.util.Iterator;

/**
 * Instances come from ExportContextFactory and are rebuilt from bytes through
 * ExpImpContextDeserializerFactory; child contexts are addressed by slash-separated paths.
 */
public interface ExportContext {

  /**
   * 创建子节点上下文
   * @param path 路径，多级节点使用/分隔符。如prepProcess/postOrder
   * @return 子节点对应上下文
   */
  ExportContext createChildContext(String path);

  /**
   * 装入元信息
   * @param metaName 元信息名称
   * @param meta 元信息内容
   */
  void putMeta(String metaName, byte[] meta);

  /**
   * 装入文件
   * @param fileName 文件名称
   * @param files 文件引用入口
   */
  void putFile(String fileName, File[] files);

  /**
   * 写出文件
   * @param fileName 文件名称
   * @param data 文件数据
   * @return 写出的文件
   */
  File covertFile(String fileName, Iterator<byte[]> data);

  File exportData(File data, String fileName);

  /**
   * 执行序列化
   * @return 序列化后字节数据
   */
  byte[] toBytes();
}
