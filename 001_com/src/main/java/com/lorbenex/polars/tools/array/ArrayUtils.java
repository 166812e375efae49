/*
 * Array and list helpers that build new arrays by joining, selecting, dropping or mapping
 * elements. Typed overloads for DataType, DataColumn, FieldType and String pass a matching array
 * constructor to the generic versions. The generic forms take a supplier that creates the result
 * array of a given length, so the caller chooses the result's element type. The fill variants
 * instead write into the array passed in and return it.
 */
package com.lorbenex.polars.tools.array;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;

import it.unimi.dsi.fastutil.ints.IntIterator;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.objects.ObjectArrays;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.IntFunction;

public class ArrayUtils {

    @SafeVarargs
    public static <T, I extends T> T[] concat(Function<Integer, T[]> arrSupplier, I[]... arr) {
        // Null parts count as zero length and are skipped in the copy, so concat(s, {a,b}, null,
        // {c}) yields {a,b,c}. Each later part starts at the running position, here 0 and then 2.
        int len = Arrays.stream(arr).filter(Objects::nonNull).mapToInt(a -> a.length).sum();
        T[] newArr = arrSupplier.apply(len);
        int pos = 0;
        for (I[] i : arr) {
            if (i == null || i.length == 0) {
                continue;
            }
            System.arraycopy(i, 0, newArr, pos, i.length);
            pos += i.length;
        }
        return newArr;
    }

    public static int[] concat(int[]... arr) {
        // Same rule as the generic concat: parts of length 1 and 2 plus a null give a 3-element
        // array.
        int len = Arrays.stream(arr).filter(Objects::nonNull).mapToInt(a -> a.length).sum();
        int[] newArr = new int[len];
        int pos = 0;
        for (int[] i : arr) {
            if (i == null || i.length == 0) {
                continue;
            }
            System.arraycopy(i, 0, newArr, pos, i.length);
            pos += i.length;
        }
        return newArr;
    }

    public static DataType[] concat(DataType[]... arrs) {
        return concat(DataType[]::new, arrs);
    }

    public static DataType[] concat(DataType first, DataType[] second) {
        // A null second array is skipped, giving just {first}.
        return concat(DataType[]::new, new DataType[]{first}, second);
    }

    public static DataType[] concat(DataType[] first, DataType second) {
        return concat(DataType[]::new, first, new DataType[]{second});
    }

    public static DataColumn[] concat(DataColumn first, DataColumn[] second) {
        return concat(DataColumn[]::new, new DataColumn[]{first}, second);
    }

    public static DataColumn[] concat(DataColumn[] first, DataColumn second) {
        return concat(DataColumn[]::new, first, new DataColumn[]{second});
    }

    public static DataColumn[] concat(DataColumn[]... arrs) {
        return concat(DataColumn[]::new, arrs);
    }

    public static <T> T[] pick(Function<Integer, T[]> arrSupplier, T[] arr, int[] selectedIndexes) {
        // Indexes may repeat or come in any order, and each must be valid in arr. For arr {a,b,c}
        // and indexes {2,0,2} the result is {c,a,c}.
        T[] ret = arrSupplier.apply(selectedIndexes.length);
        for (int i = 0; i < selectedIndexes.length; i++) {
            ret[i] = arr[selectedIndexes[i]];
        }
        return ret;
    }

    /**
     * Yields 0 up to length-1, with the length read once when indices is called. Each iterator()
     * call starts again at 0.
     */
    public static <T> Iterable<Integer> indices(T[] array) {
        int max = array.length;
        return new Iterable<Integer>() {
            @Override
            public IntIterator iterator() {
                return new IntIterator() {
                    int cur = 0;
                    @Override
                    public int nextInt() {
                        return cur++;
                    }

                    @Override
                    public boolean hasNext() {
                        return cur < max;
                    }
                };
            }
        };
    }

    public static Iterable<Integer> indices(int[] array) {
        int max = array.length;
        return new Iterable<Integer>() {
            @Override
            public IntIterator iterator() {
                return new IntIterator() {
                    int cur = 0;
                    @Override
                    public int nextInt() {
                        return cur++;
                    }

                    @Override
                    public boolean hasNext() {
                        return cur < max;
                    }
                };
            }
        };
    }

    public static <T, R> R[] map(Function<Integer, R[]> arrSupplier, T[] array, Function<T, R> function) {
        // The result has the same length as the input and keeps positions, so result[i] =
        // function(array[i]).
        R[] result = arrSupplier.apply(array.length);
        for (int i : indices(array)) {
            result[i] = function.apply(array[i]);
        }
        return result;
    }

    public static <T> String[] map2String(T[] array, Function<T, String> function) {
        return map(String[]::new, array, function);
    }

    public static <T> DataType[] map2DataType(T[] array, Function<T, DataType> function) {
        return map(DataType[]::new, array, function);
    }

    public static <T> int[] map2IntArray(T[] array, Function<T, Integer> function) {
        int[] result = new int[array.length];
        for (int i : indices(array)) {
            // A null from function fails here when it is unboxed into the int array.
            result[i] = function.apply(array[i]);
        }
        return result;
    }

