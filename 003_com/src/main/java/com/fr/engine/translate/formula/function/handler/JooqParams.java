/*
 * Static helpers that retype translated parameters for the handler enums. Most only cast the
 * generic type and leave the SQL unchanged; str, truncate and condition change the expression.
 * checkSize enforces a minimum parameter count before a translator reads the list.
 */
package com.fr.engine.translate.formula.function.handler;

import java.util.List;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.impl.ConditionAsField;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;

/**
 * 函数参数的类型转换
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class JooqParams {

    private JooqParams() {
    }

    // Unchecked cast only: the rendered SQL is unchanged and no numeric conversion happens.
    public static Field<Number> num(Field<?> field) {
        return (Field) field;
    }

    /**
     * 文本参数: 已知不是文本的值转成文本, 类型未知的(按名字引用的列)原样使用
     */
    public static Field<String> str(Field<?> field) {
        if (field.getDataType().isString() || field.getType() == Object.class) {
            return (Field) field;
        }
        return field.cast(SQLDataType.VARCHAR);
    }

    /**
     * 向零取整: 正数向下, 负数向上
     */
    public static Field<Number> truncate(Field<?> field) {
        Field<Number> value = num(field);
        // Uses floor at zero and above and ceil below zero, e.g. 2.7 gives 2 and -2.7 gives -2.
        return DSL.when(value.ge(num(DSL.inline(0))), num(DSL.floor(value))).otherwise(num(DSL.ceil(value)));
    }

    /**
     * 保留 digits 位小数, 其余向零舍去
     */
    public static Field<Number> truncate(Field<?> field, Field<?> digits) {
        // Scales by 10 to the power of digits, truncates, then divides back: 3.14159 with 2 digits
        // gives 314.159, then 314, then 3.14. Negative digits cut left of the point: 1234 with -1
        // gives 1230.
        Field<Number> scale = num(DSL.power(num(DSL.inline(10)), num(digits)));
        return num(truncate(num(field).mul(scale)).div(scale));
    }

    public static Field<Integer> integer(Field<?> field) {
        return (Field) field;
    }

    public static Field<java.util.Date> date(Field<?> field) {
        return (Field) field;
    }

    public static Field<Object> any(Field<?> field) {
        return (Field) field;
    }

    /**
     * 作为条件使用的参数: 条件字段取回其条件, 其余按真值比较
     */
    public static Condition condition(Field<?> field) {
        // A condition wrapped as a field is unwrapped to its original condition instead of being
        // wrapped again.
        if (field instanceof ConditionAsField) {
            return ((ConditionAsField) field).getCondition();
        }
        return DSL.condition((Field<Boolean>) (Field) field);
    }

    public static Field<Boolean> field(Condition condition) {
        return DSL.field(condition);
    }

    public static void checkSize(String name, List<Field<?>> params, int min) {
        // Only a minimum is checked; extra parameters pass, and each translator decides whether to
        // read them.
        if (params.size() < min) {
            throw new IllegalArgumentException(name + " needs at least " + min + " parameter(s), got " + params.size());
        }
    }
}
