/*
 * Holds one snap table's metadata as one table-level Metadata plus one Metadata per column, keyed
 * by the column's serial position. It round-trips to bytes through PersistUtils, with the stream
 * overloads of serialize and deserialize mirroring each other. Typed getters return Optional
 * values for table or column keys. The nested Builder gathers edits in SimpleMetadata builders: it
 * can copy an existing snapshot, merge others in with mergeLow, and clip entries to a table's
 * current columns. build then produces a new SnapTableMetadata.
 */
package com.lorbenex.polars.core.meta;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.PersistUtils;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.meta.Metadata.MetaKey;
import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;

import it.unimi.dsi.fastutil.ints.Int2ObjectAVLTreeMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.objects.ObjectIterator;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 不可变对象
 *
 * <p>底层采用扁平数据结构
 *
 * <p>扁平数据结构:
 *
 * <pre>
 *   T_Meta -> 1个meta
 *
 *   C_Meta -> [M] columnNumber
 *             [个数M] pair[columnSer,column_meta] pair[columnSer,column_meta] pair[columnSer,column_meta]
 * </pre>
 */
public class SnapTableMetadata {

  private static final Logger LOGGER = LoggerFactory.getLogger(SnapTableMetadata.class);

  /**
   * Table-wide attributes; always written first in the byte form.
   */
  private final Metadata tableMeta;
  /**
   * Per-column attributes keyed by Column.serialPosition, not by name or array index; the AVL tree
   * map keeps keys sorted, so serialization emits columns in ascending serial order.
   */
  private final Int2ObjectMap<Metadata> columnMetas;

  /**
   * Stores both arguments as given, without copying, so a caller must not change the map
   * afterwards if this object is to stay unchanged.
   */
  public SnapTableMetadata(Metadata tableMeta, Int2ObjectMap<Metadata> columnMetas) {
    this.tableMeta = tableMeta;
    this.columnMetas = columnMetas;
  }

  /**
   * 反序列化
   */
  public static SnapTableMetadata deserialize(byte[] data) throws IOException {
    // Hands the bytes to PersistUtils, which reads them through the stream overload below.
    return PersistUtils.deserialize(data, SnapTableMetadata::deserialize);
  }

  /**
   * Must read exactly what the stream serialize writes, in the same order: table meta, a var-int
   * count, then that many (serial, meta) pairs. A count of 0 gives an empty column map, and a
   * repeated serial in the data overwrites the earlier entry.
   */
  protected static SnapTableMetadata deserialize(ExtendedDataInputStream iin) throws IOException {
    final Metadata metadata = Metadata.decoding(iin);
    final Int2ObjectMap<Metadata> columnMetas = new Int2ObjectAVLTreeMap<>();
    final int size = iin.readVInt();
    for (int i = 0; i < size; i++) {
      final int key = iin.readVInt();
      final Metadata columnMeta = Metadata.decoding(iin);
      columnMetas.put(key, columnMeta);
    }
    return new SnapTableMetadata(metadata, columnMetas);
  }

  /**
   * Starts from an empty table builder and no column builders.
   */
  public static SnapTableMetadata.Builder createBuilder() {
    return new SnapTableMetadata.Builder();
  }

  /**
   * 序列化
   */
  public byte[] serialize() throws IOException {
    // Collects the stream overload's output into a byte array through PersistUtils.
    return PersistUtils.toByteArray(this::serialize);
  }

  /**
   * Example: table meta T with columns {3: A, 7: B} is written as T, var-int 2, 3, A, 7, B;
   * deserialize relies on this order.
   */
  protected void serialize(ExtendedDataOutputStream dout) throws IOException {
    tableMeta.encoding(dout);
    dout.writeVInt(columnMetas.size());
    final ObjectIterator<Int2ObjectMap.Entry<Metadata>> iterator = columnMetas.int2ObjectEntrySet().iterator();
    while (iterator.hasNext()) {
      final Int2ObjectMap.Entry<Metadata> next = iterator.next();
      dout.writeVInt(next.getIntKey());
      next.getValue().encoding(dout);
    }
  }


  public Optional<Long> getTableAttrLong(MetaKey key) {
    return tableMeta.getLong(key);
  }

