/*
 * A single shared Format that prints any value as its text and parses by taking the rest of the
 * source unchanged.
 */
package com.fr.base;

import com.fr.general.GeneralUtils;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * 文本格式: 值按文本原样显示
 */
public class TextFormat extends Format {

    private static final long serialVersionUID = 1L;

    private static final TextFormat INSTANCE = new TextFormat();

    public static TextFormat getInstance() {
        return INSTANCE;
    }

    private TextFormat() {
    }

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        return toAppendTo.append(GeneralUtils.objectToString(obj));
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
        // Parsing never fails: everything from the parse position to the end becomes the result,
        // and the position moves to the end so callers see all input consumed.
        String text = source.substring(pos.getIndex());
        pos.setIndex(source.length());
        return text;
    }

    /**
     * Deserialization returns the shared instance instead of making a second copy.
     */
    private Object readResolve() {
        return INSTANCE;
    }
}
