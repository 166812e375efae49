/*
 * Validates a parameter value against its declared value type and returns a ValidityResult with a
 * localized message on failure. check turns the value into text and rejects empty text for every
 * type except STRING. It then dispatches to per-type checks: boolean words, plain decimal numbers,
 * date format patterns, and strings without a dollar sign. Types without a case pass unchecked.
 */
package com.fr.dp.devwork.work.application.services.impl;

import com.fr.dp.devwork.work.application.services.ParamValidityService;
import com.fr.dp.devwork.work.param.ParamEntity;
import com.fr.dp.param.DPParamValueType;
import com.fr.dp.validaty.ValidityResult;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.StringUtils;
import com.fr.third.springframework.stereotype.Service;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@Service
public class ParamValidityServiceImpl implements ParamValidityService {

    /**
     * Matched case-insensitively, so "TRUE" and "F" pass, while "yes" fails.
     */
    private static final Set<String> BOOL_STRING_SET = Stream.of("true", "false", "0", "1", "t", "f")
            .collect(Collectors.toSet());

    /**
     * "-12.5" and "0" match; "012" fails on the leading zero, "1." needs a digit after the point,
     * and "+1" and "1e3" fail.
     */
    private static final Pattern NUMBER_PATTERN = Pattern.compile("^(-?)(0|([1-9][0-9]*))(\\.[0-9]+)?$");

    /**
     * Matches lowercase format tokens such as "yyyy-mm-dd hh:mi:ss", optionally followed by an
     * offset such as "yyyy-mm-dd+1", "dd - 7*24" or "hh+1/24". Every part is optional, so the
     * pattern alone also accepts strings with no token at all.
     */
    private static final Pattern DATE_PATTERN = Pattern.compile("(yy(yy)?)?([-/.\\s+]?mm)?([-/.\\s+]?dd)?(\\s+)?(hh)?" +
            "(:mi)?(:ss)?(((\\s+)?[+-](\\s+)?(\\d(\\s+)?\\*(\\s+)?)?\\d+(\\s+)?)?(/24(/60(/60)?)?)?)?");

    /**
     * The message texts are looked up once, when the class loads, not on each call.
     */
    private static final String FORMAT_ERROR = InterProviderFactory.getProvider().getLocText("Dec-Plugin_Prep_Dev_Data_Format_Error");

    private static final String VALUE_ERROR = InterProviderFactory.getProvider().getLocText("Dec-Plugin_Prep_Dev_Data_Value_Error");

    @Override
    public ValidityResult check(ParamEntity entity) {
        // An unknown type name makes valueOf throw IllegalArgumentException instead of returning a
        // failed result.
        DPParamValueType valueType = DPParamValueType.valueOf(entity.getValueType());
        // String.valueOf turns a null value into the text "null", which is not empty and so gets
        // past the empty check.
        String valueAsString = String.valueOf(entity.getValue());
        if (valueType != DPParamValueType.STRING && StringUtils.isEmpty(valueAsString)) {
            return ValidityResult.of(false, InterProviderFactory.getProvider().getLocText("Dec-Plugin_Prep_Dev_Data_Empty_Error"));
        }
        switch (valueType) {
            case BOOLEAN:
                return checkBoolean(valueAsString);
            case DATE:
                return checkDate(valueAsString);
            case STRING:
                return checkString(valueAsString);
            case NUMBER:
            case INT:
            case DOUBLE:
                return checkNumber(valueAsString);
            default:
                return ValidityResult.of(true);
        }
    }

    private ValidityResult checkBoolean(String value) {
        return BOOL_STRING_SET.stream().anyMatch(b -> b.equalsIgnoreCase(value)) ? ValidityResult.of(true) : ValidityResult.of(false, FORMAT_ERROR);
    }

    private ValidityResult checkNumber(String value) {
        Matcher matcher = NUMBER_PATTERN.matcher(value);
        return matcher.matches() ? ValidityResult.of(true) : ValidityResult.of(false, FORMAT_ERROR);
    }

    private ValidityResult checkDate(String value) {
        Matcher matcher = DATE_PATTERN.matcher(value);
        // Needed because the pattern also matches token-free text such as "+1"; requiring at least
        // one token makes that fail.
        boolean isDate = Stream.of("yy", "yyyy", "mm", "dd", "hh", "mi", "ss").anyMatch(value::contains);
        return matcher.matches() && isDate ? ValidityResult.of(true) : ValidityResult.of(false, FORMAT_ERROR);
    }

    private ValidityResult checkString(String value) {
        // Any dollar sign is rejected, so "${a}" fails with VALUE_ERROR, while plain text and the
        // empty string pass.
        return !value.contains("$") ? ValidityResult.of(true) : ValidityResult.of(false, VALUE_ERROR);
    }
}
