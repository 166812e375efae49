/*
 * Builds a "/"-joined list of the distinct non-empty strings a group sees, and keeps a set
 * alongside the builder to reject repeats. Rows enter through mapAccept, and other partials are
 * merged through their sets in reduceAccept. getString trims the trailing separator once and
 * caches the text.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.ColReadService;
import com.solberix.constant.Type;
import com.solberix.spider.model.MultiColumnar;
import com.solberix.utils.StringUtils;
import com.solberix.utils.data.NullUtils;

import java.util.HashSet;
import java.util.Set;

public class StringAppendValue extends AbstractSummaryValue {
    private static final String SEPARATE = "/";
    private StringBuilder builder = new StringBuilder();
    private String result;
    private Set<String> distinctString = new HashSet<>();

    @Override
    public void mapAccept(ColReadService readService, int row) {
        String delta = (String) readService.getDetailValue(row);
        // Rows "a", "b", "a" and "" leave the builder as "a/b/".
        if (StringUtils.isNotEmpty(delta) && !distinctString.contains(delta)) {
            builder.append(delta);
            builder.append(SEPARATE);
            distinctString.add(delta);
        }
    }

    @Override
    public void reduceAccept(ColReadService readService, int row) {
        StringAppendValue value = (StringAppendValue) ((SummaryValueReadable) readService).getSummaryValue(row);
        // Strings from the other partial arrive in its HashSet's iteration order, not in the order
        // that partial saw them.
        value.distinctString.forEach(delta -> {
            if (StringUtils.isNotEmpty(delta) && !distinctString.contains(delta)) {
                builder.append(delta);
                builder.append(SEPARATE);
                distinctString.add(delta);
            }
        });
    }

    @Override
    public String getString() {
        // Call this only after every row is accepted: once result is set, later appends are not
        // reflected in it. If nothing was ever appended, the result stays null.
        if (NullUtils.isNull(result) && builder.length() > 0) {
            result = builder.deleteCharAt(builder.length() - 1).toString();
        }
        return result;
    }

    @Override
    public Columnar createEmptyColumnar(Type type) {
        return MultiColumnar.empty(type);
    }

    @Override
    public SummaryValue copyWith(int groupCount) {
        return new StringAppendValue();
    }

    @Override
    public int getBasicBytes() {
        return 160;
    }
}
