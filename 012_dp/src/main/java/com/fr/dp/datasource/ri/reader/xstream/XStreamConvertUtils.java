/*
 * Converts one Oracle Streams column value into a record Column chosen by its JDBC type code.
 * convertToColumn maps null data to an empty StringColumn, integer codes to LongColumn, numeric
 * and floating codes to DoubleColumn, date and time codes to DateColumn through
 * fromOracleTimeClasses, and anything else to its string form. The time helper picks its
 * conversion by the Datum's runtime class, not by the type code.
 */
package com.fr.dp.datasource.ri.reader.xstream;

import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.DateColumn;
import com.fr.dp.datasource.record.DoubleColumn;
import com.fr.dp.datasource.record.LongColumn;
import com.fr.dp.datasource.record.StringColumn;
import com.fr.dp.log.DPLogger;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

import oracle.sql.DATE;
import oracle.sql.Datum;
import oracle.sql.TIMESTAMP;
import oracle.sql.TIMESTAMPLTZ;
import oracle.sql.TIMESTAMPTZ;
import oracle.streams.ColumnValue;

public class XStreamConvertUtils {
    /**
     * The connection is used only by the time helper, which needs it to read zone-aware
     * timestamps.
     */
    public static Column convertToColumn(ColumnValue columnValue,
                                         Connection connection) throws SQLException {
        Datum columnData = columnValue.getColumnData();

        // A missing Datum and an SQL NULL both become an empty StringColumn, whatever the declared
        // type.
        if (columnData == null || columnData.isNull()) {
            return new StringColumn();
        }

        int columnDataType = columnValue.getColumnDataType();

        Column logicalTypeColumn = null;
        switch (columnDataType) {
            case Types.BIGINT:
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.TINYINT:
                logicalTypeColumn = new LongColumn(columnData.longValue());
                break;
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.DECIMAL:
            case Types.REAL:
            case Types.NUMERIC:
            // The two labelled codes are treated like the other floating types and are read
            // through bigDecimalValue.
            case 100: //BINARY_FLOAT
            case 101: //BINARY_DOUBLE
                logicalTypeColumn = new DoubleColumn(columnData.bigDecimalValue());
                break;
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
            case Types.TIME_WITH_TIMEZONE:
            case Types.TIMESTAMP_WITH_TIMEZONE:
            // These two labelled codes also go to the time helper, which dispatches on the Datum
            // class rather than on the code.
            case -101: //TIMESTAMP WITH TIME ZONE
            case -102: //TIMESTAMP WITH LOCAL TIME ZONE
                logicalTypeColumn = fromOracleTimeClasses(columnData, connection);
                break;
            // Codes not listed above fall back to the Datum's string value.
            default:
                logicalTypeColumn = new StringColumn(columnData.stringValue());
        }
        return logicalTypeColumn;
    }

    private static Column fromOracleTimeClasses(Datum data, Connection connection) {
        try {
            if (data instanceof TIMESTAMP) {
                TIMESTAMP timestamp = (TIMESTAMP)data;
                return new DateColumn(timestamp.timestampValue());
            }

            if (data instanceof DATE) {
                DATE date = (DATE)data;
                return new DateColumn(date.timestampValue());
            }

            // The instant is placed in the value's own stored zone, so the result keeps the
            // wall-clock time as written; for example, 10:00 UTC stored with a +08:00 zone gives
            // 18:00.
            if (data instanceof TIMESTAMPTZ) {
                TIMESTAMPTZ timestamptz = (TIMESTAMPTZ)data;
                return new DateColumn(Timestamp.valueOf(
                        ZonedDateTime
                                .ofInstant(
                                        timestamptz.timestampValue(connection).toInstant(),
                                        timestamptz.getTimeZone().toZoneId())
                                .toLocalDateTime()));
            }

            // The result is the UTC wall-clock time of the instant; the default zone applied first
            // does not change it, because withZoneSameInstant keeps the instant.
            if (data instanceof TIMESTAMPLTZ) {
                TIMESTAMPLTZ timestampltz = (TIMESTAMPLTZ)data;
                return new DateColumn(Timestamp.valueOf(
                        ZonedDateTime
                                .ofInstant(
                                        timestampltz.timestampValue(connection).toInstant(),
                                        ZoneId.systemDefault())
                                .withZoneSameInstant(ZoneOffset.UTC)
                                .toLocalDateTime()));
            }
        } catch (SQLException e) {
            throw new RuntimeException("Couldn't convert value for column ");
        }

        // This is reached when the Datum matches none of the four classes; the error is logged and
        // the caller gets null instead of a Column.
        DPLogger.getLogger().error(String.format("Couldn't convert value for column class[%s]", data.getClass().getName()));
        return null;
    }
}
