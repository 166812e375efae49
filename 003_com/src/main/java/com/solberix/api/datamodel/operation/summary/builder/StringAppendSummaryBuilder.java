package com.solberix.api.datamodel.operation.summary.builder;

import com.solberix.impl.datamodel.operation.summary.object.StringSummaryObject;
import com.solberix.impl.datamodel.operation.summary.object.SummaryObject;
import com.solberix.utils.StringUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 字符串聚合
 */
public class StringAppendSummaryBuilder extends AbstractSummaryBuilder {

    /**
     * Holds the joined output; distinctString records which strings are already in it.
     */
    private StringBuilder builder = new StringBuilder();

    private StringAppendAssist assist;

    private static final String SEPARATE = "/";

    private Set<String> distinctString = new HashSet<>();

    @Override
    public SummaryBuilder addElement(SummaryObject element) {
        String str = element.getString();
        // Strings that StringUtils.isNotEmpty rejects are skipped, as are repeats. Order is first
        // appearance, e.g. "a", "b", "a" builds "a/b".
        if (StringUtils.isNotEmpty(str) && !distinctString.contains(str)) {
            appendString(str);
            distinctString.add(str);
        }
        return this;
    }

    private void appendString(String str) {
        assist.append(builder, str);
    }

    private void setStringAppendAssist(StringAppendAssist assist) {
        this.assist = assist;
    }

    @Override
    protected SummaryObject buildSummaryObject() {
        return new StringSummaryObject(builder.toString());
    }

    public StringAppendSummaryBuilder() {
        this.assist = getFirstStringAppendAssist();
    }

    private StringAppendAssist getFirstStringAppendAssist() {
        // After the first append, this swaps in the assist that writes the separator first, so "/"
        // appears only between items and never leads.
        return (builder, str) -> {
            builder.append(str);
            setStringAppendAssist(getNotFirstStringAppendAssist());
        };
    }

    private StringAppendAssist getNotFirstStringAppendAssist() {
        return (builder, str) -> builder.append(SEPARATE).append(str);
    }

    private interface StringAppendAssist {
        /**
         * 将字符串str append到buider中
         *
         * @param builder
         * @param str
         */
        void append(StringBuilder builder, String str);
    }
}
