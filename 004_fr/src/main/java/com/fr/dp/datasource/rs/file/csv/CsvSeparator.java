/*
 * Turns a separator choice into the delimiter string. Unlike the quote, chosen text is returned
 * whole and may be longer than one character.
 */
package com.fr.dp.datasource.rs.file.csv;

import com.fr.dp.datasource.rs.file.ContentSelectType;
import com.fr.dp.util.StringUtils;

public class CsvSeparator {
    private ContentSelectType type;
    private String value;

    public void setType(ContentSelectType type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ContentSelectType getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getRealValue() {
        if (type == ContentSelectType.ASCII) {
            // Uses the same decimal code point rule as CsvQuote: "9" gives the character with code
            // 9, and NONE gives code 0.
            return String.valueOf((char) Integer.parseInt(value));
        } else if (type == ContentSelectType.NONE) {
            return String.valueOf((char) 0);
        } else {
            return value;
        }
    }

    public boolean isValueEmpty() {
        return type != ContentSelectType.NONE && StringUtils.isEmpty(value);
    }

    public boolean isValueError() {
        if (type == ContentSelectType.ASCII) {
            //ASCII控制字符范围从00到1F(32个),回车换行属于控制符，不允许
            int charCodePoint = Integer.parseInt(value);
            // Only ASCII values are range-checked, allowing 0 to 32 except 10 and 13. Chosen text
            // is never rejected here.
            return charCodePoint < 0 || charCodePoint > 32 || charCodePoint == 10 || charCodePoint == 13;
        }
        return false;
    }
}
