/*
 * Holds parser settings as mutable statics. Their defaults are set when the class loads, and
 * update replaces them from a Configuration.
 */
package com.lorbenex.polars.sql;

import com.lorbenex.polars.conf.Configuration;
import com.lorbenex.polars.conf.Keys;

import org.apache.calcite.avatica.util.Quoting;

public class SqlParserProperties {
    /**
     * Starts from the key's default text, parsed as a boolean; any text other than "true",
     * ignoring case, gives false.
     */
    public static boolean CASE_SENSITIVE = Boolean.parseBoolean(Keys.SQL_CASE_SENSITIVE.getDefaultValue());
    public static Quoting QUOTING = Quoting.BACK_TICK;

    public static void update(Configuration configuration) {
        CASE_SENSITIVE = configuration.getBoolValue(Keys.SQL_CASE_SENSITIVE);
        String quoting = configuration.getStringValue(Keys.SQL_PARSER_QUOTING);
        // The configured text is compared with each Quoting's own string form. Any value that
        // matches neither, including null, falls back to back ticks.
        if (Quoting.BACK_TICK.string.equals(quoting)) {
            QUOTING = Quoting.BACK_TICK;
        } else if (Quoting.DOUBLE_QUOTE.string.equals(quoting)) {
            QUOTING = Quoting.DOUBLE_QUOTE;
        } else  {
            QUOTING = Quoting.BACK_TICK;
        }
    }
}
