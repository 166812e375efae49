/*
 * Static helpers shared across the engine. A single static Kryo instance turns objects into bytes
 * and back, and plan nodes travel through it inside a PlanNodeWrapper into an ExtendedData stream.
 * The other helpers cover long-array bitmaps, byte and type comparison, building blocks from row
 * arrays, and type conversion between block metadata and snapshot tables. The nested classes
 * select and merge block columns, and they walk plan trees to collect data sources. The Kryo
 * instance is the only mutable shared state, and the two synchronized serialize methods take the
 * class lock before touching it.
 */
package com.lorbenex.polars.utils;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.lorbenex.polars.block.planner.plan.DataSourceNode;
import com.lorbenex.polars.block.planner.plan.InternalPlanVisitor;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodePrinter;
import com.lorbenex.polars.block.planner.plan.PolarsTableSource;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.io.BlockQueue;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockBuilder;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.ColumnMeta;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.Variable;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.DataColumnSerde;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.utils.Platform;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.spi.field.context.DictionaryHandle;

import de.javakaffee.kryoserializers.guava.ImmutableListSerializer;
import de.javakaffee.kryoserializers.guava.ImmutableMapSerializer;
import de.javakaffee.kryoserializers.guava.ImmutableMultimapSerializer;
import de.javakaffee.kryoserializers.guava.ImmutableSetSerializer;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

import org.jetbrains.annotations.NotNull;
import org.objenesis.strategy.StdInstantiatorStrategy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.helpers.MessageFormatter;

import static com.lorbenex.polars.report.common.base.Preconditions.checkArgument;
import static com.lorbenex.polars.report.common.base.Preconditions.checkNotNull;

public class Utils {

    private static final Logger LOGGER = LoggerFactory.getLogger(Utils.class);


    /**
     * One instance, configured once by the static block below and used by serializeKryo,
     * deserializeKryo and the plan-node methods built on them.
     */
    public static Kryo kryo = new Kryo();

    static {
        // Kryo first tries a no-arg constructor and otherwise falls back to Objenesis, which
        // creates instances without running a constructor, so classes with no no-arg constructor
        // can still be read back.
        kryo.setInstantiatorStrategy(new Kryo.DefaultInstantiatorStrategy(new StdInstantiatorStrategy()));
        // Registers dedicated serializers for immutable list, set, map and multimap types, so Kryo
        // can rebuild these read-only collections on read instead of filling them through add or
        // put.
        ImmutableListSerializer.registerSerializers(kryo);
        ImmutableSetSerializer.registerSerializers(kryo);
        ImmutableMapSerializer.registerSerializers(kryo);
        ImmutableMultimapSerializer.registerSerializers(kryo);
    }

    /**
     * Integer turn to byte in big_endian way
     *
     * @param a the int value
     * @return encoded byte[4] array for int
     */
    public static byte[] toBytes(int a) {
        // Most significant byte first: 0x01020304 becomes {1, 2, 3, 4}, and -1 becomes four 0xFF
        // bytes.
        return new byte[]{(byte) (a >> 24), (byte) (a >> 16), (byte) (a >> 8), (byte) a};
    }

    //@WARN KRYO IS NOT THREAD SAFE.
    public synchronized static byte[] serializeKryo(Object object) {
        Output output = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        output = new Output(baos);
        kryo.writeObject(output, object);
        // Output buffers internally, so flush must run before toByteArray or the tail of the data
        // is lost.
        output.flush();
        return baos.toByteArray();
    }

    @Deprecated
    public static String desc(PlanNode node) {
        byte[] chars = PlanNodePrinter.preOrder(node).toString().getBytes();
        Checksum checksum = new CRC32();
        checksum.update(chars, 0, chars.length);
        return String.valueOf(checksum.getValue());
    }

    /**
     * Normalizes to forward slashes only when the platform separator is a backslash, so a Windows
     * path a\b becomes a/b. Elsewhere the path string is returned unchanged.
     */
    public static String toPathString(Path path) {
        if (File.separator.equals("\\")) {
            return path.toString().replace("\\", "/");
        } else {
            return path.toString();
        }
    }

    //@WARN KRYO IS NOT THREAD SAFE.
    public synchronized static <T> T deserializeKryo(byte[] bytes, Class<T> clazz) {
        Input input = null;
        try {
            input = new Input(new ByteArrayInputStream(bytes));
            return kryo.readObject(input, clazz);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (input != null) {
                input.close();
            }
        }
    }

