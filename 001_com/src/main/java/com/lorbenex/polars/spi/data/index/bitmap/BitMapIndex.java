package com.lorbenex.polars.spi.data.index.bitmap;

import com.lorbenex.polars.spi.data.KnownSize;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A set of row indexes. and and or may return either the receiver or another object, so callers
 * must use the returned value.
 */
public interface BitMapIndex extends KnownSize {

    /**
     * 与运算，会修改对象
     *
     * @param gvi 操作对象
     * @return 运算结果
     */
    BitMapIndex and(BitMapIndex gvi);

    /**
     * 或运算，会修改对象
     *
     * @param gvi 操作对象
     * @return 运算结果
     */
    BitMapIndex or(BitMapIndex gvi);

    /**
     * 与非运算
     *
     * @param gvi 操作对象
     * @return 运算结果
     */
    BitMapIndex and_not(BitMapIndex gvi);

    /**
     * 非运算
     *
     * @param rowCount 行数
     * @return 运算结果
     */
    BitMapIndex not(int rowCount);

    /**
     * 判断是否为空
     *
     * @return 是否为空
     */
    boolean isEmpty();

    /**
     * 遍历所有行下标
     *
     * @param action 遍历动作
     */
    void traversal(RowTraversalAction action);

    /**
     * 遍历前几个
     *
     * @param action     遍历动作
     */
    void breakTraversal(RowBreakAction action);

    /**
     * 是否包含
     *
     * @param row 行下标
     * @return 是否包含
     */
    boolean contains(int row);

    /**
     * 行数
     *
     * @return 行数
     */
    int count();

    /**
     * 添加下标
     *
     * @param i 行下标
     */
    void add(int i);

    /**
     * 序列化大小
     *
     * @return 序列化大小
     */
    int serializedSizeInBytes();

    /**
     * 获取类型
     *
     * @return 类型
     */
    BitMapType getType();

    /**
     * 克隆
     *
     * @return 新的对象
     */
    BitMapIndex clone();

    /**
     * 是否满
     *
     * @return 是否满
     */
    boolean isFull();

    /**
     * Writes a one-byte type tag followed by the body; BitMapFactory.create(InputStream) reads
     * that tag.
     */
    void serialize(OutputStream output) throws IOException;

    /**
     * Reads only the body; the type tag must already have been consumed.
     */
    void deserialize(InputStream input) throws IOException;
}
