/*
 * Groups string keys into REPORT, EXPORT, WEB and COMMON classes, all compile-time String
 * constants that Java copies into each class reading them.
 */
package com.solberix.foundation.constant;

public class BIConfWebConstant {
    public static final class REPORT{
        public static final String REPORT_ID = "reportId";
    }
    public static final class EXPORT {
        public static final String WIDGET = "widget";
        public static final String FILTER_VALUE = "filterValue";
        public static final String WIDGETS = "widgets";
        public static final String REPORT_NAME = "reportName";
        public static final String BASE_64 = "base64";
        /**
         * "UTF-8" is a standard charset name accepted by Java's charset lookups, unlike the key
         * names around it.
         */
        public static final String ENCODE = "UTF-8";
        public static final String USER_NAME = "username";
        public static final String DASHBOARD = "dashboard";
        /**
         * Same text as REPORT.REPORT_ID, though the two are separate constants.
         */
        public static final String REPORT_ID = "reportId";
        public static final String FILE_TYPE = "fileType";
    }

    public static final class WEB {
        /**
         * "Referer" and "Accept-Language" are standard HTTP header names, with Referer spelled as
         * the HTTP standard spells it.
         */
        public static final String  REFERER = "Referer";
        public static final String  ACCEPT_LANGUAGE = "Accept-Language";
        public static final String  REFERER_PARAMETER = "referer_parameter";
        public static final String  HTTPREQUEST = "HttpRequest";
        public static final String  LOCAL = "Locale";
        public static final String  FRONTSEED = "frontSeed";
    }
    public static final class COMMON {
        public static final String  NAME = "name";
        public static final String  FIND = "find";
        public static final String  MATCH = "match";
        public static final String  VALUE = "value";

    }
}
