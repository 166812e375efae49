package com.lorbenex.polars.ubs.store.nas.server;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.ubs.proto.FragmentFileHeaderProto;

import java.util.Map;
import java.util.Optional;

/**
 * 片段级别的数据操作
 */
public interface Fragment {

    /**
     * 对应的文件头proto
     *
     * @return 文件头proto
     */
    FragmentFileHeaderProto getFileHeaderProto();

    /**
     * chunk和切片的映射关系
     *
     * @return chunkID to 切片号
     */
    Map<Long, Long> getChunkId2SliceSerial();

    /**
     * Maps each chunk ID to its index within the slice that holds it.
     */
    Map<Long, Integer> getChunkId2SliceIndex();

    /**
     * 可用切片的名称和序列号映射关系
     *
     * @return 可用切片名称和序列号的映射关系
     */
    Map<Long, String> getAvailableSerial2SliceName();

    /**
     * 返回序列号对应的数据流切片
     *
     * @param serial 序列号
     * @return 数据流切片
     */
    Optional<FragmentSlice> getSlice(final long serial);

    /**
     * 获取片段信息的元信息
     *
     * @return 片段信息的元信息
     */
    XPath getFragmentInfoMeta();

    /**
     * 获取Slice信息的元信息
     *
     * @return Slice信息的元信息
     */
    XPath getSliceInfoMeta();

    /**
     * 返回指定chunk所在切片的序列号数组
     *
     * @param chunks chunk数组
     * @return 切片的序列号数组
     */
    long[] getSliceSerials(long... chunks);

    /**
     * 不准确的获取sliceSerial
     *
     * @param chunks chunk数组
     * @return slice serial
     */
    long[] getSliceSerials0(long... chunks);

    /**
     * 返回指定chunk在切片的序号索引
     *
     * @param chunks chunk数组
     * @return 索引数组
     */
    int[] getSliceIndex(long... chunks);

    /**
     * 不准确的获取sliceIndex
     *
     * @param chunks chunk数组
     * @return slice index
     */
    int[] getSliceIndex0(long... chunks);

    /**
     * 申请序列号
     *
     * @return 序列号
     */
    long applySerial();

    /**
     * 申请切片名称
     *
     * @return 切片名称
     */
    String applySliceName();
}