    /**
     * The copy is one level deep: each inner row gets a fresh array of its own length, so changing
     * the clone never changes the source rows.
     */
    public static long[][] copy(long[][] bitmap) {
        checkNotNull(bitmap);
        long[][] clone = new long[bitmap.length][];

        for (int i = 0; i < bitmap.length; i++) {
            clone[i] = Arrays.copyOf(bitmap[i], bitmap[i].length);
        }

        return clone;
    }

    /**
     * Returns a new outer array without row c while the remaining rows keep their order. Example:
     * rows [a,b,c,d] with c=1 give [a,c,d]. Only row references are copied, so the kept rows are
     * shared with the input. c must satisfy 0 <= c < length.
     */
    public static long[][] trim(long[][] bitmap, int c) {
        checkNotNull(bitmap);
        checkArgument(bitmap.length > c);
        checkArgument(c >= 0);

        long[][] target = new long[bitmap.length - 1][];

        if (c == 0) {
            System.arraycopy(bitmap, 1, target, 0, bitmap.length - 1);
        } else if (c == bitmap.length - 1) {
            System.arraycopy(bitmap, 0, target, 0, bitmap.length - 1);
        } else {
            // General case in two copies: the rows before c stay at the same positions, and the
            // rows after c move down by one.
            System.arraycopy(bitmap, 0, target, 0, c);
            System.arraycopy(bitmap, c + 1, target, c, bitmap.length - (c + 1));
        }

        return target;
    }

    /**
     * Same removal as the two-dimensional version but on single values: [5,6,7] with c=2 gives
     * [5,6].
     */
    public static long[] trim(long[] bitmap, int c) {
        checkNotNull(bitmap);
        checkArgument(bitmap.length > c);
        checkArgument(c >= 0);

        long[] target = new long[bitmap.length - 1];

        if (c == 0) {
            System.arraycopy(bitmap, 1, target, 0, bitmap.length - 1);
        } else if (c == bitmap.length - 1) {
            System.arraycopy(bitmap, 0, target, 0, bitmap.length - 1);
        } else {
            System.arraycopy(bitmap, 0, target, 0, c);
            System.arraycopy(bitmap, c + 1, target, c, bitmap.length - (c + 1));
        }

        return target;
    }

