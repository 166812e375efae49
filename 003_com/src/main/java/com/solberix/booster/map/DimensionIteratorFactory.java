/*
 * Builds a DimensionIterator that walks the distinct group values of one column, limited to the
 * rows in a GroupValueIndex, in ascending or descending order and optionally starting at an offset
 * value. The public entry points only pick where to start. For a sorted column that is a group
 * position found with SearchUtils. For an unsorted column it is a list of indexes from a typed
 * range search done through RangeSearchVisitor. The private build overloads then choose the
 * iterator from the index type and from the SortTool picked for the index's row count.
 */
package com.solberix.booster.map;

import com.carrotsearch.hppc.IntObjectHashMap;
import com.solberix.api.model.ColReadService;
import com.solberix.api.model.search.RangeSearchType;
import com.solberix.base.gvi.GVIType;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.base.list.IntList;
import com.solberix.base.roaringbitmap.RoaringBitmap;
import com.solberix.constant.TypeVisitor;
import com.solberix.utils.MatchAndIndex;
import com.solberix.utils.SearchUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class DimensionIteratorFactory {
    /**
     * Starts from the first group for ascending or the last for descending, with no offset; for
     * example, with groupSize 5 a sorted column starts at 0 or at 4.
     */
    public static DimensionIterator build(ColReadService service, GroupValueIndex gvi, boolean isAsc) {
        if (service.sorted()) {
            return build(service, gvi, isAsc ? 0 : (service.groupSize() - 1), isAsc);
        } else {
            // An unsorted column has no start position, so every index from 0 to groupSize - 1
            // becomes a candidate and the rows' dictionary indexes are later checked against this
            // list.
            IntList intList = new IntList(service.groupSize());
            for (int i = 0; i < service.groupSize(); i++) {
                intList.add(i);
            }
            return build(service, gvi, intList, isAsc);
        }
    }

    /**
     * Starts at the offset value and includes it, so the offset group itself is the first entry
     * when it exists.
     */
    public static DimensionIterator includeBuild(ColReadService service, GroupValueIndex gvi, Object offsetValue, boolean isAsc) {
        if (service.sorted()) {
            MatchAndIndex matchAndIndex = SearchUtils.searchWithObject(service, offsetValue);
            // On an exact match both directions start at the matched index.
            if (matchAndIndex.isMatch()) {
                return build(service, gvi, matchAndIndex.getIndex(), isAsc);
            } else {
                // On a miss, ascending starts one past the returned index and descending at it; if
                // the search returns 3, ascending starts at 4 and descending at 3.
                if (isAsc) {
                    return build(service, gvi, matchAndIndex.getIndex() + 1, true);
                } else {
                    return build(service, gvi, matchAndIndex.getIndex(), false);
                }
            }
        } else {
            // The inclusive comparison keeps the offset group among the candidates in either
            // direction.
            RangeSearchType rt = isAsc ? RangeSearchType.GREATER_EQU : RangeSearchType.LESS_EQU;
            // The visitor casts the offset to the column's value type before the range search
            // runs.
            return build(service, gvi, service.getType().accept(new RangeSearchVisitor(service, offsetValue, rt)), isAsc);
        }
    }

    /**
     * Starts strictly after the offset value in the chosen direction, so the offset group is
     * skipped.
     */
    public static DimensionIterator excludeBuild(ColReadService service, GroupValueIndex gvi, Object offsetValue, boolean isAsc) {
        if (service.sorted()) {
            MatchAndIndex matchAndIndex = SearchUtils.searchWithObject(service, offsetValue);
            // A match at 3 starts ascending at 4 and descending at 2; either way the matched group
            // is stepped over.
            if (matchAndIndex.isMatch()) {
                if (isAsc) {
                    return build(service, gvi, matchAndIndex.getIndex() + 1, true);
                } else {
                    return build(service, gvi, matchAndIndex.getIndex() - 1, false);
                }
            } else {
                // A miss is handled as in includeBuild, because no group equals the offset and
                // there is nothing to skip.
                if (isAsc) {
                    return build(service, gvi, matchAndIndex.getIndex() + 1, true);
                } else {
                    return build(service, gvi, matchAndIndex.getIndex(), false);
                }
            }
        } else {
            // The strict comparison leaves the offset group out of the candidates.
            RangeSearchType rt = isAsc ? RangeSearchType.GREATER : RangeSearchType.LESS;
            return build(service, gvi, service.getType().accept(new RangeSearchVisitor(service, offsetValue, rt)), isAsc);
        }
    }

    /**
     * Builds from a group position that may lie out of range (-1 or groupSize) after an offset
     * search; the iterators below get that position and the cursor as passed.
     */
    private static DimensionIterator build(ColReadService service, final GroupValueIndex gvi, int startGroupIndex, final boolean isAsc) {
        // When the index is Full, every group has rows, so the iterator steps over group positions
        // without reading any rows.
        if (gvi.getType() == GVIType.Full) {
            return isAsc ? new FullAscIterator(service, startGroupIndex) : new FullDescIterator(service, startGroupIndex);
        } else {
            // Out-of-range starts become sentinels so the comparisons below still work: -1 lets
            // ascending accept every row and descending accept none, and Integer.MAX_VALUE does
            // the reverse; this also keeps getDicIndexByGroupIndex within range.
            final int cursorDicIndex = startGroupIndex < 0 ? -1 : (startGroupIndex > service.groupSize() - 1 ? Integer.MAX_VALUE : service.getDicIndexByGroupIndex(startGroupIndex));
            // The SortTool is chosen from the number of rows in the index alone.
            SortTool tool = SortToolUtils.getSortTool(gvi.count());
            switch (tool) {
                case EMPTY:
                    return new EmptyIterator();
                case SINGLE:
                    // A one-element array lets the lambda hand back its result, because a lambda
                    // cannot assign a local variable.
                    final DimensionIterator[] iterator = new DimensionIterator[1];
                    // With one row, that row forms a single entry when its dictionary index is on
                    // the start side of the cursor; otherwise the result is empty.
                    gvi.traversal(row -> {
                        int dicIndex = service.getDicIndexByRow(row);
                        if (isAsc) {
                            iterator[0] = dicIndex >= cursorDicIndex ?
                                    new SingleIterator(service, service.getGroupIndexByDicIndex(dicIndex), row) : new EmptyIterator();
                        } else {
                            iterator[0] = dicIndex <= cursorDicIndex ?
                                    new SingleIterator(service, service.getGroupIndexByDicIndex(dicIndex), row) : new EmptyIterator();
                        }
                    });
                    return iterator[0];
                case INT_ARRAY:
                    // Only the distinct dictionary indexes are kept, so the bitmap holds each
                    // group once; the rows are not stored.
                    final RoaringBitmap bitmap = new RoaringBitmap();
                    gvi.traversal(row -> bitmap.add(service.getDicIndexByRow(row)));
                    return isAsc ? new ArrayAscIterator(service, bitmap, startGroupIndex) :
                            new ArrayDescIterator(service, bitmap, startGroupIndex);
                case INT_ARRAY_RE_SORT:
                    // Rows are grouped by dictionary index in visit order, one list per index, so
                    // each group's rows can be handed out together.
                    final IntObjectHashMap<IntList> map = new IntObjectHashMap<>();
                    gvi.traversal(row -> {
                        int dicIndex = service.getDicIndexByRow(row);
                        IntList list = map.get(dicIndex);
                        // The first row seen for an index creates that index's list.
                        if (list == null) {
                            list = new IntList();
                            list.add(row);
                            map.put(dicIndex, list);
                        } else {
                            list.add(row);
                        }
                    });
                    return isAsc ? new ArrayResortAscIterator(service, map, startGroupIndex) :
                            new ArrayResortDescIterator(service, map, startGroupIndex);
                // Reached only if SortTool has a constant not handled above.
                default:
                    throw new IllegalStateException("Undefined SortTool Enum: " + tool.name());
            }
        }
    }

    /**
     * Every non-empty SortTool takes the same map path here; rows whose dictionary index is not in
     * groupIndex are dropped before ResortDimensionIterator receives the map and the direction.
     */
    private static DimensionIterator build(ColReadService service, final GroupValueIndex gvi, final IntList groupIndex, final boolean isAsc) {
        SortTool tool = SortToolUtils.getSortTool(gvi.count());
        switch (tool) {
            case EMPTY:
                return new EmptyIterator();
            case SINGLE:
            case INT_ARRAY:
            case INT_ARRAY_RE_SORT:
                final IntObjectHashMap<IntList> map = new IntObjectHashMap<>();
                gvi.traversal(row -> {
                    int dicIndex = service.getDicIndexByRow(row);
                    if (groupIndex.contains(dicIndex)) {
                        IntList list = map.get(dicIndex);
                        if (list == null) {
                            list = new IntList();
                            list.add(row);
                            map.put(dicIndex, list);
                        } else {
                            list.add(row);
                        }
                    }
                });
                return new ResortDimensionIterator(service, map, isAsc);
            default:
                throw new IllegalStateException("Undefined SortTool Enum: " + tool.name());
        }
    }

    /**
     * Casts the offset value to the column's Java type and runs the column's range search of the
     * given kind; a value of another type throws ClassCastException.
     */
    static class RangeSearchVisitor implements TypeVisitor<IntList> {
        private ColReadService service;
        private Object value;
        private RangeSearchType type;

        public RangeSearchVisitor(ColReadService service, Object value, RangeSearchType type) {
            this.service = service;
            this.value = value;
            this.type = type;
        }

        @Override
        public IntList visitBool() {
            return service.rangeSearch(type).search(service, (Boolean) value);
        }

        @Override
        public IntList visitInt() {
            return service.rangeSearch(type).search(service, (Integer) value);
        }

        @Override
        public IntList visitFloat() {
            return service.rangeSearch(type).search(service, (Float) value);
        }

        @Override
        public IntList visitLong() {
            return service.rangeSearch(type).search(service, (Long) value);
        }

        @Override
        public IntList visitDouble() {
            return service.rangeSearch(type).search(service, (Double) value);
        }

        @Override
        public IntList visitString() {
            return service.rangeSearch(type).search(service, (String) value);
        }

        /**
         * Date, Time and Timestamp values are searched by their getTime() millisecond value, not
         * by the object itself.
         */
        @Override
        public IntList visitDate() {
            return service.rangeSearch(type).search(service, ((Date) value).getTime());
        }

        @Override
        public IntList visitTime() {
            return service.rangeSearch(type).search(service, ((Time) value).getTime());
        }

        @Override
        public IntList visitTimestamp() {
            return service.rangeSearch(type).search(service, ((Timestamp) value).getTime());
        }
    }
}
