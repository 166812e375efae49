package com.lorbenex.polars.utils.comparator;

import com.lorbenex.polars.utils.comparator.map.UnicodeRepertory;
import com.lorbenex.polars.utils.comparator.map.UnicodeRepertoryManager;

import java.util.Comparator;

/**
 * Orders strings character by character by their index in the registered unicode repertory,
 * which puts Chinese characters in pinyin order. A string that ends first sorts first; null sorts
 * before any string.
 */
public class PinYinStringComparator implements Comparator<String> {

    @Override
    public int compare(String s1, String s2) {
        if (s1 == null || s2 == null) {
            return s1 == null ? (s2 == null ? 0 : -1) : 1;
        }
        UnicodeRepertory repertory = UnicodeRepertoryManager.getRepertory();
        int length = Math.min(s1.length(), s2.length());
        for (int i = 0; i < length; i++) {
            char c1 = s1.charAt(i);
            char c2 = s2.charAt(i);
            if (c1 != c2) {
                int order1 = repertory.getIndex(c1);
                int order2 = repertory.getIndex(c2);
                if (order1 != order2) {
                    return Integer.compare(order1, order2);
                }
            }
        }
        return Integer.compare(s1.length(), s2.length());
    }
}
