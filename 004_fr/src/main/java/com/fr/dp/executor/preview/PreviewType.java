/*
 * Lists the kinds of preview and, for each, whether requests with the same preview id may share
 * one running task and whether it is a reader. PreviewExecutor checks isReusable to choose between
 * the shared path and the plain pool path. Every constant listed here is reusable.
 */
package com.fr.dp.executor.preview;

public enum PreviewType {
    INPUT_DATA_PREVIEW(true, true),
    INPUT_FIELDS(true, true),
    REFRESH_INPUT_FIELDS(true, true),
    TARGET_FIELDS(true),
    FIELD_TRANSFER(true),
    CREATE_SQL(true),
    JOIN_RESULT_PREVIEW(true),
    SOURCE_FIELDS(true),
    PARAM_PREVIEW(true),
    JSON_PATH_FIELDS(true),
    XML_PATH_FIELDS(true),
    PIVOT_VALUES(true),
    SOURCE_FIELD_VALUES_CHECK(true),
    DISTRIBUTE_PREVIEW(true),
    PREVIEW_FIELDS(true),
    DISTINCT_STRING_FIELD_DATA(true),
    SPLIT_COLUMN_NUM(true),
    SPLIT_COLUMN_DATA(true),
    API_HEADER_KEY(true, true),
    COMPARISON_DETAILS(true),
    CHANGE_FIELDS(true),
    CHANGE_DDL_SQL(true),
    TARGET_TYPES(true),
    ;

    /**
     * With the single-flag constructor, reader defaults to false.
     */
    PreviewType(boolean reusable) {
        this(reusable, false);
    }

    PreviewType(boolean reusable, boolean isReader) {
        this.reusable = reusable;
        this.reader = isReader;
    }

    private final boolean reusable;

    private final boolean reader;

    public boolean isReusable() {
        return reusable;
    }

    public boolean isReader() {
        return reader;
    }

    /**
     * Matches names without regard to case, e.g. "input_fields" gives INPUT_FIELDS; an unknown
     * name or null throws UnsupportedOperationException.
     */
    public static PreviewType nameOf(String typeString) {
        for (PreviewType value : values()) {
            if (value.name().equalsIgnoreCase(typeString)) {
                return value;
            }
        }
        throw new UnsupportedOperationException();
    }
}
