package com.fr.data.impl;

import com.fr.data.core.define.XMLColumnNameType;
import com.fr.general.DateUtils;
import com.fr.general.data.TableDataException;
import com.fr.stable.StringUtils;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Helpers of the data models read from XML documents.
 */
public final class DataModelUtils {

    /**
     * The element every document is wrapped in, so that the document's own root is read as a
     * child.
     */
    public static final String ROOT_TAG = "DataModelRoot";

    private DataModelUtils() {
    }

    /**
     * @throws TableDataException when there are no columns, or a column has no name or an unknown
     *                            type
     */
    public static void checkNameAndType(XMLColumnNameType[] columns) throws TableDataException {
        if (columns == null || columns.length == 0) {
            throw new TableDataException("No columns are defined");
        }
        for (XMLColumnNameType column : columns) {
            if (column == null || StringUtils.isBlank(column.getName())) {
                throw new TableDataException("A column has no name");
            }
            int type = column.getType();
            if (type != XMLColumnNameType.TYPE_STRING && type != XMLColumnNameType.TYPE_NUMBER
                    && type != XMLColumnNameType.TYPE_DATE && type != XMLColumnNameType.TYPE_BOOLEAN) {
                throw new TableDataException("Column " + column.getName() + " has unknown type " + type);
            }
        }
    }

    /**
     * Wraps the document in {@link #ROOT_TAG}, after its XML declaration and document type when
     * it has them.
     */
    public static String addTag(String value) {
        if (value == null) {
            return null;
        }
        String text = value.startsWith("\uFEFF") ? value.substring(1) : value;
        int start = skipSpace(text, 0);
        while (true) {
            if (text.startsWith("<?", start)) {
                int end = text.indexOf("?>", start);
                if (end < 0) {
                    break;
                }
                start = skipSpace(text, end + 2);
            } else if (text.startsWith("<!--", start)) {
                int end = text.indexOf("-->", start);
                if (end < 0) {
                    break;
                }
                start = skipSpace(text, end + 3);
            } else if (text.startsWith("<!DOCTYPE", start)) {
                int end = doctypeEnd(text, start);
                if (end < 0) {
                    break;
                }
                start = skipSpace(text, end + 1);
            } else {
                break;
            }
        }
        return text.substring(0, start) + "<" + ROOT_TAG + ">" + text.substring(start) + "</" + ROOT_TAG + ">";
    }

    private static int skipSpace(String text, int index) {
        int i = index;
        while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
            i++;
        }
        return i;
    }

    /**
     * @return the index of the '>' that closes the document type, whose internal subset may hold
     * '>' inside brackets
     */
    private static int doctypeEnd(String text, int start) {
        int depth = 0;
        for (int i = start; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '[') {
                depth++;
            } else if (c == ']') {
                depth--;
            } else if (c == '>' && depth <= 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return the text as a value of the column's type: the text itself, a number (an integer as
     * Long when it fits, else BigDecimal), a date, or a boolean
     * @throws NumberFormatException when a number column holds no number
     * @throws IllegalArgumentException when a date column holds no date
     */
    public static Object convertStringValue(String value, XMLColumnNameType column) {
        if (value == null || column == null) {
            return value;
        }
        switch (column.getType()) {
            case XMLColumnNameType.TYPE_NUMBER: {
                if (value.isEmpty()) {
                    return null;
                }
                BigDecimal number = new BigDecimal(value);
                if (number.scale() <= 0) {
                    try {
                        return number.longValueExact();
                    } catch (ArithmeticException ignore) {
                        return number;
                    }
                }
                return number;
            }
            case XMLColumnNameType.TYPE_DATE: {
                if (value.isEmpty()) {
                    return null;
                }
                Date date = DateUtils.string2Date(value, true);
                if (date == null) {
                    throw new IllegalArgumentException("Not a date: " + value);
                }
                return date;
            }
            case XMLColumnNameType.TYPE_BOOLEAN:
                return Boolean.valueOf(value);
            default:
                return value;
        }
    }
}
