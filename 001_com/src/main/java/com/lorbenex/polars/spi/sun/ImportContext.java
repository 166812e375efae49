package com.lorbenex.polars.spi.sun;

import java.io.File;
import java.util.Iterator;
import java.util.Optional;

/**
 * 导入上下文，使用场景为导入插件中，将导入数据的数据描述类
 */
public interface ImportContext {

  /**
   * 获取元信息
   * @param metaName 元信息名称
   * @return byte数据
   */
  Optional<byte[]> getMeta(String metaName);

  /**
   * 获取上下文所携带文件的引用/入口
   * @param fileName 文件名称
   * @return 文件入口数组
   */
  Optional<File[]> getFiles(String fileName);

  /**
   * 读取文件
   * @param fileName 文件名称
   * @return byte[]迭代器
   */
  Iterator<byte[]> readFile(String fileName);

  /**
   * 获取子节点上下文，如果不存在则返回空
   * @param path 路径，多级节点使用/分隔符。如prepProcess/postOrder
   * @return 子节点对应上下文
   */
  Optional<ImportContext> getChildContext(String path);



  /**
   * ExpImpContextDeserializerFactory.deserializeImportContext turns bytes back into an
   * ImportContext; getChildContext returns empty for an unknown path.
   */
  byte[] toBytes();
}
