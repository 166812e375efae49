/*
 * Turns a quote-character choice, given as a selection type plus raw text, into the character
 * string and quote mode used for CSV settings. isValueEmpty and isValueError check the text before
 * use.
 */
package com.fr.dp.datasource.rs.file.csv;

import com.fr.dp.datasource.exception.NRdmsErrorCode;
import com.fr.dp.datasource.rs.file.ContentSelectType;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.StringUtils;

public class CsvQuote {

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
        switch (type) {
            case ASCII:
                // ASCII values are decimal code points, so "9" yields the character with code 9.
                // Non-numeric text throws NumberFormatException.
                return String.valueOf((char) Integer.parseInt(value));
            case NONE:
                // No quoting is represented by the character with code 0.
                return String.valueOf((char) 0);
            case CHOOSE:
                if (value.length() != 1) {
                    throw FineDPException.asException(NRdmsErrorCode.QUOTE_FORMAT_ERROR);
                }
                return String.valueOf(value.charAt(0));
            default:
                throw FineDPException.asException(NRdmsErrorCode.QUOTE_FORMAT_ERROR);
        }
    }

    public String getQuoteMode() {
        switch (type) {
            case ASCII:
            case CHOOSE:
                return "ALL";
            case NONE:
                return "NONE";
            default:
                throw FineDPException.asException(NRdmsErrorCode.QUOTE_FORMAT_ERROR);
        }
    }

    /**
     * NONE needs no value; every other type requires one.
     */
    public boolean isValueEmpty() {
        return type != ContentSelectType.NONE && StringUtils.isEmpty(value);
    }

    public boolean isValueError() {
        if (type == ContentSelectType.CHOOSE) {
            //引号只允许1个字符
            return value.length() != 1;
        } else if (type == ContentSelectType.ASCII) {
            //ASCII控制字符范围从00到1F(32个),回车换行属于控制符，不允许
            int charCodePoint = Integer.parseInt(value);
            // Accepts codes 0 to 32 except 10 and 13. For example, "9" passes, while "13" and "44"
            // fail, and a non-numeric value throws.
            return charCodePoint < 0 || charCodePoint > 32 || charCodePoint == 10 || charCodePoint == 13;
        }
        return false;
    }
}
