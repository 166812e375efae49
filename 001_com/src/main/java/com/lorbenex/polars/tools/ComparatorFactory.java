/*
 * Holds one process-wide choice of text ordering and hands out matching comparators for raw byte
 * arrays and UTF8String values, plus a compare-method string taken from UTF8String. An instance
 * initializer applies Constants.TEXT_SORT_RULE when the singleton is created. Each setter then
 * writes the rule it actually applied back into that constant, so the constant and the three
 * fields stay in step. The pinyin and custom rules load dictionary data first; if loading throws,
 * they log the error and fall back to byte order.
 */
package com.lorbenex.polars.tools;

import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.utils.UnicodeUtils;
import com.lorbenex.polars.utils.Constants;

import java.util.Comparator;

import org.slf4j.LoggerFactory;

public enum ComparatorFactory {

    INSTANCE;

    private Comparator<byte[]> bytesComparator;
    private Comparator<UTF8String> utf8Comparator;
    /**
     * Set by UTF8String for the current mode, always together with the two comparators.
     */
    private String utf8CompareMethod;

    {
        set(Constants.TEXT_SORT_RULE);
    }

    /**
     * A null or unknown rule name selects byte order. "pinyin" and "custom" can also end in byte
     * order if their data fails to load, so read Constants.TEXT_SORT_RULE afterwards to learn
     * which rule took effect.
     */
    public void set(String textSortRule) {
        if ("pinyin".equals(textSortRule)) {
            setPinYin();
        } else if ("chars".equals(textSortRule)) {
            setChars();
        } else if ("custom".equals(textSortRule)) {
            setCustom();
        } else {
            setBytes();
        }
    }

    public Comparator<byte[]> getBytesComparator() {
        return bytesComparator;
    }

    public Comparator<UTF8String> getUtf8Comparator() {
        return utf8Comparator;
    }

    public String getUtf8CompareMethod() {
        return utf8CompareMethod;
    }

    public void setPinYin() {
        try {
            UnicodeUtils.loadChinese();
            Constants.TEXT_SORT_RULE = "pinyin";
            // Nothing is assigned until loadChinese returns, so a failed load leaves no partly set
            // pinyin state before setBytes overwrites all four values.
            bytesComparator = UnicodeUtils::compareByDic;
            utf8Comparator = UTF8String::compareByDic;
            utf8CompareMethod = UTF8String.dicCompare();
        } catch (Exception e) {
            LoggerFactory.getLogger(ComparatorFactory.class).error("chinese load error. now set bytes", e);
            setBytes();
        }
    }

    public void setCustom() {
        try {
            // The custom rule reads its dictionary from Constants.TEXT_SORT_PATH and then uses the
            // same dictionary comparators as pinyin.
            UnicodeUtils.loadFile(Constants.TEXT_SORT_PATH);
            Constants.TEXT_SORT_RULE = "custom";
            bytesComparator = UnicodeUtils::compareByDic;
            utf8Comparator = UTF8String::compareByDic;
            utf8CompareMethod = UTF8String.dicCompare();
        } catch (Exception e) {
            LoggerFactory.getLogger(ComparatorFactory.class).error("text sort path load error. now set bytes", e);
            setBytes();
        }
    }

    /**
     * Fallback for both dictionary modes; it loads nothing, so it has no failure path of its own.
     */
    public void setBytes() {
        Constants.TEXT_SORT_RULE = "bytes";
        bytesComparator = UnicodeUtils::compareByBytes;
        utf8Comparator = UTF8String::compareByBytes;
        utf8CompareMethod = UTF8String.bytesCompare();
    }

    public void setChars() {
        Constants.TEXT_SORT_RULE = "chars";
        bytesComparator = UnicodeUtils::compareByChars;
        utf8Comparator = UTF8String::compareByChars;
        utf8CompareMethod = UTF8String.charsCompare();
    }
}
