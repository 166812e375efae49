/*
 * Holds shared constants in nested classes: single-character strings, and per-type markers for
 * absent values, where primitives use fixed numbers and reference types use null.
 */
package com.lorbenex.polars.cengine.model;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public final class Constants {
    /**
     * Named String, so inside Constants a bare String means this class, which is why the fields
     * spell out java.lang.String.
     */
    public static class String {
        public static final java.lang.String EMPTY = "";
        public static final java.lang.String DASH = "-";
        public static final java.lang.String UNDERLINE = "_";
        public static final java.lang.String DOT = ".";
        public static final java.lang.String SPACE = " ";
        public static final java.lang.String SLASH = "/";
        public static final java.lang.String BACKSLASH = "\\";
        public static final java.lang.String COLON = ":";
        public static final java.lang.String SEMICOLON = ";";

    }
    public static class Null {
        public static final boolean BOOL = false;
        public static final int INT = -2147483641;
        public static final long LONG = -9223372036854775801L;
        public static final double DOUBLE = -1.7976931348623157E308;
        public static final float FLOAT = -3.4028235E38F;
        public static final Object OBJECT = null;
        public static final java.lang.String STRING = null;
        public static final Date DATE = null;
        public static final Time TIME = null;
        public static final Timestamp TIMESTAMP = null;
        public static final double ILLEGAL_TARGET = Double.NaN;
    }

    /**
     * Adds no members, so each Error constant resolves to the inherited Null one and error markers
     * equal null markers.
     */
    public static class Error extends Null{
    }

}
