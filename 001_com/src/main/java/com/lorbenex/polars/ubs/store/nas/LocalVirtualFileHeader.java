/*
 * Adapts a file header message from the server to the FragmentFileHeader interface. Only the
 * status flag, the slice limit and the creation time come from the message. The count-increment
 * and close hooks do nothing, and the getters for counts, timestamps and info throw
 * UnsupportedOperationException. The nested Format class gives the byte layout of a serialized
 * header: a four-byte marker, then a version int, a data-length int and the data.
 */
package com.lorbenex.polars.ubs.store.nas;

import com.lorbenex.polars.ubs.proto.FragmentFileHeaderProto;
import com.lorbenex.polars.ubs.proto.FragmentLocalFileStatusProto;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 虚拟文件头信息，数据来自{@code FragmentFileHeaderProto}
 */
public class LocalVirtualFileHeader implements FragmentFileHeader {
  /**
   * The value is 1, written in binary.
   */
  public static final int CURRENT_VERSION = 0b1;
  /**
   * Four-byte marker written at offset 0 of the layout described by Format.
   */
  public static final byte[] MAGIC_DATA = new byte[]{(byte) 0xF4, (byte) 0x22, (byte) 0xAA, (byte) 0x8E};
  private static final Logger LOGGER = LoggerFactory.getLogger(LocalVirtualFileHeader.class);
  private final FragmentFileHeaderProto headerProto;

  private LocalVirtualFileHeader(FragmentFileHeaderProto headerProto) {
    this.headerProto = headerProto;
  }

  public static LocalVirtualFileHeader create(FragmentFileHeaderProto headerProto) {
    return new LocalVirtualFileHeader(headerProto);
  }

  @Override
  public boolean isAvailable() {
    // Tests the status flag for equality, so the file counts as available only with exactly the
    // available status, and deleted only with exactly the delete status.
    return headerProto.getFlag() == FragmentLocalFileStatusProto.FRAGMENT_AVAILABLE;
  }

  @Override
  public boolean isDelete() {
    return headerProto.getFlag() == FragmentLocalFileStatusProto.FRAGMENT_DELETE;
  }

  @Override
  public int getSliceLimit() {
    return headerProto.getSliceLimit();
  }

  @Override
  public long getCreateTimestamp() {
    return headerProto.getCreateTimestamp();
  }

  @Override
  public void appendInfo(String info) {
    // 忽略
  }

  @Override
  public String getInfo() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void increaseReadCount() {
    // 忽略，无需记录
  }

  @Override
  public long getReadCount() {
    throw new UnsupportedOperationException();
  }

  @Override
  public long getLastOpenReadTimestamp() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void increaseWriteCount() {
    // 忽略
  }

  @Override
  public long getWriteCount() {
    throw new UnsupportedOperationException();
  }

  @Override
  public long getLastOpenWriteTimestamp() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void increaseGcCount() {
    // 忽略，无需记录
  }

  @Override
  public long getGcCount() {
    throw new UnsupportedOperationException();
  }

  @Override
  public long getLastOpenGcTimestamp() {
    throw new UnsupportedOperationException();
  }

  @Override
  public long getLastCloseGcTimestamp() {
    throw new UnsupportedOperationException();
  }

  @Override
  public FragmentLocalFileStatusProto getFlag() {
    return headerProto.getFlag();
  }

  @Override
  public long getLastCloseWriteTimestamp() {
    throw new UnsupportedOperationException();
  }

  @Override
  public long getLastCloseReadTimestamp() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void closeRead() {
    // 忽略
  }

  @Override
  public void closeWrite() {
    // 忽略
  }

  @Override
  public void closeGc() {
    // 忽略
  }

  /**
   * Offsets follow one another: the marker runs from 0 to 4, the version from 4 to 8 and the data
   * length from 8 to 12, so the data starts at 12.
   */
  public static class Format {
    public static int MAGIC_OFFSET = 0;
    public static int MAGIC_LENGTH = MAGIC_DATA.length;
    public static int VERSION_OFFSET = MAGIC_OFFSET + MAGIC_LENGTH;
    public static int VERSION_LENGTH = Integer.BYTES;
    public static int DATA_LENGTH_OFFSET = VERSION_OFFSET + VERSION_LENGTH;
    public static int DATA_LENGTH_LENGTH = Integer.BYTES;
    public static int DATA_OFFSET = DATA_LENGTH_OFFSET + DATA_LENGTH_LENGTH;
  }
}
