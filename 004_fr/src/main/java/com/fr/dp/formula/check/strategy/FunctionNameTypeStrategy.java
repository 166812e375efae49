/*
 * Base for type strategies bound to fixed function or operator names: the constructor registers
 * this instance under each upper-cased name, and subclasses implement process using the predicates
 * here. Each single-operand predicate treats a null operand as matching, so null fits every type
 * family. The list predicates return true for an empty list, through an explicit check or through
 * allMatch.
 */
package com.fr.dp.formula.check.strategy;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.formula.check.CheckType;
import com.fr.dp.formula.check.FunctionTypeStrategy;
import com.fr.dp.formula.contanst.Type;
import com.fr.locale.InterProviderFactory;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 针对指定的函数名进行校验
 */
public abstract class FunctionNameTypeStrategy implements FunctionTypeStrategy {

    /**
     * Registration runs during construction, before any subclass constructor body, so the strategy
     * becomes reachable by name as soon as an instance is created.
     */
    public FunctionNameTypeStrategy(String... functionNames) {

        Arrays.stream(functionNames).forEach(name -> FDLFormulaCheckUtil.registerFunctionTypeStrategy(name.toUpperCase(), this));
    }

    protected boolean isDateOrStr(CheckType type) {
        return isString(type) || isDate(type);
    }

    protected boolean isNumberOrStr(CheckType type) {
        return isString(type) || isNumber(type);
    }

    protected boolean isNumberOrDate(CheckType type) {
        return isNumber(type) || isDate(type);
    }

    protected boolean isAllStr(List<CheckType> types) {
        return types.stream().allMatch(this::isString);
    }

    protected boolean allNumber(List<CheckType> types) {
        if (CollectionUtils.isEmpty(types)) {
            return true;
        }
        return types.stream().allMatch(this::isNumber);
    }

    /**
     * Returns true for an empty list, unlike plain anyMatch, and a null operand also counts as
     * decimal.
     */
    protected boolean anyDecimal(List<CheckType> types) {
        if (CollectionUtils.isEmpty(types)) {
            return true;
        }
        return types.stream().anyMatch(this::isDecimal);
    }

    protected boolean allNumberOrBool(List<CheckType> types) {
        if (CollectionUtils.isEmpty(types)) {
            return true;
        }
        return types.stream().allMatch(this::isBoolOrNumber);
    }

    protected boolean isBoolOrNumber(CheckType type) {
        return isNumber(type) || isBool(type);
    }

    /**
     * The varargs forms wrap their arguments with Arrays.asList and delegate to the list versions.
     */
    protected boolean allNumber(CheckType... types) {
        List<CheckType> list = Arrays.asList(types);
        return allNumber(list);
    }

    protected boolean allString(CheckType... types) {
        List<CheckType> list = Arrays.asList(types);
        return allString(list);
    }

    protected boolean allBool(List<CheckType> types) {
        if (CollectionUtils.isEmpty(types)) {
            return true;
        }
        return types.stream().allMatch(this::isBool);
    }

    /**
     * No empty check is needed: allMatch already returns true for an empty list.
     */
    protected boolean allDate(List<CheckType> types) {
        return types.stream().allMatch(this::isDate);
    }

    /**
     * Returns a new list holding only the non-null operands, in their original order.
     */
    protected List<CheckType> filterNonNull(List<CheckType> checkTypes) {
        return checkTypes.stream().filter(checkType -> !checkType.isNull()).collect(Collectors.toList());
    }

    /**
     * Passes when every operand fits one family. Since null fits each, [INT, null] passes through
     * allNumber, while [INT, BOOL] fails all four tests.
     */
    protected boolean isSameType(List<CheckType> types) {
        return allNumber(types) || allBool(types) || allString(types) || allDate(types);
    }

    /**
     * The null flag is checked before the type because a null operand built by createNull has no
     * type; INT, LONG, FLOAT, DOUBLE and DECIMAL count as numbers.
     */
    protected boolean isNumber(CheckType result) {
        if (result.isNull()) {
            return true;
        }
        Type type = result.getType();
        return type == Type.DOUBLE || type == Type.INT || type == Type.FLOAT || type == Type.LONG || type == Type.DECIMAL;
    }

    /**
     * Only the fractional types DOUBLE, FLOAT and DECIMAL count, plus null; INT and LONG do not.
     */
    protected boolean isDecimal(CheckType result) {
        if (result.isNull()) {
            return true;
        }
        Type type = result.getType();
        return type == Type.DOUBLE || type == Type.FLOAT || type == Type.DECIMAL;
    }

    /**
     * DATE, TIMESTAMP and TIME all count as dates.
     */
    protected boolean isDate(CheckType result) {
        if (result.isNull()) {
            return true;
        }
        Type type = result.getType();
        return type == Type.DATE || type == Type.TIMESTAMP || type == Type.TIME;
    }

    protected boolean allString(List<CheckType> types) {
        return types.stream().allMatch(this::isString);
    }

    protected boolean isBool(CheckType result) {
        if (result.isNull()) {
            return true;
        }
        return result.getType() == Type.BOOL;
    }

    protected boolean isString(CheckType result) {
        if (result.isNull()) {
            return true;
        }
        return result.getType() == Type.STRING;
    }

    /**
     * Accepts any operand except a non-null BOOL or a type outside these families.
     */
    protected boolean isStringOrNumberOrDate(CheckType type) {
        return isString(type) || isNumber(type) || isDate(type);
    }

    protected boolean allStringOrNumberOrDate(List<CheckType> types) {
        if (CollectionUtils.isEmpty(types)) {
            return true;
        }
        return types.stream().allMatch(this::isStringOrNumberOrDate);
    }

    /**
     * Looks up a localised message, passing the function name as its single formatting argument.
     */
    protected String getLocText(String text, String functionName) {
        return InterProviderFactory.getProvider().getLocText(text, new String[]{functionName});
    }

    protected String getLocText(String text) {
        return InterProviderFactory.getProvider().getLocText(text);
    }
}
