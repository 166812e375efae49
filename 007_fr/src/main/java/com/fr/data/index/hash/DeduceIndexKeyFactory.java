/*
 * Builds hash index keys for cell values. It infers a type for each column and normalises values
 * so that equal data gives equal seeds. createKey looks up or infers the column's type, picks a
 * creator for that type and value, and wraps the creator's seed in an ObjectIndexKey. When a
 * creator cannot parse the value, the cached type is dropped, inferred again from that value and
 * reported to the handler, and the key is built again. Null, Primitive.NULL and empty strings all
 * map to one shared null key.
 */
package com.fr.data.index.hash;

import com.fr.general.CommonDateUtils;
import com.fr.general.DateUtils;
import com.fr.general.data.DataModel;
import com.fr.general.doubleparse.NumberParser;
import com.fr.stable.Primitive;
import com.fr.stable.StableUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class DeduceIndexKeyFactory {
    private static final int DECIMAL_INDEX_SCALE = 32;
    private static final Creator DEFAULT = new DefaultCreator();
    private static final Creator STRING_DATE = new StringDateCreator();
    private static final Creator DATE = new DateCreator();
    private static final Creator STRING_NUMBER = new StringNumberCreator();
    private static final Creator NUMBER = new NumberCreator();


    /**
     * Shared key returned for every value that isNaN accepts.
     */
    private static final ObjectIndexKey NULL_INDEX_KEY = new ObjectIndexKey(Primitive.NULL);


    /**
     * Holds the inferred type for each column index. getColumnType fills it lazily, and an entry
     * stays until a creator fails for that column.
     */
    private final Map<Integer, ColumnType> columnTypeMap = new HashMap<>();

    private final DataModel dataModel;

    private DeduceIndexKeyFactory(DataModel dataModel) {
        this.dataModel = dataModel;
    }

    public static DeduceIndexKeyFactory create(DataModel datamodel) {
        return new DeduceIndexKeyFactory(datamodel);
    }

    public IndexKey createKey(int columnIndex, Object value, TypeErrorHandler handler) {
        // For example, take a column typed Number by an earlier "12". A later string that
        // NumberParser rejects makes the creator return empty. The Number entry is removed, the
        // type is inferred again from that string, the handler gets the old and new types, and the
        // key is retried with the new creator.
        return getCreator(getColumnType(columnIndex, value), value).create(value).orElseGet(() -> {
            // List< String||Number||Date > 造成的类型推断错误问题, 重置类型后重新推断
            handler.handle(columnTypeMap.remove(columnIndex), getColumnType(columnIndex, value));
            return createKey(columnIndex, value, handler);
        });
    }

    public IndexKey createKey(int columnIndex, Object value) {
        return createKey(columnIndex, value, (e, t) -> {
        });
    }

    /**
     * 获取该列的类型,如果不在ColumnTypeMap里或类型不确定，则会重新推断
     *
     * @param columnIndex columnIndex
     * @return type
     */
    @NotNull
    private ColumnType getColumnType(int columnIndex, Object value) {
        // A certain type is kept as it is; only a missing or Uncertain entry is inferred from the
        // current value. Every branch returns a type, so compute never removes the entry.
        return columnTypeMap.compute(columnIndex, (i, t) -> {
            if (isUncertainType(t)) {
                if (value == null || value == Primitive.NULL) {
                    return ColumnType.Uncertain;
                }
                if (value instanceof String) {
                    String str = (String) value;
                    // String checks run in the order empty, number, date, text. So "" leaves the
                    // column Uncertain, and a string that passes the number check is typed Number
                    // before the date check is tried.
                    t = "".equals(str) ?
                        ColumnType.Uncertain :
                        StableUtils.isNumber(str) ?
                        ColumnType.Number :
                        CommonDateUtils.isDate(str) ?
                        ColumnType.Date :
                        ColumnType.Varchar;
                } else if (value instanceof Number) {
                    t = ColumnType.Number;
                } else if (value instanceof Date) {
                    t = ColumnType.Date;
                } else {
                    t = ColumnType.Varchar;
                }
            }
            return t;
        });
    }

    private boolean isUncertainType(ColumnType type) {
        return type == null || type == ColumnType.Uncertain;
    }

    @NotNull
    private Creator getCreator(@NotNull ColumnType type, Object value) {
        // Returns DEFAULT when the value's Java type does not suit the column type. For example, a
        // Date object in a Varchar column is keyed by its toString text.
        switch (type) {
            case Date:
                if (value instanceof Date) {
                    return DATE;
                }
                if (value instanceof String) {
                    return STRING_DATE;
                }
            case Number:
                if (value instanceof Number) {
                    return NUMBER;
                }
                if (value instanceof String) {
                    return STRING_NUMBER;
                }
            default:
                break;
        }
        return DEFAULT;
    }


    private static boolean isNaN(Object value) {
        return value == null ||
               value == Primitive.NULL ||
               value instanceof String && "".equals(value);
    }


    private static Number formatNumber(String text) {
        // Fixing the scale makes "1.5" and "1.50" equal keys, both 1.5 followed by 31 zeros. More
        // than 32 significant fraction digits keep their exact value.
        BigDecimal decimal;
        try {
            decimal = new BigDecimal(text).stripTrailingZeros();
        } catch (NumberFormatException e) {
            // NaN and infinite values have no decimal form.
            return Double.valueOf(text);
        }
        // Example: "100" strips to 1E+2 with scale -2, then setScale gives 100 with 32 fraction
        // digits. This branch only raises the scale or leaves it equal, so ROUND_UNNECESSARY never
        // has to round.
        return decimal.scale() > DECIMAL_INDEX_SCALE ?
            decimal :
            decimal.setScale(DECIMAL_INDEX_SCALE, BigDecimal.ROUND_UNNECESSARY);
    }

    enum ColumnType {
        Date,
        Number,
        Varchar,
        Uncertain
    }

    interface Creator {
        Optional<IndexKey> create(Object value);
    }

    interface TypeErrorHandler {

        /**
         * 类型推断错误，则告知上层
         *
         * @param oldType 错误的旧类型
         * @param newType 新类型
         */
        void handle(ColumnType oldType, ColumnType newType);
    }


    private static class BaseCreator implements Creator {

        @Override
        public final Optional<IndexKey> create(Object value) {
            // An empty Optional from a null seed tells createKey to infer the column type again.
            if (isNaN(value)) {
                return Optional.of(NULL_INDEX_KEY);
            }
            Object indexSeed = getIndexSeed(value);
            if (indexSeed != null) {
                return Optional.of(new ObjectIndexKey(indexSeed));
            }
            return Optional.empty();

        }

        public Object getIndexSeed(Object value) {
            return value;
        }
    }

    private static class DefaultCreator extends BaseCreator {

        @Override
        public Object getIndexSeed(Object value) {
            // Text columns and values whose type does not fit the column are keyed by their
            // toString text.
            return value.toString();
        }
    }

    private static class StringNumberCreator extends BaseCreator {

        @Override
        public Object getIndexSeed(Object value) {
            NumberParser numberParser = NumberParser.readJavaFormatString((String) value);
            if (numberParser != NumberParser.EMPTY) {
                String res = numberParser.toString();
                // Turns the parsed number back into text and normalises it with formatNumber.
                return formatNumber(res);
            }
            return null;
        }
    }

    private static class StringDateCreator extends BaseCreator {
        @Override
        public Object getIndexSeed(Object value) {
            // A string that DateUtils cannot read gives null, so the result is empty and the
            // column type is inferred again.
            Date date = DateUtils.string2Date((String) value, true);
            if (date != null) {
                // Uses epoch milliseconds, as DateCreator does, so a Date and a date string for
                // the same instant give equal seeds.
                return date.getTime();
            }
            return null;
        }
    }

    private static class DateCreator extends BaseCreator {
        @Override
        public Object getIndexSeed(Object value) {
            return ((Date) value).getTime();
        }
    }

    private static class NumberCreator extends BaseCreator {
        @Override
        public Object getIndexSeed(Object value) {
            // Integer 5 and Double 5.0 both become 5 with 32 fraction digits. A Double NaN prints
            // "NaN" and falls back to Double.valueOf.
            return formatNumber(value.toString());
        }
    }
}
