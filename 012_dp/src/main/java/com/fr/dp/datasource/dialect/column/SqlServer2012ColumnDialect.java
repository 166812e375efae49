/*
 * Column dialect for SQL Server that pairs SqlServerTypeReader with Sqlserver2012Definition and
 * passes connection properties into writer lookup. getWriter parses the serverTimezone value out
 * of the JDBC URL. It hands that value, as a one-entry map, to the definition's writer factory, so
 * the chosen writer can depend on the server time zone.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.util.function.ColumnConsume;
import com.fr.third.guava.collect.ImmutableMap;

import java.net.URLDecoder;
import java.sql.PreparedStatement;
import java.util.Map;

/**
 * 需要做时区兼容
 */
public class SqlServer2012ColumnDialect extends AbstractColumnDialect {

    /**
     * Key searched for in the URL and also used as the key of the returned property map. The match
     * with contains and indexOf is case-sensitive.
     */
    static String MSSQL_SERVER_TIMEZONE = "serverTimezone";

    public SqlServer2012ColumnDialect() {
        super(new SqlServerTypeReader());
        this.definition = new Sqlserver2012Definition();
    }

    @Override
    public ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column> getWriter(int type, DPRdbmsConnection connection) {
        // The URL is parsed again on every call. When serverTimezone is absent, an empty map is
        // passed.
        return definition.getWriterFunction(type, getPropertiesFromUrl(connection.getUrl()));
    }

    /**
     * Takes the text after the first "=" that follows the first occurrence of the key, up to the
     * next ";" or the end of the URL. For "...;serverTimezone=GMT+8;x=1" the raw value is "GMT+8",
     * which is rewritten to "GMT%2B8" and decodes back to "GMT+8".
     */
    protected Map<String, String> getPropertiesFromUrl(String url) {
        if (url.contains(MSSQL_SERVER_TIMEZONE)) {
            String serverTimeZoneStart = url.substring(url.indexOf(MSSQL_SERVER_TIMEZONE));
            String serverTimeZoneValueStart = serverTimeZoneStart.substring(serverTimeZoneStart.indexOf("=") + 1);
            int serverTimeZoneEnd = serverTimeZoneValueStart.indexOf(";");
            String serverTimeZone = serverTimeZoneEnd == -1 ? serverTimeZoneValueStart :
                    serverTimeZoneValueStart.substring(0, serverTimeZoneEnd);
            // Decodes percent-escapes and keeps "+" as a literal plus sign, using the platform
            // default charset.
            return ImmutableMap.of(MSSQL_SERVER_TIMEZONE, URLDecoder.decode(serverTimeZone.replace("+", "%2B")));
        }
        return ImmutableMap.of();
    }
}
