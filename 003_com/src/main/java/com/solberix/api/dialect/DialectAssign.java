/*
 * Turns a dialect name written into the JDBC url into a Dialect. findDialectStr scans the text
 * after the first solbeRixDialect occurrence and returns the value, or an empty string when there
 * is none. handleAssign compares that value with a fixed list of names, ignoring case, and asks
 * DialectFactory for the matching class. An unknown or empty value yields null, so the caller goes
 * on with other detection.
 */
package com.solberix.api.dialect;

import com.solberix.utils.StringUtils;
import com.fr.data.core.db.dialect.DefaultDialect;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dialect.GaussDB200Dialect;
import com.fr.data.core.db.dialect.GreenplumDialect;
import com.fr.data.core.db.dialect.HiveDialect;
import com.fr.data.core.db.dialect.KyligenceDialect;
import com.fr.data.core.db.dialect.MySQLDialect;
import com.fr.data.core.db.dialect.OracleDialect;
import com.fr.data.core.db.dialect.PostgreSQLDialect;
import com.fr.data.core.db.dialect.TranswarpDialect;
import com.fr.general.ComparatorUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Reads an explicit dialect choice from a "solbeRixDialect=name" parameter in the JDBC url.
 */
public class DialectAssign {
    /**
     * Any of these ends the value, so the key works both in query strings and in
     * semicolon-separated url properties.
     */
    private static final List<Character> stopKey = Arrays.asList('&', ';', ':');
    /**
     * Only the first of these characters acts as the separator between key and value.
     */
    private static final List<Character> splitKey = Collections.singletonList('=');
    /**
     * Found case-sensitively with indexOf, so solberixdialect=mysql is not recognised.
     */
    private static final String KEY = "solbeRixDialect";

    @Nullable
    public static Dialect handleAssign(String url) {
        String dialectStr = findDialectStr(url);
        // Names are compared ignoring case. A url ending in ?solbeRixDialect=Oracle&x=1 yields
        // OracleDialect whatever the url's scheme.
        if( ComparatorUtils.equalsIgnoreCase(dialectStr, "gaussdb") ) {
            return DialectFactory.getDialectByClass(GaussDB200Dialect.class);
        } else if( ComparatorUtils.equalsIgnoreCase(dialectStr, "transwarp") ) {
            return DialectFactory.getDialectByClass(TranswarpDialect.class);
        } else if( ComparatorUtils.equalsIgnoreCase(dialectStr, "greenplum") ) {
            return DialectFactory.getDialectByClass(GreenplumDialect.class);
        } else if( ComparatorUtils.equalsIgnoreCase(dialectStr, "kyligence") ) {
            return DialectFactory.getDialectByClass(KyligenceDialect.class);
        } else if( ComparatorUtils.equalsIgnoreCase(dialectStr, "mysql") ) {
            return DialectFactory.getDialectByClass(MySQLDialect.class);
        } else if ( ComparatorUtils.equalsIgnoreCase(dialectStr, "postgresql") ) {
            return DialectFactory.getDialectByClass(PostgreSQLDialect.class);
        } else if ( ComparatorUtils.equalsIgnoreCase(dialectStr, "oracle") ) {
            return DialectFactory.getDialectByClass(OracleDialect.class);
        } else if ( ComparatorUtils.equalsIgnoreCase(dialectStr, "hive") ) {
            return DialectFactory.getDialectByClass(HiveDialect.class);
        } else if ( ComparatorUtils.equalsIgnoreCase(dialectStr, "default") ) {
            return DialectFactory.getDialectByClass(DefaultDialect.class);
        }
        // An empty or unlisted name, such as mssql, returns null.
        return null;
    }

    /**
     * Never returns null: an empty url, or a url without the key, gives an empty string.
     */
    static String findDialectStr(String jdbcUrl) {
        StringBuilder builder = new StringBuilder();

        if(StringUtils.isEmpty(jdbcUrl)) {
            return builder.toString();
        }

        // Only the first occurrence is read; a second solbeRixDialect later in the url is ignored.
        int indexOf = jdbcUrl.indexOf(KEY);
        if(indexOf < 0) {
            return builder.toString();
        }
        boolean findSplit = false;
        // Characters before the first '=' are kept, so "solbeRixDialectX=mysql" gives "Xmysql".
        // Later '=' signs are kept as text. Scanning stops at '&', ';', ':' or the end, so a value
        // cannot contain these.
        for (int i = indexOf + KEY.length(); i < jdbcUrl.length(); i++) {
            char charAt = jdbcUrl.charAt(i);
            if(!findSplit && splitKey.contains(charAt)) {
                findSplit = true;
            } else if(stopKey.contains(charAt)) {
                break;
            } else {
                builder.append( charAt );
            }
        }
        // Trimming lets spaces around the value pass, so solbeRixDialect= hive ; gives hive.
        return builder.toString().trim();
    }
}
