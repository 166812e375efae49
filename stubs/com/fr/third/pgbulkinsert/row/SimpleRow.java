/*
 * Stand-in for com.fr.third.pgbulkinsert.row.SimpleRow, pgbulkinsert 8.1.0 as relocated in the fr-third
 * bundle. It replaces the bundle's class (project sources come first) because the code calls setMoney,
 * which pgbulkinsert lacks, and setTime, which it has only as protected. The class's members are kept:
 * each setter resolves the handler of its PostgreSQL type and keeps the value for writeRow, which writes
 * the row's fields in column order (absent ones as NULL) in the binary COPY format. setTime is public
 * here, and setMoney writes a money value as its amount in cents.
 */
package com.fr.third.pgbulkinsert.row;

import com.fr.third.pgbulkinsert.pgsql.PgBinaryWriter;
import com.fr.third.pgbulkinsert.pgsql.constants.DataType;
import com.fr.third.pgbulkinsert.pgsql.constants.ObjectIdentifier;
import com.fr.third.pgbulkinsert.pgsql.handlers.BaseValueHandler;
import com.fr.third.pgbulkinsert.pgsql.handlers.CollectionValueHandler;
import com.fr.third.pgbulkinsert.pgsql.handlers.IValueHandler;
import com.fr.third.pgbulkinsert.pgsql.handlers.ValueHandlerProvider;
import com.fr.third.pgbulkinsert.pgsql.model.geometric.Box;
import com.fr.third.pgbulkinsert.pgsql.model.geometric.Circle;
import com.fr.third.pgbulkinsert.pgsql.model.geometric.Line;
import com.fr.third.pgbulkinsert.pgsql.model.geometric.LineSegment;
import com.fr.third.pgbulkinsert.pgsql.model.geometric.Path;
import com.fr.third.pgbulkinsert.pgsql.model.geometric.Point;
import com.fr.third.pgbulkinsert.pgsql.model.geometric.Polygon;
import com.fr.third.pgbulkinsert.pgsql.model.network.MacAddress;
import com.fr.third.pgbulkinsert.pgsql.model.range.Range;

import java.io.DataOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;

public class SimpleRow {

    private static final IValueHandler<BigDecimal> MONEY_HANDLER = new MoneyValueHandler();

    private final ValueHandlerProvider provider;

    private final Map<String, Integer> lookup;

    private final Map<Integer, Consumer<PgBinaryWriter>> actions;

    private final Function<String, String> nullCharacterHandler;

    public SimpleRow(ValueHandlerProvider provider, Map<String, Integer> lookup, Function<String, String> nullCharacterHandler) {
        this.provider = provider;
        this.lookup = lookup;
        this.actions = new HashMap<>();
        this.nullCharacterHandler = nullCharacterHandler;
    }

    public <TTargetType> void setValue(String columnName, DataType type, TTargetType value) {
        setValue(ordinalOf(columnName), type, value);
    }

    public <TTargetType> void setValue(int ordinal, DataType type, TTargetType value) {
        IValueHandler<TTargetType> handler = provider.resolve(type);
        setValue(ordinal, handler, value);
    }

    public <TTargetType> void setValue(String columnName, IValueHandler<TTargetType> handler, TTargetType value) {
        setValue(ordinalOf(columnName), handler, value);
    }

    public <TTargetType> void setValue(int ordinal, IValueHandler<TTargetType> handler, TTargetType value) {
        actions.put(ordinal, writer -> writer.write(handler, value));
    }

    public <TElementType, TCollectionType extends Collection<TElementType>> void setCollection(String columnName, DataType type, TCollectionType value) {
        setCollection(ordinalOf(columnName), type, value);
    }

    public <TElementType, TCollectionType extends Collection<TElementType>> void setCollection(int ordinal, DataType type, TCollectionType value) {
        IValueHandler<TElementType> elementHandler = provider.resolve(type);
        CollectionValueHandler<TElementType, TCollectionType> handler =
                new CollectionValueHandler<>(ObjectIdentifier.mapFrom(type), elementHandler);
        setValue(ordinal, handler, value);
    }

    /**
     * Writes the row's fields in column order; a column given no value is written as NULL.
     */
    public void writeRow(PgBinaryWriter writer) {
        for (int ordinal = 0; ordinal < lookup.size(); ordinal++) {
            Consumer<PgBinaryWriter> action = actions.get(ordinal);
            if (action == null) {
                writer.writeNull();
            } else {
                action.accept(writer);
            }
        }
    }

