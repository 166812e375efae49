/*
 * Wraps a JDBC result set and passes text through a CharSetTranslator. The four string getters
 * translate only non-null strings. getObject translates a value only when it is a String and
 * returns numbers, dates and null as they were read.
 */
package com.solberix.api.result;

import com.solberix.api.dialect.DialectResultSet;
import com.solberix.base.charset.CharSetTranslator;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A result set whose text values are turned from the database's charset into the engine's by a
 * translator. Other values are read unchanged.
 */
public class CharSetTranslateResultSet extends DialectResultSet {
    private final CharSetTranslator translator;

    public CharSetTranslateResultSet(ResultSet resultSet, CharSetTranslator translator) {
        // When the wrapped set is itself a DialectResultSet, its dialect is reused, so stacking
        // this wrapper on another one such as RestrictionResultSet keeps the dialect; a plain JDBC
        // set gives a null dialect.
        super(resultSet, resultSet instanceof DialectResultSet ? ((DialectResultSet) resultSet).getDialect() : null);
        this.translator = translator;
    }

    private Object translate(Object value) {
        // Any value that is not a String, null included, is returned untouched, so a column read
        // as an Integer is never translated.
        return value instanceof String ? translator.translate((String) value) : value;
    }

    @Override
    public String getString(int columnIndex) throws SQLException {
        String value = resultSet.getString(columnIndex);
        // Null is returned before translation, so the translator never receives null and SQL NULL
        // stays distinct from any translated text.
        return value == null ? null : translator.translate(value);
    }

    @Override
    public String getString(String columnLabel) throws SQLException {
        String value = resultSet.getString(columnLabel);
        return value == null ? null : translator.translate(value);
    }

    @Override
    public String getNString(int columnIndex) throws SQLException {
        String value = resultSet.getNString(columnIndex);
        return value == null ? null : translator.translate(value);
    }

    @Override
    public String getNString(String columnLabel) throws SQLException {
        String value = resultSet.getNString(columnLabel);
        return value == null ? null : translator.translate(value);
    }

    @Override
    public Object getObject(int columnIndex) throws SQLException {
        return translate(resultSet.getObject(columnIndex));
    }

    @Override
    public Object getObject(String columnLabel) throws SQLException {
        return translate(resultSet.getObject(columnLabel));
    }
}
