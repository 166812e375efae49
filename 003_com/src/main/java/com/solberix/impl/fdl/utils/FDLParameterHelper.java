/*
 * Converts a public-data Parameter into the configuration parameter bean that matches its type
 * string, copying the name and the string form of the value. DATE values are parsed with
 * DATE_FORMATTER and stored as separate year, month and day strings. Any type other than STRING,
 * NUMBER or DATE gives null.
 */
package com.solberix.impl.fdl.utils;

import com.solberix.burger.api.bean.configuration.table.parameter.DateParameterBean;
import com.solberix.burger.api.bean.configuration.table.parameter.NumberParameterBean;
import com.solberix.burger.api.bean.configuration.table.parameter.ParameterBean;
import com.solberix.burger.api.bean.configuration.table.parameter.StringParameterBean;
import com.solberix.burger.api.response.publicdata.Parameter;
import com.solberix.foundation.api.bean.value.date.DateStaticValueBean;
import com.solberix.foundation.api.bean.value.date.DateStaticValueWrapperBean;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FDLParameterHelper {
    /**
     * Four-digit year, then month and day, joined by hyphens; a DATE value in any other shape
     * makes LocalDate.parse throw DateTimeParseException, which transform does not catch.
     */
    public static final DateTimeFormatter DATE_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    @Nullable
    public static ParameterBean transform(Parameter from) {
        // The constant is on the left of each equals call, so a null type falls through to the
        // null return instead of throwing; the match is case-sensitive.
        String type = from.getType();
        if ("STRING".equals(type)) {
            StringParameterBean stringParameterBean = new StringParameterBean();
            stringParameterBean.setName(from.getName());
            // getValue() must be non-null for every handled type, since toString is called on it
            // directly.
            stringParameterBean.setValue(from.getValue().toString());
            return stringParameterBean;
        } else if ("NUMBER".equals(type)) {
            NumberParameterBean numberParameterBean = new NumberParameterBean();
            numberParameterBean.setName(from.getName());
            // Numbers are kept as text, in whatever form the value's toString produces.
            numberParameterBean.setValue(from.getValue().toString());
            return numberParameterBean;
        } else if ("DATE".equals(type)) {
            DateParameterBean dateParameterBean = new DateParameterBean();
            dateParameterBean.setName(from.getName());
            String value = from.getValue().toString();
            DateStaticValueWrapperBean dateValueWrapper = wrapDate(value);
            dateParameterBean.setValue(dateValueWrapper);
            return dateParameterBean;
        }
        return null;
    }

    /**
     * Month and day come from int getters, so they are written without leading zeros: a month
     * parsed from "03" is stored as "3".
     */
    @NotNull
    private static DateStaticValueWrapperBean wrapDate(String value) {
        LocalDate localDate = LocalDate.parse(value, DATE_FORMATTER);
        DateStaticValueWrapperBean dateValueWrapper = new DateStaticValueWrapperBean();
        DateStaticValueBean dateStaticValueBean = new DateStaticValueBean();
        dateStaticValueBean.setYear(String.valueOf(localDate.getYear()));
        dateStaticValueBean.setMonth(String.valueOf(localDate.getMonthValue()));
        dateStaticValueBean.setDay(String.valueOf(localDate.getDayOfMonth()));
        dateValueWrapper.setValue(dateStaticValueBean);
        return dateValueWrapper;
    }
}
