/*
 * Implements @split_json_arr, turning a JSON array string into an array column with one string
 * cell per top-level element. generateCall loads the single argument and hands error and null
 * inputs to the ArrayFunctionUtils wrappers. Otherwise it calls splitJson, which delegates to a
 * shared JacksonSpliter. Scalars become their text, nested arrays or objects keep their raw JSON
 * text, and JSON null becomes a null cell. Input that is not an array, or that fails to parse, is
 * returned as a one-element array holding the whole string.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function1Arg;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.OutlierBytecodeBlock;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.NullableDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.VarLengthDataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.instruction.LabelNode;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

/**
 * 处理json格式的数组
 */
@FunctionName("@split_json_arr")
public class SPLIT_JSON extends Function1Arg {

    /**
     * Shared by every call of splitJson; JacksonSpliter holds only a static factory, and each
     * split creates its own parser and builder.
     */
    private static final JsonStrSpliter spliter = new JacksonSpliter();

    public SPLIT_JSON(RowExpression... rowExpressions) {
        super(rowExpressions);

        // An errable input gives errable nullable string elements. Nullable and non-nullable
        // inputs both give nullable string elements, because split can write null cells.
        final DataType inputType = arguments[0].getType();
        if (HiDataTypes.isErrable(inputType)) {
            returnType = DataTypes.createArray(HiDataTypes.ERRABLE_NULLABLE_STRING);
        } else if (HiDataTypes.isNullable(inputType)) {
            returnType = DataTypes.createArray(DataTypes.NULLABLE_STRING);
        } else {
            returnType = DataTypes.createArray(DataTypes.NULLABLE_STRING);
        }
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        super.initVariable(compilerContext);

        LabelNode end = new LabelNode();

        return new OutlierBytecodeBlock(compilerContext, rowExpressionCompiler)
                .registerParameters(arguments)
                .returnType(returnType)
                .setEnd(end)
                .loadArg0()
                .ifErrorHappen()
                .customStrategy(ArrayFunctionUtils.wrapError(compilerContext, end))
                .handleNull()
                .ifWasNull()
                .customStrategy(ArrayFunctionUtils.wrapNull(compilerContext, end))
                .invokeStatic(getClass(), "splitJson", DataColumn.class, UTF8String.class)
                .visitEnd();
    }


    /**
     * Entry point for the generated bytecode; it receives the loaded string argument and leaves
     * all parsing to spliter.
     */
    @UsedByGeneratedCode
    public static DataColumn splitJson(@NotNull UTF8String str) {
        return spliter.split(str);
    }


    public interface JsonStrSpliter {

        /**
         * split json string
         *
         * @param str input json string
         * @return DataColumn , which is an array column
         */
        DataColumn split(@NotNull UTF8String str);

    }

    /**
     * impl JsonStrSpliter by Jackson
     */
    public static class JacksonSpliter implements JsonStrSpliter {
        private static final JsonFactory JSONFACTORY = new JsonFactory();

        @Override
        public DataColumn split(@NotNull UTF8String str) {
            // The builder is wrapped as nullable so that JSON null elements and the empty-array
            // case can be stored as null cells.
            final DataColumnBuilder arrBuilder = new NullableDataColumnBuilder(new VarLengthDataColumnBuilder(DataTypes.STRING));
            try {
                byte[] source = str.getBytes();
                final JsonParser parser = JSONFACTORY.createParser(source);
                final JsonToken firstToken = parser.nextToken();
                // Any first token other than an opening bracket becomes a single element holding
                // the whole input: an object, a scalar, or no token at all for empty input. For
                // example, input 42 yields an array with the one cell 42.
                if (firstToken != JsonToken.START_ARRAY) {
                    // not array type
                    arrBuilder.writeUTF8String(str);
                    return arrBuilder.build();
                }
                // iterate the left tokens
                while (!parser.isClosed()) {
                    JsonToken token = parser.nextToken();
                    // Nested structures are consumed by skipChildren in fetchElement, so the only
                    // struct end reached here closes the top-level array; anything after it is not
                    // read.
                    if (token.isStructEnd()) {
                        // end of json array
                        break;
                    }
                    if (token == JsonToken.VALUE_NULL) {
                        // read null
                        arrBuilder.writeNull();
                        continue;
                    }
                    byte[] oneArrayElement = fetchElement(parser, token, source);
                    arrBuilder.writeCellBytes(oneArrayElement);
                }
                // An empty array such as [] produces one null cell rather than zero elements.
                if (arrBuilder.rowSize() == 0) {
                    // empty array
                    arrBuilder.writeNull();
                }
            } catch (RuntimeException | Error unchecked) {
                // Unchecked exceptions and errors propagate to the caller unchanged.
                throw unchecked;
            } catch (Throwable ignore) {
                // Checked failures, such as Jackson's parse exceptions for [1,2 or [1,}, discard
                // any cells written so far and return the whole input as one element.
                arrBuilder.reset();
                arrBuilder.writeUTF8String(str);
            }
            return arrBuilder.build();
        }

        /**
         * Returns the bytes stored for one array element: raw source bytes for a nested array or
         * object, and the token text encoded as UTF-8 otherwise.
         */
        private static byte[] fetchElement(JsonParser parser, JsonToken token, byte[] source) throws Exception {
            if (token.isStructStart()) {
                // start of nested json array or object, keep its raw text
                long leftOffset = parser.getCurrentLocation().getByteOffset();
                parser.skipChildren();
                long rightOffset = parser.getCurrentLocation().getByteOffset();
                // After reading an opening bracket the parser offset points just past it, so
                // subtracting one includes the bracket; after skipChildren the offset is just past
                // the matching close. For [1,{"a":2}] the offsets are 4 and 10, and bytes 3
                // through 9 give {"a":2}.
                return Arrays.copyOfRange(source, Math.toIntExact(leftOffset) - 1, Math.toIntExact(rightOffset));
            } else {
                // getText returns strings without their quotes and returns numbers and booleans as
                // written, so ["x",1.5,true] gives x, 1.5 and true.
                String text = parser.getText();
                if (text == null) {
                    return null;
                }
                return text.getBytes(StandardCharsets.UTF_8);
            }
        }
    }
}
