/*
 * Maps raw values to custom group names. A GroupMatcher, built lazily from the group list, does
 * the matching. Values it cannot place fall back to the others name, to a formatted number or to
 * the value's text. getQuantity counts the matched groups for a value and never returns less than
 * one.
 */
package com.solberix.api.criterion.group;

import com.solberix.base.format.BaseFormat;
import com.solberix.constant.Constants;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.ImmutableUtils;
import com.solberix.utils.data.NullUtils;
import com.fr.stable.AssistUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

public class CustomGroupColumn implements Serializable {
    /**
     * This pattern keeps one to four fraction digits and is used for non-integral floating values.
     */
    private static final DecimalFormat SCALE_FORMAT = new DecimalFormat("###0.0###");
    /**
     * This pattern has no fraction digits and is used for floating values that equal a whole
     * number.
     */
    private static final DecimalFormat INT_FORMAT = new DecimalFormat("###0");
    private final List<CustomGroup> groups;
    /**
     * When true, every unmatched value, null included, is reported under otherName.
     */
    private final boolean userOthers;
    private final String otherName;
    /**
     * Built on first use by groupMatcher() and left out of equals and hashCode, since it is
     * derived from groups.
     */
    private GroupMatcher groupMatcher;

    private CustomGroupColumn(List<CustomGroup> groups, boolean userOthers, String otherName) {
        this.groups = ImmutableUtils.immutable(groups);
        this.userOthers = userOthers;
        this.otherName = otherName;
    }

    public static CustomGroupColumn create(List<CustomGroup> groups, boolean userOthers, String otherName) {
        return new CustomGroupColumn(groups, userOthers, otherName);
    }

    /**
     * 获取归属
     */
    public String getBelongToGroup(Object value) {
        // For value 15 and a numeric group [10,20] named "mid", the matcher answers "mid"; an
        // unmatched value goes to getNotBelongValue.
        return groupMatcher().getBelongToGroup(value).orElseGet(() -> getNotBelongValue(value));
    }

    /**
     * 针对于没有指定group的自定义组，其每个组员即为一组
     * e.g. 分组后得到的是一个双主键几何地理类型的字段。
     */
    public List<String> getBelongToGroups(Object value) {
        // An unmatched value still yields a one-element list, so callers always get at least one
        // name, which may be null.
        return groupMatcher().getBelongToGroups(value).orElseGet(() -> Collections.singletonList(getNotBelongValue(value)));
    }

    private String getNotBelongValue(Object value) {
        // The others name wins over formatting, so with userOthers set the unmatched value itself
        // never appears.
        if (userOthers) {
            return otherName;
        }
        if (value != null) {
            if (value instanceof Number) {
                return getGroupNameOfNumberValue((Number) value);
            }
            return value.toString();
        }
        return null;
    }

    public int getQuantity(Object value) {
        // Zero matched groups is raised to one, matching the single fallback name that
        // getBelongToGroups returns.
        int count = groupMatcher().getBelongToGroups(value).map(List::size).orElse(0);
        if (count == 0) {
            count += 1;
        }
        return count;
    }

    private GroupMatcher groupMatcher() {
        if (groupMatcher == null) {
            groupMatcher = GroupMatcherFactory.create(groups);
        }
        return groupMatcher;
    }

    private String getGroupNameOfNumberValue(Number numberValue) {
        if (NullUtils.isValueNull(numberValue)) {
            return Constants.Null.STRING;
        }
        // Only Float and Double take the formatting path; other Number types are printed with
        // toString.
        if (isFloat(numberValue)) {
            return getFloatFormatNumber(numberValue);
        }
        return numberValue.toString();
    }

    private String getFloatFormatNumber(Number numberValue) {
        // Values that NullUtils flags as illegal become the empty string before the infinities are
        // checked.
        if (NullUtils.isIllegal(numberValue.doubleValue())) {
            return "";
        }
        if (Double.NEGATIVE_INFINITY == numberValue.doubleValue()) {
            return "-∞";
        }
        if (Double.POSITIVE_INFINITY == numberValue.doubleValue()) {
            return "∞";
        }
        return formatNumber(numberValue);
    }

    private String formatNumber(Number numberValue) {
        BaseFormat baseFormat = new BaseFormat();
        // The value is parsed from its string form and compared with its truncated long value. For
        // 3.0 they compare equal and INT_FORMAT is used; for 2.5 they differ and SCALE_FORMAT is
        // used.
        BigDecimal value = new BigDecimal(numberValue.toString());
        BigDecimal longValue = BigDecimal.valueOf(numberValue.longValue());
        if (CompareUtils.isEqual(value.compareTo(longValue), 0)) {
            return baseFormat.objectFormat(INT_FORMAT, numberValue);

        } else {
            return baseFormat.objectFormat(SCALE_FORMAT, numberValue);
        }
    }

    private boolean isFloat(Number number) {
        return number instanceof Float || number instanceof Double;
    }

    public List<CustomGroup> getCustomGroups() {
        return groups;
    }

    public boolean isUserOthers() {
        return userOthers;
    }

    public String getOtherName() {
        return otherName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CustomGroupColumn)) {
            return false;
        }

        CustomGroupColumn that = (CustomGroupColumn) o;

        if (userOthers != that.userOthers) {
            return false;
        }
        if (groups != null ? !groups.equals(that.groups) : that.groups != null) {
            return false;
        }
        return otherName != null ? otherName.equals(that.otherName) : that.otherName == null;
    }

    @Override
    public int hashCode() {
        int result = groups != null ? groups.hashCode() : 0;
        result = 31 * result + (userOthers ? 1 : 0);
        result = 31 * result + (otherName != null ? otherName.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
