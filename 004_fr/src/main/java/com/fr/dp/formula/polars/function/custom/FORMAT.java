/*
 * Text formatting function built on the shared null-handling base. Null arguments never reach
 * run0. Non-null arguments have booleans turned into doubles and are handed to the delegate FORMAT
 * object, and the declared result type is always STRING.
 */
package com.fr.dp.formula.polars.function.custom;

import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.Optional;
import java.util.function.Function;

public class FORMAT extends AbstractFDLFunction {
    private com.fr.function.FORMAT format = new com.fr.function.FORMAT();

    @Override
    public Function<DataType[], Optional<DataType>> getResultTypeFunction() {
        // Declares STRING whatever the argument types are, because the output is always formatted
        // text.
        return argTypes -> Optional.of(DataTypes.STRING);
    }

    @Override
    protected Object run0(Object[] args) {
        // The delegate therefore sees numbers instead of booleans, e.g. FORMAT(true, pattern)
        // formats 1.0.
        convertBooleanToDouble(args);
        return format.run(args);
    }

    @Override
    public Type getType() {
        return TEXT;
    }

    @Override
    public String getCN() {
        // Chinese help text; it limits the object argument to dates and gives the pattern
        // examples.
        return "FORMAT(object,format):返回object的format格式。\n" +
                "•  参数说明\n" +
                "object:只支持日期。\n" +
                "format:格式化的样式。\n" +
                "•  示例\n" +
                "FORMAT(date(2007,1,1),\"yyyy-MM-dd\")=>2007-01-01。\n" +
                "FORMAT(date(2007,1,13),\"yyyy/MM/dd\")=>2007/01/01。";
    }

    @Override
    public String getEN() {
        return "FORMAT(object,format) : Return a formatted string of \"object\" according to \"format\".\n" +
                "object: The date to format.\n" +
                "format: The pattern of the format. \n" +
                "Example:\n" +
                "FORMAT(date(2007,1,1),\"yyyy-MM-dd\")=>2007-01-01。\n" +
                "FORMAT(date(2007,1,13),\"yyyy/MM/dd\")=>2007/01/01。";
    }

    @Override
    public String getName() {
        return "FORMAT";
    }
}