    public void setBoolean(String columnName, Boolean value) {
        setValue(columnName, DataType.Boolean, value);
    }

    public void setBoolean(int ordinal, Boolean value) {
        setValue(ordinal, DataType.Boolean, value);
    }

    public void setByte(String columnName, Byte value) {
        setValue(columnName, DataType.Char, value);
    }

    public void setByte(int ordinal, Byte value) {
        setValue(ordinal, DataType.Char, value);
    }

    public void setShort(String columnName, Short value) {
        setValue(columnName, DataType.Int2, value);
    }

    public void setShort(int ordinal, Short value) {
        setValue(ordinal, DataType.Int2, value);
    }

    public void setInteger(String columnName, Integer value) {
        setValue(columnName, DataType.Int4, value);
    }

    public void setInteger(int ordinal, Integer value) {
        setValue(ordinal, DataType.Int4, value);
    }

    public void setNumeric(String columnName, Number value) {
        setValue(columnName, DataType.Numeric, value);
    }

    public void setNumeric(int ordinal, Number value) {
        setValue(ordinal, DataType.Numeric, value);
    }

    public void setLong(String columnName, Long value) {
        setValue(columnName, DataType.Int8, value);
    }

    public void setLong(int ordinal, Long value) {
        setValue(ordinal, DataType.Int8, value);
    }

    public void setFloat(String columnName, Float value) {
        setValue(columnName, DataType.SinglePrecision, value);
    }

    public void setFloat(int ordinal, Float value) {
        setValue(ordinal, DataType.SinglePrecision, value);
    }

    public void setDouble(String columnName, Double value) {
        setValue(columnName, DataType.DoublePrecision, value);
    }

    public void setDouble(int ordinal, Double value) {
        setValue(ordinal, DataType.DoublePrecision, value);
    }

    public void setTime(String columnName, LocalTime value) {
        setValue(columnName, DataType.Time, value);
    }

    public void setTime(int ordinal, LocalTime value) {
        setValue(ordinal, DataType.Time, value);
    }

    public void setDate(String columnName, LocalDate value) {
        setValue(columnName, DataType.Date, value);
    }

    public void setDate(int ordinal, LocalDate value) {
        setValue(ordinal, DataType.Date, value);
    }

    public void setTimeStamp(String columnName, LocalDateTime value) {
        setValue(columnName, DataType.Timestamp, value);
    }

    public void setTimeStamp(int ordinal, LocalDateTime value) {
        setValue(ordinal, DataType.Timestamp, value);
    }

    public void setTimeStampTz(String columnName, ZonedDateTime value) {
        setValue(columnName, DataType.TimestampTz, value);
    }

    public void setTimeStampTz(int ordinal, ZonedDateTime value) {
        setValue(ordinal, DataType.TimestampTz, value);
    }

    public void setInet6Addr(String columnName, Inet6Address value) {
        setValue(columnName, DataType.Inet6, value);
    }

    public void setInet6Addr(int ordinal, Inet6Address value) {
        setValue(ordinal, DataType.Inet6, value);
    }

    public void setInet4Addr(String columnName, Inet4Address value) {
        setValue(columnName, DataType.Inet4, value);
    }

    public void setInet4Addr(int ordinal, Inet4Address value) {
        setValue(ordinal, DataType.Inet4, value);
    }

    public void setMacAddress(String columnName, MacAddress value) {
        setValue(columnName, DataType.MacAddress, value);
    }

    public void setMacAddress(int ordinal, MacAddress value) {
        setValue(ordinal, DataType.MacAddress, value);
    }

    public void setText(String columnName, String value) {
        setValue(columnName, DataType.Text, removeNullCharacter(value));
    }

    public void setText(int ordinal, String value) {
        setValue(ordinal, DataType.Text, removeNullCharacter(value));
    }

    public void setVarChar(String columnName, String value) {
        setValue(columnName, DataType.VarChar, removeNullCharacter(value));
    }

    public void setVarChar(int ordinal, String value) {
        setValue(ordinal, DataType.VarChar, removeNullCharacter(value));
    }

    public void setUUID(String columnName, UUID value) {
        setValue(columnName, DataType.Uuid, value);
    }

    public void setUUID(int ordinal, UUID value) {
        setValue(ordinal, DataType.Uuid, value);
    }

    public void setJsonb(String columnName, String value) {
        setValue(columnName, DataType.Jsonb, value);
    }

