/*
 * Maps a MySQL collation or character set name to a Java encoding name: the name is lower-cased,
 * cut at its first underscore, and looked up in a fixed table that the static initializer fills
 * once. The table is never written after class initialization, and any name whose prefix is not in
 * it yields null rather than a guess or a default encoding.
 */
package com.fr.dp.integration.datasource.rdbms.mysql;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Java encodings of MySQL character sets. A collation name starts with its character set name
 * ("utf8mb4_general_ci" belongs to utf8mb4).
 */
public final class CharsetMapping {

    /**
     * Keys are lower-case, matching the lower-cased prefix the lookup builds from the collation
     * name.
     */
    private static final Map<String, String> MYSQL_TO_JAVA = new HashMap<>();

    static {
        // The three MySQL UTF-8 names all map to the same Java encoding, so utf8, utf8mb3 and
        // utf8mb4 collations decode alike.
        MYSQL_TO_JAVA.put("utf8", "UTF-8");
        MYSQL_TO_JAVA.put("utf8mb3", "UTF-8");
        MYSQL_TO_JAVA.put("utf8mb4", "UTF-8");
        MYSQL_TO_JAVA.put("ascii", "US-ASCII");
        MYSQL_TO_JAVA.put("latin1", "Cp1252");
        MYSQL_TO_JAVA.put("latin2", "ISO8859_2");
        MYSQL_TO_JAVA.put("latin5", "ISO8859_9");
        MYSQL_TO_JAVA.put("latin7", "ISO-8859-13");
        MYSQL_TO_JAVA.put("greek", "ISO8859_7");
        MYSQL_TO_JAVA.put("hebrew", "ISO8859_8");
        MYSQL_TO_JAVA.put("cp1250", "Cp1250");
        MYSQL_TO_JAVA.put("cp1251", "Cp1251");
        MYSQL_TO_JAVA.put("cp1256", "Cp1256");
        MYSQL_TO_JAVA.put("cp1257", "Cp1257");
        MYSQL_TO_JAVA.put("cp850", "Cp850");
        MYSQL_TO_JAVA.put("cp852", "Cp852");
        MYSQL_TO_JAVA.put("cp866", "Cp866");
        MYSQL_TO_JAVA.put("koi8r", "KOI8_R");
        MYSQL_TO_JAVA.put("koi8u", "KOI8_U");
        MYSQL_TO_JAVA.put("gbk", "GBK");
        MYSQL_TO_JAVA.put("gb2312", "EUC_CN");
        MYSQL_TO_JAVA.put("gb18030", "GB18030");
        MYSQL_TO_JAVA.put("big5", "Big5");
        MYSQL_TO_JAVA.put("sjis", "SJIS");
        MYSQL_TO_JAVA.put("cp932", "Cp932");
        MYSQL_TO_JAVA.put("ujis", "EUC_JP");
        MYSQL_TO_JAVA.put("eucjpms", "EUC_JP_Solaris");
        MYSQL_TO_JAVA.put("euckr", "EUC_KR");
        MYSQL_TO_JAVA.put("tis620", "TIS620");
        MYSQL_TO_JAVA.put("ucs2", "UnicodeBig");
        MYSQL_TO_JAVA.put("utf16", "UTF-16");
        MYSQL_TO_JAVA.put("utf16le", "UTF-16LE");
        MYSQL_TO_JAVA.put("utf32", "UTF-32");
        // The binary character set maps to a single-byte encoding in which every byte value
        // becomes exactly one character.
        MYSQL_TO_JAVA.put("binary", "ISO8859_1");
    }

    private CharsetMapping() {
    }

    /**
     * The Java encoding of the collation's character set; null for no collation or an unknown
     * character set.
     */
    public static String getStaticJavaEncodingForCollationName(String collationName) {
        if (collationName == null || collationName.isEmpty()) {
            return null;
        }
        String lower = collationName.toLowerCase(Locale.ROOT);
        int index = lower.indexOf('_');
        // "utf8mb4_general_ci" has its underscore at index 7, giving "utf8mb4" and then "UTF-8"; a
        // name without an underscore, such as "latin1", is used whole, so plain character set
        // names work too.
        String charset = index < 0 ? lower : lower.substring(0, index);
        return MYSQL_TO_JAVA.get(charset);
    }
}
