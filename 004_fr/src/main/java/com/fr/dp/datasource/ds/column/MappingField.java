/*
 * Describes one target column type: its name, a regex that matches type names, a template for
 * rendering the type, and the allowed precision and scale ranges. The shorter constructors chain
 * into the full one. Where no scale is given, scale defaults to unsupported with the range 0 to 0.
 * Where no regex or template is given, the name is used for both.
 */
package com.fr.dp.datasource.ds.column;

import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;

import java.util.regex.Pattern;

/**
 * 字段映射
 */
public class MappingField {
    private String name;
    /**
     * The annotation leaves the compiled pattern out of JSON serialization and deserialization.
     */
    @JsonIgnore
    private Pattern pattern;
    private String renderTemplate;
    private Mapping precisionMapping;
    private Mapping scaleMapping;

    /**
     * Holds whether a precision or scale is allowed, with its low and high bounds. It has no
     * setters, so it cannot change once built.
     */
    public static class Mapping {
        private boolean support;
        private int low;
        private int high;

        public Mapping(boolean support, int low, int high) {
            this.support = support;
            this.low = low;
            this.high = high;
        }

        public boolean isSupport() {
            return support;
        }

        public int getLow() {
            return low;
        }

        public int getHigh() {
            return high;
        }
    }

    public MappingField(String name, String reg, String renderTemplate, boolean precisionSupport, int precisionLow, int precisionHigh,
                        boolean scaleSupport, int scaleLow, int scaleHigh) {
        this.name = name;
        // The pattern is compiled once here. A null reg throws NullPointerException and bad regex
        // syntax throws PatternSyntaxException, so construction fails at once.
        this.pattern = Pattern.compile(reg);
        this.renderTemplate = renderTemplate;
        precisionMapping = new Mapping(precisionSupport, precisionLow, precisionHigh);
        scaleMapping = new Mapping(scaleSupport, scaleLow, scaleHigh);
    }

    public MappingField(String name, String reg, String renderTemplate, boolean precisionSupport, int precisionLow, int precisionHigh) {
        this(name, reg, renderTemplate, precisionSupport, precisionLow, precisionHigh, false, 0, 0);
    }

    public MappingField(String name, boolean precisionSupport, int precisionLow, int precisionHigh,
                        boolean scaleSupport, int scaleLow, int scaleHigh) {
        // The name serves as both regex and template, so any regex metacharacters in it take
        // effect; for example, a dot in the name matches any character.
        this(name, name, name, precisionSupport, precisionLow, precisionHigh, scaleSupport, scaleLow, scaleHigh);
    }

    public MappingField(String name) {
        this(name, false, 0, 0, false, 0, 0);
    }

    public MappingField(String name, boolean precisionSupport, int precisionLow, int precisionHigh) {
        this(name, precisionSupport, precisionLow, precisionHigh, false, 0, 0);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Pattern getPattern() {
        return pattern;
    }

    /**
     * This replaces the compiled pattern directly, apart from any regex given to a constructor.
     */
    public void setPattern(Pattern pattern) {
        this.pattern = pattern;
    }

    public String getRenderTemplate() {
        return renderTemplate;
    }

    public void setRenderTemplate(String renderTemplate) {
        this.renderTemplate = renderTemplate;
    }

    public Mapping getPrecisionMapping() {
        return precisionMapping;
    }

    public void setPrecisionMapping(Mapping precisionMapping) {
        this.precisionMapping = precisionMapping;
    }

    public Mapping getScaleMapping() {
        return scaleMapping;
    }

    public void setScaleMapping(Mapping scaleMapping) {
        this.scaleMapping = scaleMapping;
    }
}