    public void setJsonb(int ordinal, String value) {
        setValue(ordinal, DataType.Jsonb, value);
    }

    public void setHstore(String columnName, Map<String, String> value) {
        setValue(columnName, DataType.Hstore, value);
    }

    public void setHstore(int ordinal, Map<String, String> value) {
        setValue(ordinal, DataType.Hstore, value);
    }

    public void setPoint(String columnName, Point value) {
        setValue(columnName, DataType.Point, value);
    }

    public void setPoint(int ordinal, Point value) {
        setValue(ordinal, DataType.Point, value);
    }

    public void setBox(String columnName, Box value) {
        setValue(columnName, DataType.Box, value);
    }

    public void setBox(int ordinal, Box value) {
        setValue(ordinal, DataType.Box, value);
    }

    public void setPath(String columnName, Path value) {
        setValue(columnName, DataType.Path, value);
    }

    public void setPath(int ordinal, Path value) {
        setValue(ordinal, DataType.Path, value);
    }

    public void setPolygon(String columnName, Polygon value) {
        setValue(columnName, DataType.Polygon, value);
    }

    public void setPolygon(int ordinal, Polygon value) {
        setValue(ordinal, DataType.Polygon, value);
    }

    public void setLine(String columnName, Line value) {
        setValue(columnName, DataType.Line, value);
    }

    public void setLine(int ordinal, Line value) {
        setValue(ordinal, DataType.Line, value);
    }

    public void setLineSegment(String columnName, LineSegment value) {
        setValue(columnName, DataType.LineSegment, value);
    }

    public void setLineSegment(int ordinal, LineSegment value) {
        setValue(ordinal, DataType.LineSegment, value);
    }

    public void setCircle(String columnName, Circle value) {
        setValue(columnName, DataType.Circle, value);
    }

    public void setCircle(int ordinal, Circle value) {
        setValue(ordinal, DataType.Circle, value);
    }

    public void setByteArray(String columnName, byte[] value) {
        setValue(columnName, DataType.Bytea, value);
    }

    public void setByteArray(int ordinal, byte[] value) {
        setValue(ordinal, DataType.Bytea, value);
    }

    public void setBooleanArray(String columnName, Collection<Boolean> value) {
        setCollection(columnName, DataType.Boolean, value);
    }

    public void setBooleanArray(int ordinal, Collection<Boolean> value) {
        setCollection(ordinal, DataType.Boolean, value);
    }

    public <T extends Number> void setShortArray(String columnName, Collection<T> value) {
        setCollection(columnName, DataType.Int2, value);
    }

    public <T extends Number> void setShortArray(int ordinal, Collection<T> value) {
        setCollection(ordinal, DataType.Int2, value);
    }

    public <T extends Number> void setIntegerArray(String columnName, Collection<T> value) {
        setCollection(columnName, DataType.Int4, value);
    }

    public <T extends Number> void setIntegerArray(int ordinal, Collection<T> value) {
        setCollection(ordinal, DataType.Int4, value);
    }

    public <T extends Number> void setLongArray(String columnName, Collection<T> value) {
        setCollection(columnName, DataType.Int8, value);
    }

    public <T extends Number> void setLongArray(int ordinal, Collection<T> value) {
        setCollection(ordinal, DataType.Int8, value);
    }

    public void setTextArray(String columnName, Collection<String> value) {
        setCollection(columnName, DataType.Text, removeNullCharacter(value));
    }

    public void setTextArray(int ordinal, Collection<String> value) {
        setCollection(ordinal, DataType.Text, removeNullCharacter(value));
    }

    public void setVarCharArray(String columnName, Collection<String> value) {
        setCollection(columnName, DataType.VarChar, removeNullCharacter(value));
    }

    public void setVarCharArray(int ordinal, Collection<String> value) {
        setCollection(ordinal, DataType.VarChar, removeNullCharacter(value));
    }

    public <T extends Number> void setFloatArray(String columnName, Collection<T> value) {
        setCollection(columnName, DataType.SinglePrecision, value);
    }

    public <T extends Number> void setFloatArray(int ordinal, Collection<T> value) {
        setCollection(ordinal, DataType.SinglePrecision, value);
    }

    public <T extends Number> void setDoubleArray(String columnName, Collection<T> value) {
        setCollection(columnName, DataType.DoublePrecision, value);
    }

    public <T extends Number> void setDoubleArray(int ordinal, Collection<T> value) {
        setCollection(ordinal, DataType.DoublePrecision, value);
    }