    public static <T> T[] pick(Function<Integer, T[]> arrSupplier, T[] arr, boolean[] selectedArr) {
        // The lengths must match or IllegalArgumentException is thrown. For {a,b,c} with
        // {true,false,true} the result is {a,c}.
        Preconditions.checkArgument(arr.length == selectedArr.length);
        List<T> ret = new ArrayList<>();
        for (int i = 0; i < arr.length; i ++) {
            if (selectedArr[i]) {
                ret.add(arr[i]);
            }
        }
        // toArray uses the zero-length array only for its type, so the result gets the supplier's
        // element type at the right size.
        return ret.toArray(arrSupplier.apply(0));
    }

    public static DataType[] omit(DataType[] arr, int[] omitIndexes) {
        return omit(DataType[]::new, arr, omitIndexes);
    }

    public static DataColumn[] omit(DataColumn[] arr, int[] omitIndexes) {
        return omit(DataColumn[]::new, arr, omitIndexes);
    }

    public static <T> T[] omit(Function<Integer, T[]> arrSupplier, T[] arr, int[] omitIndexes) {
        // The set gives constant-time lookups and exposes duplicates, which are refused because
        // they would make the result size wrong.
        IntOpenHashSet set = new IntOpenHashSet(omitIndexes);
        Preconditions.checkArgument(set.size() == omitIndexes.length, "omitIndexes中不能含有相同下标");
        // Every omit index must lie within arr, since the result length assumes each one removes
        // an element. For 5 elements, omitting {1,3} gives 3 slots filled from positions 0, 2 and
        // 4.
        T[] ret = arrSupplier.apply(arr.length - omitIndexes.length);
        int offset = 0;
        for (int i = 0; i < arr.length; i++) {
            if (!set.contains(i)) {
                ret[offset++] = arr[i];
            }
        }
        return ret;
    }

    public static DataType[] pick(DataType[] arr, int[] selectedIndexes) {
        return pick(DataType[]::new, arr, selectedIndexes);
    }

    public static DataType[] pick(DataType[] arr, boolean[] selectedArr) {
        return pick(DataType[]::new, arr, selectedArr);
    }

    public static FieldType[] pick(FieldType[] arr, int[] selectedIndexes) {
        return pick(FieldType[]::new, arr, selectedIndexes);
    }

    public static DataType[] pickDataType(FieldType[] arr, int[] selectedIndexes) {
        // Picks the fields first and then maps each to its data type, so the same index rules
        // apply.
        return Arrays.stream(pick(FieldType[]::new, arr, selectedIndexes)).map(FieldType::getDataType).toArray(DataType[]::new);
    }

    public static DataColumn[] pick(DataColumn[] arr, boolean[] selectedArr) {
        return pick(DataColumn[]::new, arr, selectedArr);
    }

    public static String[] pick(String[] arr, int[] selectedIndexes) {
        return pick(String[]::new, arr, selectedIndexes);
    }
    
    public static DataColumn[] pick(DataColumn[] arr, int[] selectedIndexes) {
        return pick(DataColumn[]::new, arr, selectedIndexes);
    }

    /**
     * Picks list elements by index, in the given order, into an immutable list; repeated indexes
     * are allowed.
     */
    public static <T> ImmutableList<T> pick(List<T> originList, int[] selectedIndexes) {
        ImmutableList.Builder<T> builder = ImmutableList.builder();
        for (int id : selectedIndexes) {
            builder.add(originList.get(id));
        }
        return builder.build();
    }

    /**
     * Builds one immutable list holding all of firstList followed by all of secondList.
     */
    public static <T> ImmutableList<T> concat(List<T> firstList, List<T> secondList) {
        ImmutableList.Builder<T> builder = ImmutableList.builder();
        builder.addAll(firstList);
        builder.addAll(secondList);
        return builder.build();
    }

    /**
     * Fills in place and returns the same array, so every slot holds the same val reference.
     */
    public static <T> T[] fill(T[] arr, T val) {
        java.util.Arrays.fill(arr, val);
        return arr;
    }

    /**
     * init receives each index in turn, so fill(arr, i -> i * 2) stores 0, 2, 4 and so on.
     */
    public static <T> T[] fill(T[] arr, IntFunction<T> init) {
        for (int i = 0; i < arr.length; i++) {
            arr[i] = init.apply(i);
        }
        return arr;
    }

    /**
     * Each Integer from init is unboxed, so a null result fails.
     */
    public static int[] fill(int[] arr, IntFunction<Integer> init) {
        for (int i = 0; i < arr.length; i++) {
            arr[i] = init.apply(i);
        }
        return arr;
    }

    public static boolean[] fill(boolean[] arr, IntFunction<Boolean> init) {
        for (int i = 0; i < arr.length; i++) {
            arr[i] = init.apply(i);
        }
        return arr;
    }

    private static <K>  K[] newArray(K[] array, int newLength){
        // Object[] gets a plain new array, or the shared empty array at length 0. Other array
        // classes get a new array of their component type through reflection.
        Class<?> cls = array.getClass();
        if(cls == Object[].class){
            return (K[]) (newLength == 0 ? ObjectArrays.EMPTY_ARRAY : new Object[newLength]);
        }
        return (K[]) Array.newInstance(cls.getComponentType(),newLength);
    }

    public static DataType[] create(DataType val, int length) {
        return fill(new DataType[length], val);
    }
}
