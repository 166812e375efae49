/*
 * Compiles a pattern with the given Pattern flag bits and returns a matcher over the source text.
 */
package com.fr.dp.formula.polars.function.custom;

import com.lorbenex.polars.spi.data.UTF8String;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class RegexpUtils {

    public static Matcher getMatcher(UTF8String source, UTF8String pattern, int n) {
        Pattern patterner = Pattern.compile(pattern.toString(), n);
        return patterner.matcher(source.toString());
    }
}