    public <T extends Number> void setNumericArray(String columnName, Collection<T> value) {
        setCollection(columnName, DataType.Numeric, value);
    }

    public <T extends Number> void setNumericArray(int ordinal, Collection<T> value) {
        setCollection(ordinal, DataType.Numeric, value);
    }

    public void setUUIDArray(String columnName, Collection<UUID> value) {
        setCollection(columnName, DataType.Uuid, value);
    }

    public void setUUIDArray(int ordinal, Collection<UUID> value) {
        setCollection(ordinal, DataType.Uuid, value);
    }

    public void setInet4Array(String columnName, Collection<Inet4Address> value) {
        setCollection(columnName, DataType.Inet4, value);
    }

    public void setInet4Array(int ordinal, Collection<Inet4Address> value) {
        setCollection(ordinal, DataType.Inet4, value);
    }

    public void setInet6Array(String columnName, Collection<Inet6Address> value) {
        setCollection(columnName, DataType.Inet6, value);
    }

    public void setInet6Array(int ordinal, Collection<Inet6Address> value) {
        setCollection(ordinal, DataType.Inet6, value);
    }

    public void setTsRange(String columnName, Range<LocalDateTime> value) {
        setRange(columnName, DataType.TsRange, value);
    }

    public void setTsRange(int ordinal, Range<LocalDateTime> value) {
        setRange(ordinal, DataType.TsRange, value);
    }

    public void setTsTzRange(String columnName, Range<ZonedDateTime> value) {
        setRange(columnName, DataType.TsTzRange, value);
    }

    public void setTsTzRange(int ordinal, Range<ZonedDateTime> value) {
        setRange(ordinal, DataType.TsTzRange, value);
    }

    public void setInt4Range(String columnName, Range<Integer> value) {
        setRange(columnName, DataType.Int4Range, value);
    }

    public void setInt4Range(int ordinal, Range<Integer> value) {
        setRange(ordinal, DataType.Int4Range, value);
    }

    public void setInt8Range(String columnName, Range<Long> value) {
        setRange(columnName, DataType.Int8Range, value);
    }

    public void setInt8Range(int ordinal, Range<Long> value) {
        setRange(ordinal, DataType.Int8Range, value);
    }

    public void setNumRange(String columnName, Range<Number> value) {
        setRange(columnName, DataType.NumRange, value);
    }

    public void setNumRange(int ordinal, Range<Number> value) {
        setRange(ordinal, DataType.NumRange, value);
    }

    public void setDateRange(String columnName, Range<LocalDate> value) {
        setRange(columnName, DataType.DateRange, value);
    }

    public void setDateRange(int ordinal, Range<LocalDate> value) {
        setRange(ordinal, DataType.DateRange, value);
    }

    public void setMoney(String columnName, BigDecimal value) {
        setValue(columnName, MONEY_HANDLER, value);
    }

    public void setMoney(int ordinal, BigDecimal value) {
        setValue(ordinal, MONEY_HANDLER, value);
    }

    public <TElementType> void setRange(String columnName, DataType type, Range<TElementType> value) {
        setValue(columnName, type, value);
    }

    public <TElementType> void setRange(int ordinal, DataType type, Range<TElementType> value) {
        setValue(ordinal, type, value);
    }

    private int ordinalOf(String columnName) {
        Integer ordinal = lookup.get(columnName);
        if (ordinal == null) {
            throw new IllegalArgumentException("Column " + columnName + " is not in the table");
        }
        return ordinal;
    }

    private String removeNullCharacter(String value) {
        return value == null ? null : nullCharacterHandler.apply(value);
    }

    private List<String> removeNullCharacter(Collection<String> values) {
        if (values == null) {
            return null;
        }
        List<String> result = new ArrayList<>(values.size());
        for (String value : values) {
            result.add(removeNullCharacter(value));
        }
        return result;
    }

    /**
     * PostgreSQL money in binary form: the amount in cents as an int8.
     */
    private static final class MoneyValueHandler extends BaseValueHandler<BigDecimal> {

        @Override
        protected void internalHandle(DataOutputStream buffer, BigDecimal value) throws Exception {
            buffer.writeInt(8);
            buffer.writeLong(value.setScale(2, RoundingMode.HALF_UP).unscaledValue().longValueExact());
        }

        @Override
        public int getLength(BigDecimal value) {
            return 8;
        }
    }
}