  public Optional<Double> getTableAttrDouble(MetaKey key) {
    return tableMeta.getDouble(key);
  }

  public Optional<byte[]> getTableAttrBytes(MetaKey key) {
    return tableMeta.getBytes(key);
  }

  /**
   * A column with no entry for its serial yields Optional.empty() without consulting the key;
   * otherwise the column's own Metadata answers. The double and bytes getters below follow the
   * same rule.
   */
  public Optional<Long> getColumnAttrLong(Column column, MetaKey key) {
    final Metadata metadata = columnMetas.get(column.serialPosition);
    if (metadata == null) {
      return Optional.empty();
    }
    return metadata.getLong(key);
  }

  public Optional<Double> getColumnAttrDouble(Column column, MetaKey key) {
    final Metadata metadata = columnMetas.get(column.serialPosition);
    if (metadata == null) {
      return Optional.empty();
    }
    return metadata.getDouble(key);
  }

  public Optional<byte[]> getColumnAttrBytes(Column column, MetaKey key) {
    final Metadata metadata = columnMetas.get(column.serialPosition);
    if (metadata == null) {
      return Optional.empty();
    }
    return metadata.getBytes(key);
  }

  /**
   * Mutable counterpart: one SimpleMetadata builder for the table and one per column serial,
   * turned into a new SnapTableMetadata by build().
   */
  public static class Builder {

    private final SimpleMetadata.Builder tableBuilder;
    private final Int2ObjectMap<SimpleMetadata.Builder> columnMetaBuilder;

    public Builder() {
      tableBuilder = SimpleMetadata.createBuilder();
      columnMetaBuilder = new Int2ObjectAVLTreeMap<>();
    }

    /**
     * Uses the given builder and map directly, so later edits through this Builder change those
     * same objects.
     */
    public Builder(SimpleMetadata.Builder tableBuilder, Int2ObjectMap<SimpleMetadata.Builder> columnMetaBuilder) {
      this.tableBuilder = tableBuilder;
      this.columnMetaBuilder = columnMetaBuilder;
    }

    /**
     * Rebuilds an editable form of an existing snapshot: the table meta and each column meta are
     * turned into SimpleMetadata builders, stored in a new sorted map under the same serials.
     */
    public static Builder create(SnapTableMetadata metadata) {
      final SimpleMetadata.Builder tableBuilder = SimpleMetadata.Builder.create(metadata.tableMeta);
      final Int2ObjectMap<SimpleMetadata.Builder> columnMetaBuilder = new Int2ObjectAVLTreeMap<>();
      metadata.columnMetas.forEach(
          new BiConsumer<Integer, Metadata>() {
            @Override
            public void accept(Integer integer, Metadata metadata) {
              columnMetaBuilder.put(integer, SimpleMetadata.Builder.create(metadata));
            }
          });
      return new Builder(tableBuilder, columnMetaBuilder);
    }

    public Builder addTableLong(MetaKey key, long value) {
      this.tableBuilder.addLong(key, value);
      return this;
    }

    public Builder addTableDouble(MetaKey key, double value) {
      this.tableBuilder.addDouble(key, value);
      return this;
    }

    public Builder addTableString(MetaKey key, String value) {
      this.tableBuilder.addString(key, value);
      return this;
    }

    public Builder addTableBytes(MetaKey key, byte[] value) {
      this.tableBuilder.addBytes(key, value);
      return this;
    }

    public Builder addOrReplaceTableBytes(MetaKey key, byte[] value) {
      this.tableBuilder.addOrReplaceBytes0(key, value);
      return this;
    }

    public Builder addColumnLong(Column column, MetaKey key, long value) {
      final SimpleMetadata.Builder columnBuilder = getColumnBuilder(column);
      columnBuilder.addLong(key, value);
      return this;
    }

    /**
     * Goes through getColumnBuilder, which creates a builder when missing, so removing a key from
     * a column that had no metadata still adds an entry for that serial.
     */
    public Builder removeColumnKey(Column column, MetaKey key) {
      final SimpleMetadata.Builder columnBuilder = getColumnBuilder(column);
      columnBuilder.remove(key);
      return this;
    }

    public Builder removeTableKey(MetaKey key) {
      this.tableBuilder.remove(key);
      return this;
    }

