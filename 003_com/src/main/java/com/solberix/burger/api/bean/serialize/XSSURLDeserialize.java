/*
 * Supplies the patterns for URL fields. With no leading ".*", they reject only values that start
 * with javascript: or javascript%3a, ignoring case, so " javascript:x" with a leading space
 * passes.
 */
package com.solberix.burger.api.bean.serialize;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class XSSURLDeserialize extends AbstractXSSDeserialize {
    private static final Pattern[] patterns = {
            Pattern.compile("javascript:.*", Pattern.CASE_INSENSITIVE),
            Pattern.compile("javascript%3a.*", Pattern.CASE_INSENSITIVE)};

    @Override
    @NotNull
    protected Pattern[] getPatterns() {
        return XSSURLDeserialize.patterns;
    }

}