    /**
     * Linear scan comparing row contents with Arrays.equals. Returns the first matching position,
     * or -1 when no row matches.
     */
    public static int pickIndex(long[][] bitmap, long[] b) {
        for (int i = 0; i < bitmap.length; i++) {
            if (Arrays.equals(bitmap[i], b)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Shortens long arrays for logs by keeping retain/2 values from each end and putting the total
     * length in the middle. Example: length 10 and retain 4 give "[b0, b1, ...c10... b8, b9]". An
     * odd retain rounds down, so 5 also shows four values. Arrays no longer than retain are
     * printed in full.
     */
    public static String compactToString(long[] bitmap, int retain) {
        checkArgument(retain >= 2);
        if (bitmap.length <= retain) {
            return Arrays.toString(bitmap);
        } else {
            StringBuffer sb = new StringBuffer("[");
            int len = bitmap.length;

            for (int i = 0; i < retain / 2; i++) {
                sb.append(bitmap[i]).append(", ");
            }
            sb.append("...").append("c").append(len).append("... ");
            // Counts i down so the tail values come out in their original order, and the separator
            // is left off after the last one.
            for (int i = retain / 2 - 1; i >= 0; i--) {
                sb.append(bitmap[len - 1 - i]);
                if (i != 0) {
                    sb.append(", ");
                }
            }

            return sb.append("]").toString();
        }
    }


    /**
     * Prints each entry as key=value and cuts any value longer than retainCharSize. With
     * retainCharSize 3, "abcdef" becomes "abc...". A null value prints as "null".
     */
    public static <K, V> String toString(Set<Map.Entry<K, V>> entries, int retainCharSize) {

        checkArgument(retainCharSize > 1);

        StringBuilder sb = new StringBuilder("[");

        entries.forEach(new Consumer<Map.Entry<K, V>>() {

            // The anonymous consumer holds its own counter, so it can leave the separator off
            // after the last entry by comparing the counter with the set size.
            int count = 0;

            @Override
            public void accept(Map.Entry<K, V> kvEntry) {
                sb.append(kvEntry.getKey()).append("=");
                Object v = kvEntry.getValue();
                String value = "";

                if (v != null) {
                    String vs = v.toString();

                    if (vs.length() > retainCharSize) {
                        value = vs.substring(0, retainCharSize) + "...";
                    } else {
                        value = vs;
                    }
                } else {
                    value = "null";
                }

                sb.append(value);
                count++;

                if (count < entries.size())
                    sb.append(", ");
            }
        });

        return sb.append("]").toString();
    }

    /**
     * Concatenation into a new array: [1,2] and [3] give [1,2,3].
     */
    public static long[] append(long[] one, long[] the) {
        long[] target = new long[one.length + the.length];
        System.arraycopy(one, 0, target, 0, one.length);
        System.arraycopy(the, 0, target, one.length, the.length);

        return target;
    }

    /**
     * Gives every row a new array one element longer, with the value at the end: rows [1],[2,3]
     * and 9 give [1,9],[2,3,9]. The input rows are left unchanged.
     */
    public static long[][] append(long[][] one, long the) {
        long[][] target = new long[one.length][];

        for (int i = 0; i < one.length; i++) {
            int len = one[i].length + 1;
            target[i] = new long[len];
            System.arraycopy(one[i], 0, target[i], 0, one[i].length);
            target[i][len - 1] = the;
        }

        return target;
    }

    public static DataColumnBuilder create(final DataType dataType) {
        return DataColumnCreator.create(dataType);
    }

    public static DataColumnBuilder create(final FieldType dataType) {
        return DataColumnCreator.create(dataType);
    }

    public static DataColumnBuilder[] createBuilders(BlockMeta blockMeta, int[] pickCols, boolean[] needBuilder, int limitRows) {
        throw new UnsupportedOperationException();
    }

    public static DataColumnBuilder create(final DataType dataType, int initialSize) {
        return DataColumnCreator.create(dataType, initialSize);
    }

    public static DataColumnBuilder create(FieldType dataType, int initialSize) {
        return DataColumnCreator.create(dataType, initialSize);
    }

    public static DataColumnBuilder createBuilder(DataType dataType, int initialSize) {
        return DataColumnCreator.create(dataType, initialSize);
    }

    /**
     * Arrays of different lengths are unequal. Otherwise the full length is compared through the
     * chunked overload below.
     */
    public static boolean equals(byte[] a1, byte[] a2) {
        if (a1.length == a2.length) {
            return equals(a1, a2, a2.length);
        } else {
            return false;
        }
    }

    /**
     * Compares the first compareLen bytes of both arrays. It reads 8 bytes at a time with
     * Platform.getLong, then 4 at a time with getInt, then single bytes, starting at
     * Platform.BYTE_ARRAY_OFFSET. With compareLen 13 that is one long, one int and one byte. If
     * either array is shorter than compareLen, the result is false.
     */
    public static boolean equals(byte[] a1, byte[] a2, int compareLen) {

        if (a1.length >= compareLen && a2.length >= compareLen) {
            int n = compareLen;
            int i = Platform.BYTE_ARRAY_OFFSET;

            for (; n >= 8; n -= 8) {
                if (Platform.getLong(a1, i) != Platform.getLong(a2, i)) {
                    return false;
                }
                i += 8;
            }

            for (; n >= 4; n -= 4) {
                if (Platform.getInt(a1, i) != Platform.getInt(a2, i)) {
                    return false;
                }
                i += 4;
            }

            for (; n > 0; n--) {
                if (Platform.getByte(a1, i) != Platform.getByte(a2, i)) {
                    return false;
                }
                i++;
            }
            return true;
        }
        return false;

    }

    /**
     * Maps each target name to its position among the source names. Every source position whose
     * name equals the target is added, so sources {a,b,a} and target {a} give [0,2]. A target with
     * no match throws IllegalArgumentException naming the field and listing the sources.
     */
    public static int[] fetchColumnIndex(String[] srcFieldNames, String[] targetFieldNames) {
        IntList index = new IntArrayList();

        for (int i = 0; i < targetFieldNames.length; i++) {
            boolean find = false;
            for (int j = 0; j < srcFieldNames.length; j++) {
                if (Objects.equals(targetFieldNames[i], srcFieldNames[j])) {
                    index.add(j);
                    find = true;
                }
            }
            if (!find) {
                throw new IllegalArgumentException(
                        String.format(
                                "target field name:[%s] dismiss in src fields:%s",
                                targetFieldNames[i],
                                Arrays.toString(srcFieldNames)
                        )
                );
            }
        }
        return index.toIntArray();
    }

    /**
     * Builds a typed array of the same component type holding target[index[i]]. A null or empty
     * target is returned as is, whatever index holds.
     */
    public static <T> T[] pickArrayWithIndex(T[] target, int[] index) {
        if (target == null || target.length == 0) {
            return target;
        } else {
            T[] result = (T[]) Array.newInstance(target.getClass().getComponentType(), index.length);
            for (int i = 0; i < index.length; i++) {
                result[i] = target[index[i]];
            }
            return result;
        }
    }

    /**
     * Fills SLF4J-style {} placeholders in order, so format("a={} b={}", 1, 2) gives "a=1 b=2".
     */
    public static String format(String info, Object... paras) {
        return MessageFormatter.arrayFormat(info, paras).getMessage();
    }

    /**
     * Writes each column through DataColumnSerde into its own byte array, so slot i of the result
     * holds column i. The loop runs over the block's data types, so there must be one column per
     * type.
     */
    public static byte[][] serializeBlock(Block block) throws IOException {
        DataColumn[] dataColumns = block.getDataColumns();
        DataType[] dataTypes = block.getDataTypes();
        byte[][] result = new byte[dataTypes.length][];
        for (int i = 0; i < dataTypes.length; i++) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataColumnSerde.serialize(dataColumns[i], byteArrayOutputStream);
            result[i] = byteArrayOutputStream.toByteArray();
        }
        return result;
    }

    /**
     * Adds the suffix to the last name segment and keeps the parent. For example, dir/data with
     * .tmp gives dir/data.tmp, and a path with no parent gives just data.tmp.
     */
    public static XPath appendSuffix(XPath source, String suffix) {
        XPath parent = source.getParent();
        if (parent != null) {
            return parent.resolve(source.getFileName().toString() + suffix);
        } else {
            return XPath.get(source.getFileName().toString() + suffix);
        }
    }

    public static byte[] covert(String v) {
        return v.getBytes(StandardCharsets.UTF_8);
    }

    public static String covert(byte[] v) {
        return new String(v, StandardCharsets.UTF_8);
    }

    /**
     * 判断runtimeBlock是否包含于compileTypes
     *
     * @param runtimeBlock 运行时的列
     * @param compileTypes 编译期的列
     */
    public static void checkTypesCompatible(DataColumn[] runtimeBlock, DataType[] compileTypes) {
        // Both arrays must list columns in the same order and be the same length. Otherwise
        // checkArgument fails before any type is compared.
        Preconditions.checkArgument(runtimeBlock.length == compileTypes.length);
        for (int r = 0; r < runtimeBlock.length; ++r) {
            DataType runtimeType = runtimeBlock[r].getDataType();
            DataType compileType = compileTypes[r];
            if (!compileType.equals(runtimeType)) {
                // a nullable compile type also accepts its non-nullable inner type
                if (!DataTypes.isNullable(compileType) ||
                        DataTypes.isNullable(runtimeType) || !compileType.getInnerDataType().equals(runtimeType)) {
                    throw new IllegalArgumentException(String.format("类型不兼容 runtimeType=%s compileType=%s", runtimeType, compileType));
                }
            }
        }
    }

    /**
     * Reads one array written by serializePlanNode and unpacks the plan from its wrapper. The two
     * methods must be used as a pair on the same stream.
     */
    public static PlanNode deserializePlanNode(ExtendedDataInputStream dii) throws IOException {
        byte[] bytes = dii.readArray();
        PlanNodeWrapper planNodeWrapper = Utils.deserializeKryo(bytes, PlanNodeWrapper.class);
        return planNodeWrapper.planNode;
    }

    public static void serializePlanNode(PlanNode planNode, ExtendedDataOutputStream doo) throws IOException {
        // The plan is wrapped before serializing so that Kryo always writes and reads the same
        // concrete class, PlanNodeWrapper, whatever the plan's own type is.
        doo.writeArray(Utils.serializeKryo(new PlanNodeWrapper(planNode)));
    }

    /**
     * Scans back from the end to the last '$' or '.', so a.b.Outer$Inner gives Inner and a.b.Cls
     * gives Cls. A name with neither character is returned whole.
     */
    public static String trimTypeName(Class clazz) {
        String cn = clazz.getName();
        int i = cn.length();

        while (--i >= 0) {
            if (cn.charAt(i) == '$' || cn.charAt(i) == '.') {
                return cn.substring(i + 1);
            }
        }

        return cn;
    }

    /**
     * True when the name still has characters after trimming whitespace. A name of only spaces
     * gives false.
     */
    public static Boolean isModifiedTableName(@NotNull String tableName) {
        return !tableName.trim().equals("");
    }

    public static boolean beginsWith(UTF8String v1, UTF8String v2) {
        return v1.startsWith(v2);
    }

    public static boolean endsWith(UTF8String v1, UTF8String v2) {
        return v1.endsWith(v2);
    }

    public static boolean contains(UTF8String v1, UTF8String v2) {
        return v1.contains(v2);
    }

    /**
     * Returns false at once when the counts differ. Otherwise each column's data type must match
     * the expected type in the same position.
     */
    public static boolean columnsTypeMatch(Column[] columns, DataType[] expectDataTypes) {
        if (columns.length != expectDataTypes.length) {
            return false;
        } else {
            for (int i = 0; i < columns.length; i++) {
                if (!dataTypeMatch(columns[i].type.getDataType(), expectDataTypes[i])) {
                    return false;
                }
            }
        }
        return true;
    }


    public static boolean dataTypeMatch(DataType[] dataTypes, DataType[] expectDataTypes) {
        if (dataTypes.length != expectDataTypes.length) {
            return false;
        } else {
            for (int i = 0; i < dataTypes.length; i++) {
                if (!dataTypeMatch(dataTypes[i], expectDataTypes[i])) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Argument order matters: the first type is the one provided and the second is the one
     * accepted, as passed to FieldTypes.dataTypeMatch.
     */
    public static boolean dataTypeMatch(DataType provideType, DataType acceptType) {
        return FieldTypes.dataTypeMatch(provideType, acceptType);
    }

    /**
     * Compares names position by position with Objects.equals, so two null names are treated as
     * equal.
     */
    public static boolean columnsNameMatch(Column[] columns, String[] expectNames) {
        if (columns.length != expectNames.length) {
            return false;
        } else {
            for (int i = 0; i < columns.length; i++) {
                if (!Objects.equals(columns[i].name, expectNames[i])) {
                    return false;
                }
            }
        }
        return true;
    }

    public static List<VariableReferenceExpression> covert2Expression(BlockMeta meta) {
        // Turns each metadata entry into a variable reference with the same name and field type,
        // keeping the column order.
        return meta.stream().map(m -> new VariableReferenceExpression(m.getName(), m.getFieldType())).collect(Collectors.toList());
    }

    /**
     * Writes the message to both stdout and stderr so it reaches either log, then ends the JVM
     * with the given status code.
     */
    public static void exit(int code, String info) {
        System.out.println("Polars server exit now.info:");
        System.out.println(info);
        System.err.println("Polars server exit now.info:");
        System.err.println(info);
        System.exit(code);
    }

    /**
     * Same reference or both null gives true, and only one null gives false. Otherwise the sizes
     * must match and list1 must contain every element of list2. Order is not compared, so [a,b]
     * equals [b,a].
     */
    public static boolean isEqualsList(List list1, List list2) {
        if (list1 == list2) {
            return true;
        } else if (list1 == null || list2 == null) {
            return false;
        } else if (list1.size() != list2.size()) {
            return false;
        } else {
            if (list1.containsAll(list2)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * A null row ends the current block and is itself skipped. The inner loop advances the shared
     * index i, so the rows between nulls go into one block. Example: rows {r0, r1, null, r3} give
     * two blocks, [r0,r1] and [r3].
     */
    public static BlockQueue getBlockQueue(List<? extends Variable> headers, Object[][] values) {
        BlockQueue ret = new BlockQueue();
        BlockBuilder blockBuilder;

        for (int i = 0; i < values.length; i++) {
            blockBuilder = BlockBuilder.create(headers);
            Object[] rowValue = values[i];
            while (rowValue != null) {
                blockBuilder.appendRow(rowValue);

                // Breaks at the last row so the index never runs past the end of values.
                if (i == values.length - 1) {
                    break;
                } else {
                    rowValue = values[++i];
                }
            }

            ret.add(blockBuilder.build());
        }
        return ret;
    }

    /**
     * Uses the same row grouping as getBlockQueue, but creates a new builder for each group and
     * returns only the last one. So rows {r0, null, r2} give a block holding only r2. Empty values
     * fail the checkArgument below.
     */
    public static Block getBlock(List<? extends Variable> headers, Object[][] values) {
        Map<Field, DictionaryHandle> cache = new HashMap<>();
        BlockBuilder blockBuilder = null;
        for (int i = 0; i < values.length; i++) {
            blockBuilder = BlockBuilder.create(headers);
            Object[] rowValue = values[i];
            while (rowValue != null) {
                blockBuilder.appendRow(rowValue);
                if (i == values.length - 1) {
                    break;
                } else {
                    rowValue = values[++i];
                }
            }
            cache.forEach((field, dictionaryHandle) -> {
                dictionaryHandle.finishWriteAndStore();
            });
        }
        Preconditions.checkArgument(blockBuilder != null, "Can't init BlockBuilder");
        return blockBuilder.build();
    }

    /**
     * Holds the plan as the single root object that Kryo writes and reads. The no-arg constructor
     * lets Kryo create it during reading.
     */
    public static class PlanNodeWrapper {
        public PlanNode planNode;

        public PlanNodeWrapper(PlanNode planNode) {
            this.planNode = planNode;
        }

        public PlanNodeWrapper() {
        }
    }


    public static class TableSnap {

        /**
         * True when the snapshot has a column of that name and its type equals the given column's
         * type. Any other column attributes are ignored.
         */
        public static boolean containByNameAndType(SnapTable snapTable, Column column) {
            Optional<Column> snapTableColumn = snapTable.getColumn(column.name);
            return snapTableColumn.isPresent() && snapTableColumn.get().type.equals(column.type);
        }

        /**
         * Looks up the column by name, then requires the whole column to be equal, not only the
         * type.
         */
        public static boolean contain(SnapTable snapTable, Column column) {
            Optional<Column> snapTableColumn = snapTable.getColumn(column.name);
            return snapTableColumn.isPresent() && Objects.equals(snapTableColumn.get(), column);
        }

        public static String toString(SnapTable snapTable) {
            // Renders the table as tablespace.name(version).
            return snapTable.tablespace + "." + snapTable.name + "(" + snapTable.version + ")";
        }

        /**
         * Adds the column position to every name so that repeated names become distinct. Columns
         * id and name become id0 and name1, and types are passed through ensureLz4. The primary
         * key is rebuilt as the first name plus 0, so it always points at the first column.
         */
        public static SnapTable.Builder covertUniqueName(BlockMeta blockMeta) {
            SnapTable.Builder builder = SnapTable.builder();
            int serial = 0;
            for (int i = 0; i < blockMeta.size(); i++) {
                builder.column(blockMeta.getName(i) + serial++, FieldTypes.ensureLz4(blockMeta.getFieldType(i)));
            }
            builder.primaryKey(blockMeta.getName(0) + 0);
            return builder;
        }

        /**
         * Keeps the original names, converts every type with ensureUncompress and uses the first
         * column as the primary key.
         */
        public static SnapTable.Builder covertUncompress(BlockMeta blockMeta) {
            SnapTable.Builder builder = SnapTable.builder();
            for (int i = 0; i < blockMeta.size(); i++) {
                builder.column(blockMeta.getName(i), FieldTypes.ensureUncompress(blockMeta.getFieldType(i)));
            }
            builder.primaryKey(blockMeta.getName(0));
            return builder;
        }

        /**
         * Same as covertUncompress, but each type goes through ensureLz4 instead.
         */
        public static SnapTable.Builder covert(BlockMeta blockMeta) {
            SnapTable.Builder builder = SnapTable.builder();
            for (int i = 0; i < blockMeta.size(); i++) {
                builder.column(blockMeta.getName(i), FieldTypes.ensureLz4(blockMeta.getFieldType(i)));
            }
            builder.primaryKey(blockMeta.getName(0));
            return builder;
        }
    }

    public static class BlockMetaUtils {
        /**
         * Builds metadata from the snapshot's originColumns in their order, with each type passed
         * through ensureUncompress.
         */
        public static BlockMeta covert(SnapTable snapTable) {
            return BlockMeta.create(Arrays.stream(snapTable.originColumns).map(c -> new ColumnMeta(c.name, FieldTypes.ensureUncompress(c.type))).collect(Collectors.toList()));
        }

        public static BlockMeta covertUncompress(SnapTable snapTable) {
            return BlockMeta.create(Arrays.stream(snapTable.originColumns).map(c -> new ColumnMeta(c.name, FieldTypes.ensureUncompress(c.type))).collect(Collectors.toList()));
        }

        /**
         * Creates new metadata holding the entries at the given positions in that order. An index
         * may repeat, and then that column appears twice.
         */
        public static BlockMeta pickColumns(BlockMeta blockMeta, int[] columnIndex) {
            checkNotNull(columnIndex);
            checkNotNull(blockMeta);
            Variable[] variables = new Variable[columnIndex.length];

            for (int i = 0; i < columnIndex.length; i++) {
                variables[i] = blockMeta.get(columnIndex[i]);
            }

            return BlockMeta.create(variables);
        }
    }

    public static class BlockUtils {

        /**
         * Selects and reorders columns without copying the data: the picked DataColumn references
         * are shared with the source block, and the row count is kept. Metadata is built from the
         * same indexes, so names and data stay lined up.
         */
        public static Block pickColumns(Block data, int... columnIndex) {
            checkNotNull(columnIndex);
            checkNotNull(data);
            DataColumn[] dataColumns = data.getDataColumns();
            DataColumn[] dataColumnsPicked = new DataColumn[columnIndex.length];
            BlockMeta blockMeta = BlockMetaUtils.pickColumns(data.getBlockMeta(), columnIndex);

            for (int i = 0; i < columnIndex.length; i++) {
                dataColumnsPicked[i] = dataColumns[columnIndex[i]];
            }

            return new SimpleBlock(data.getRowSize(), blockMeta, dataColumnsPicked);
        }

        /**
         * Resolves each name to a position, then delegates to the index version. The inner loop
         * does not stop at the first match, so with duplicate names the last position wins. A
         * missing name fails the checkArgument.
         */
        public static Block pickColumns(Block data, String... columnName) {

            int[] index = new int[columnName.length];
            Arrays.fill(index, -1);
            BlockMeta blockMeta = data.getBlockMeta();

            for (int k = 0; k < columnName.length; k++) {
                for (int i = 0; i < blockMeta.size(); i++) {
                    Variable variable = blockMeta.get(i);

                    if (Objects.equals(variable.getName(), columnName[k])) {
                        index[k] = i;
                    }
                }

                checkArgument(index[k] != -1, "The column:[%s] not exist in block:[%s]", columnName[k], blockMeta);
            }

            return pickColumns(data, index);
        }

        /**
         * Places the columns of second after those of first, with types, names and data columns
         * concatenated in the same order. Both blocks must have the same row count. Column data is
         * shared, not copied.
         */
        public static Block mergeBlock(Block first, Block second) {
            checkNotNull(first);
            checkNotNull(second);

            checkArgument(first.getRowSize() == second.getRowSize());

            FieldType[] fieldTypesA = first.getBlockMeta().fieldTypes();
            FieldType[] fieldTypesB = second.getBlockMeta().fieldTypes();

            FieldType[] mergedTypes = new FieldType[fieldTypesA.length + fieldTypesB.length];
            System.arraycopy(fieldTypesA, 0, mergedTypes, 0, fieldTypesA.length);
            System.arraycopy(fieldTypesB, 0, mergedTypes, fieldTypesA.length, fieldTypesB.length);

            String[] columnNamesA = first.getColumnNames();
            String[] columnNamesB = second.getColumnNames();

            String[] columnNamesMerged = new String[columnNamesA.length + columnNamesB.length];
            System.arraycopy(columnNamesA, 0, columnNamesMerged, 0, columnNamesA.length);
            System.arraycopy(columnNamesB, 0, columnNamesMerged, columnNamesA.length, columnNamesB.length);

            DataColumn[] dataColumnsA = first.getDataColumns();
            DataColumn[] dataColumnsB = second.getDataColumns();

            DataColumn[] dataColumnsMerged = new DataColumn[dataColumnsA.length + dataColumnsB.length];
            System.arraycopy(dataColumnsA, 0, dataColumnsMerged, 0, dataColumnsA.length);
            System.arraycopy(dataColumnsB, 0, dataColumnsMerged, dataColumnsA.length, dataColumnsB.length);

            return new SimpleBlock(first.getRowSize(), mergedTypes, columnNamesMerged, dataColumnsMerged);
        }
    }

    public static class PlanNodeUtils {

        /**
         * Walks the plan depth first. Nodes handled by visitPlan recurse into each of their
         * sources in order, and data source nodes are collected, so the list follows the order of
         * the sources from left to right.
         */
        public static List<DataSourceNode> extractAllDataSource(PlanNode planNode) {
            List<DataSourceNode> result = new ArrayList<>();

            planNode.accept(new InternalPlanVisitor<Void, Void>() {
                @Override
                public Void visitPlan(PlanNode node, Void context) {
                    ImmutableList<PlanNode> sources = node.getSources();
                    for (PlanNode p : sources) {
                        p.accept(this, null);
                    }
                    return null;
                }

                @Override
                public Void visitDataSource(DataSourceNode dataSourceNode, Void context) {
                    result.add(dataSourceNode);
                    return null;
                }
            }, null);

            return result;
        }

        /**
         * Returns true as soon as a node handled by visitPlan has one of the given types. The
         * remaining sources are then not visited.
         */
        public static boolean containsAnyOne(PlanNode planNode, PlanNode.PlanNodeType... nodeType) {
            Set<PlanNode.PlanNodeType> targets = ImmutableSet.copyOf(nodeType);
            return planNode.accept(new InternalPlanVisitor<Boolean, Void>() {
                @Override
                public Boolean visitPlan(PlanNode node, Void context) {
                    if (targets.contains(node.getPlanNodeType())) {
                        return true;
                    }
                    for (PlanNode p : node.getSources()) {
                        if (p.accept(this, null)) {
                            return true;
                        }
                    }
                    return false;
                }
            }, null);
        }

        public static boolean isAllPolarsTable(PlanNode planNode) {
            return isAllPolarsTable(extractAllDataSource(planNode));
        }

        /**
         * Requires at least one data source, then checks that each one is a PolarsTableSource. The
         * first other kind of source gives false.
         */
        public static boolean isAllPolarsTable(List<DataSourceNode> dataSourceNodes) {
            checkArgument(dataSourceNodes.size() > 0);
            for (DataSourceNode node : dataSourceNodes) {
                if (!(node.getDataSource() instanceof PolarsTableSource)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Returns the first Polars table source whose tableUuid equals the destination uuid under
         * ==, or empty when none does. Non-Polars sources are skipped.
         */
        public static Optional<PolarsTableSource> containSameTable(List<DataSourceNode> dataSourceNodes, SnapTable destination) {
            checkArgument(dataSourceNodes.size() > 0);
            for (DataSourceNode node : dataSourceNodes) {
                if (node.getDataSource() instanceof PolarsTableSource) {
                    PolarsTableSource polarsTableSource = (PolarsTableSource) node.getDataSource();
                    if (polarsTableSource.tableUuid() == destination.uuid) {
                        return Optional.of(polarsTableSource);
                    }
                }
            }
            return Optional.empty();
        }

        public static List<PolarsTableSource> extractPolarsTableSources(PlanNode planNode) {
            return extractPolarsTableSources(extractAllDataSource(planNode));
        }

        /**
         * Keeps only the Polars table sources, in the order of the input list. The input must not
         * be empty, although the result may be.
         */
        public static List<PolarsTableSource> extractPolarsTableSources(List<DataSourceNode> dataSourceNodes) {
            checkArgument(dataSourceNodes.size() > 0);
            List<PolarsTableSource> result = new ArrayList<>();

            for (DataSourceNode node : dataSourceNodes) {
                if (node.getDataSource() instanceof PolarsTableSource) {
                    result.add((PolarsTableSource) node.getDataSource());
                }
            }

            return result;
        }

    }

}
