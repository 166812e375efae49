/*
 * Supplies the patterns for free-text fields. Each pattern is wrapped in ".*" on both sides, so a
 * value is rejected when the marker appears anywhere in it, ignoring case.
 */
package com.solberix.burger.api.bean.serialize;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class XSSContentDeserialize extends AbstractXSSDeserialize {

    /**
     * For example, "Hello <SCRIPT>x</script>" fits the second pattern and "see javascript%3A" fits
     * the sixth. "<imgx>" fits none, because img must be followed by a space or a slash.
     */
    private static final Pattern[] patterns = {
            Pattern.compile(".*<iframe .*>.*", Pattern.CASE_INSENSITIVE),
            Pattern.compile(".*<script\\s?.*>.*", Pattern.CASE_INSENSITIVE),
            Pattern.compile(".*<img[ /].*>.*", Pattern.CASE_INSENSITIVE),
            Pattern.compile(".*<audio[ /].*>.*", Pattern.CASE_INSENSITIVE),
            Pattern.compile(".*javascript:.*", Pattern.CASE_INSENSITIVE),
            Pattern.compile(".*javascript%3a.*", Pattern.CASE_INSENSITIVE),
            Pattern.compile(".*@import url.*", Pattern.CASE_INSENSITIVE),
            Pattern.compile(".*\\\\75\\\\72\\\\6c.*", Pattern.CASE_INSENSITIVE)};

    @Override
    @NotNull
    protected Pattern[] getPatterns() {
        return XSSContentDeserialize.patterns;
    }
}