    private SimpleMetadata.Builder getColumnBuilder(Column column) {
      return getColumnBuilder(column.serialPosition);
    }

    /**
     * Lazily creates an empty builder on first access; every add or remove for a column therefore
     * leaves an entry for its serial until clip drops it.
     */
    private SimpleMetadata.Builder getColumnBuilder(int columnSerial) {
      return columnMetaBuilder.computeIfAbsent(columnSerial, t -> new SimpleMetadata.Builder());
    }

    public Builder addColumnDouble(Column column, MetaKey key, double value) {
      final SimpleMetadata.Builder columnBuilder = getColumnBuilder(column);
      columnBuilder.addDouble(key, value);
      return this;
    }

    public Builder addColumnString(Column column, MetaKey key, String value) {
      final SimpleMetadata.Builder columnBuilder = getColumnBuilder(column);
      columnBuilder.addString(key, value);
      return this;
    }

    public Builder addColumnBytes(Column column, MetaKey key, byte[] value) {
      final SimpleMetadata.Builder columnBuilder = getColumnBuilder(column);
      columnBuilder.addBytes(key, value);
      return this;
    }

    public Builder addOrReplaceColumnBytes(Column column, MetaKey key, byte[] value) {
      final SimpleMetadata.Builder columnBuilder = getColumnBuilder(column);
      columnBuilder.addOrReplaceBytes0(key, value);
      return this;
    }

    /**
     * Merges a built snapshot in through SimpleMetadata's mergeLow, for the table and for each
     * column serial; serials not yet present here get a new builder first.
     */
    public Builder mergeLow(SnapTableMetadata metadata) {
      tableBuilder.mergeLow(metadata.tableMeta);
      metadata.columnMetas.forEach(
          (integer, columnMeta) -> {
            final SimpleMetadata.Builder columnBuilder = getColumnBuilder(integer.intValue());
            columnBuilder.mergeLow(columnMeta);
          });
      return this;
    }

    /**
     * Same merge as above but read from another Builder's table builder and column builders; the
     * source builder's map is only iterated.
     */
    public Builder mergeLow(Builder metadataBuilder) {
      tableBuilder.mergeLow(metadataBuilder.tableBuilder);
      metadataBuilder.columnMetaBuilder.forEach(
          (integer, builder) -> {
            final SimpleMetadata.Builder columnBuilder = getColumnBuilder(integer.intValue());
            columnBuilder.mergeLow(builder);
          });
      return this;
    }

    /**
     * 获取当前SnapTable下的列的序列号, 用于剔除不存在的列的元数据
     */
    public Builder clip(SnapTable table) {
      // Example: flat columns with serials 0 and 2 and builder entries for 0, 1 and 2 leave
      // entries 0 and 2; entry 1 is removed. Removal goes through the iterator so the map is not
      // changed behind the loop, and table-level metadata is not touched.
      final Column[] flatColumns = table.getFlatColumns();
      final Set<Integer> serials = new HashSet<>();
      Arrays.stream(flatColumns).forEach(c -> serials.add(c.serialPosition));
      final ObjectIterator<Int2ObjectMap.Entry<SimpleMetadata.Builder>> iterator = columnMetaBuilder.int2ObjectEntrySet().iterator();
      while (iterator.hasNext()) {
        final int intKey = iterator.next().getIntKey();
        if (!serials.contains(intKey)) {
          iterator.remove();
        }
      }
      return this;
    }

    /**
     * Builds each column builder into a fresh sorted map, then builds the table builder, and wraps
     * both in a new SnapTableMetadata.
     */
    public SnapTableMetadata build() {
      final ObjectIterator<Int2ObjectMap.Entry<SimpleMetadata.Builder>> iterator =
          columnMetaBuilder.int2ObjectEntrySet().iterator();
      final Int2ObjectMap<Metadata> columnMetas = new Int2ObjectAVLTreeMap<>();
      while (iterator.hasNext()) {
        final Int2ObjectMap.Entry<SimpleMetadata.Builder> next = iterator.next();
        columnMetas.put(next.getIntKey(), next.getValue().build());
      }
      return new SnapTableMetadata(tableBuilder.build(), columnMetas);
    }
  }
}
