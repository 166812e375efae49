package com.lorbenex.polars.ubs.store.nas.server;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.spi.sun.SunExport;
import com.lorbenex.polars.spi.sun.SunImport;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.ubs.proto.FragmentFileHeaderProto;
import com.lorbenex.polars.ubs.proto.FragmentSliceFileHeaderProto;
import com.lorbenex.polars.ubs.store.nas.SliceHeader;

import java.nio.file.FileAlreadyExistsException;
import java.util.Optional;

/**
 * Client for fragment header files and their slice metadata addressed by XPath. Batch methods take
 * parallel arrays, one entry per path.
 */
public interface FragmentFileClient extends SunImport, SunExport {

    /**
     * Returns the slice header with the given serial under the given fragment path, for reading.
     */
    SliceHeader getSliceMeta4Reader(final XPath path, final long serial);

    /**
     * Path and serial arrays are paired by position.
     */
    SliceHeader[] getSliceMetas4Reader(final XPath[] path, final long[] serial);

    /**
     * 提交sliceMeta
     *
     * @param path  提交的片段
     * @param proto 提交的数据
     * @return 是否提交成功
     */
    boolean submitSliceMeta(final XPath path, final FragmentSliceFileHeaderProto proto);

    /**
     * 返回序列号和名称的pair
     *
     * @param path 片段路径
     * @return 序列号和名称的pair
     */
    Pair<Long, String> getSliceSerial4Writer(final XPath path);

    /**
     * 删除片段文件
     *
     * @param path 片段路径
     */
    void deleteFragmentFile(final XPath path);

    /**
     * 删除片段文件
     *
     * @param path 片段路径数组
     */
    void deleteFragmentFiles(final XPath[] path);

    /**
     * 检查是否存在
     *
     * @param path 片段路径
     * @return 是否存在
     */
    boolean existFragmentFile(final XPath path);

    /**
     * 检查是否存在指定
     *
     * @param paths 片段路径数组
     * @return 是否存在
     */
    boolean[] existFragmentFiles(final XPath[] paths);

    /**
     * 创建fragment头文件
     *
     * @param path 片段路径
     * @return 头文件
     * @throws FileAlreadyExistsException 文件已存在异常
     */
    FragmentFileHeaderProto createFragmentFile(final XPath path) throws FileAlreadyExistsException;

    /**
     * 获取fragment头文件
     *
     * @param path 片段路径
     * @return 头文件
     */
    Optional<FragmentFileHeaderProto> getFileHeaderProto(final XPath path);

    /**
     * 获取fragment头文件
     *
     * @param paths 片段路径数组
     * @return 头文件
     */
    Optional<FragmentFileHeaderProto>[] getFileHeadersProto(final XPath[] paths);

    /**
     * 返回指定chunk所在切片的序列号数组
     *
     * @param path   路径
     * @param chunks chunk数组
     * @return 切片的序列号数组
     */
    long[] getSliceSerials(final XPath path, final long... chunks);

    /**
     * 返回批量指定chunk所在切片的序列号数组
     *
     * @param paths  路径数组
     * @param chunks chunk 二维数组
     * @return 切片的序列号二维数组
     */
    long[][] getSlicesSerials(final XPath[] paths, final long[][] chunks);

    /**
     * 返回指定chunk在切片的序号索引
     *
     * @param path   路径
     * @param chunks chunk数组
     * @return 索引数组
     */
    int[] getSliceIndex(final XPath path, final long... chunks);

    /**
     * 返回批量指定chunk在切片的序号索引
     *
     * @param paths  路径数组
     * @param chunks chunk 二维数组
     * @return 切片的chunk索引数组
     */
    int[][] getSlicesIndexes(final XPath[] paths, final long[][] chunks);

    /**
     * 标记删除
     *
     * @param path   片段路径
     * @param chunks chunk数组
     */
    void markDelete(final XPath path, final long... chunks);

    /**
     * 检查磁盘路径是否有效
     *
     * @param diskPath 磁盘路径
     * @return 是否有效
     */
    boolean checkDiskPath(final String diskPath);
}
