/*
 * Compiles the formula function @json2array, which turns a JSON object held in text into an array
 * with one text element per requested key, in the order the keys were given. The constructor
 * records each key's slot in keysMap. generateCall loads the text, then sends an error into
 * errorArray, a null through ArrayFunctionUtils.wrapNull, and any other value into json2Array,
 * which fills the array from parse. parse scans the top level of the object the way FIND_JSON does
 * and reuses its value rendering.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.tools.ConstantBytecodeExpression;
import com.lorbenex.polars.hihidata.data.column.DataColumnSupportErrorBuilder;
import com.lorbenex.polars.hihidata.data.formula.Variables;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.AbstractBuiltinFunction;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.OutlierBytecodeBlock;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.NullableDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.VarLengthDataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.LabelNode;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

@FunctionName("@json2array")
public class JSON2ARRAY extends AbstractBuiltinFunction {
    /**
     * Maps each key to its slot in the output array. The map's size is the output length, and the
     * map is embedded as a constant in the generated code.
     */
    private final Object2IntMap<String> keysMap = new Object2IntOpenHashMap<>();

    public JSON2ARRAY(RowExpression... arguments) {
        super(arguments);
        this.arguments[0] = RowExpressions.castString(this.arguments[0]);
        if (arguments.length > 1){
            for (int i = 1; i < arguments.length; i++){
                // Keys must be constant expressions holding strings. Argument i goes to slot i -
                // 1, so @json2array(s, "a", "b") maps a to 0 and b to 1.
                keysMap.put((String) ((ConstantExpression)arguments[i]).getValue(), i - 1);
            }
        }
        returnType = DataTypes.createArray(isErrable() ? HiDataTypes.ERRABLE_NULLABLE_STRING : HiDataTypes.NULLABLE_STRING);
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler generator, CompilerContext context) {
        ConstantBytecodeExpression constantKeys = ConstantBytecodeExpression.constant(context.getCallSiteBinder(), keysMap, Object2IntMap.class);
        LabelNode end = new LabelNode();
        // An error in the input does not fail the row. The error code replaces the input on the
        // stack and becomes an array of keysMap.size() error entries. The error, null and code
        // state is then cleared before jumping to end, so the error is carried inside the
        // elements.
        return new OutlierBytecodeBlock(context, generator)
                .registerParameters(arguments[0])
                .returnType(returnType)
                .setEnd(end)
                .loadArg0()
                .ifErrorHappen()
                .customStrategy(
                        new BytecodeBlock()
                                .setDescription("errcode -> [errcode]")
                                .append(OpCode.POP)
                                .append(Variables.getErrorCode(context))
                                .push(keysMap.size())
                                .invokeStatic(getClass(), "errorArray", DataColumn.class, byte.class, int.class)
                                .append(Variables.getWasErr(context).set(BytecodeExpressions.constantBoolean(false)))
                                .append(Variables.getWasNull(context).set(BytecodeExpressions.constantBoolean(false)))
                                .append(Variables.getErrorCode(context).set(BytecodeExpressions.constantInt(0)))
                                .gotoLabel(end)
                )
                .handleNull()
                .ifWasNull()
                .customStrategy(ArrayFunctionUtils.wrapNull(context, end))
                .append(constantKeys)
                .invokeStatic(getClass(), "json2Array", DataColumn.class, UTF8String.class, Object2IntMap.class)
                .visitEnd();
    }

    @UsedByGeneratedCode
    public static DataColumn errorArray(byte errorCode, int len){
        DataColumnSupportErrorBuilder builder = new DataColumnSupportErrorBuilder(new NullableDataColumnBuilder(new VarLengthDataColumnBuilder(DataTypes.STRING, 1)), 1);
        for (int i = 0; i < len; i++){
            builder.writeErr(errorCode);
        }
        return builder.build();
    }

    @UsedByGeneratedCode
    public static DataColumn json2Array(UTF8String s, Object2IntMap<String> keysMap){
        DataColumnBuilder arrBuilder = new NullableDataColumnBuilder(new VarLengthDataColumnBuilder(DataTypes.STRING));
        if (s == null){
            return arrBuilder.build();
        }
        UTF8String[] parse = parse(s, keysMap);
        for (int i = 0; i < keysMap.size(); i++){
            if (parse == null){
                arrBuilder.writeUTF8String(s);
            } else if (parse[i] == null){
                arrBuilder.writeNull();
            } else {
                arrBuilder.writeUTF8String(parse[i]);
            }
        }
        return arrBuilder.build();
    }

    public static UTF8String[] parse(UTF8String json, Object2IntMap<String> keysMap) {
        // Slots start as null and stay null for keys the JSON lacks.
        UTF8String[] res = new UTF8String[keysMap.size()];
        if (json == null) {
            return res;
        }
        try {
            byte[] source = json.getBytes();
            JsonParser parser = new ObjectMapper().createParser(source);
            JsonToken firstToken = parser.nextToken();
            // A top-level value that is not an object returns null, which json2Array treats like
            // unparseable input.
            if (firstToken != JsonToken.START_OBJECT) {
                return null;
            }
            // Only top-level fields are matched, and objects or arrays under other keys are
            // skipped whole. A key repeated in the JSON keeps its last value. Names not in keysMap
            // get the default -1 and are ignored.
            while (!parser.isClosed()) {
                JsonToken token = parser.nextToken();
                if (token == JsonToken.FIELD_NAME) {
                    String currentName = parser.getCurrentName();
                    int index = keysMap.getOrDefault(currentName, -1);
                    if (index != -1) {
                        // Objects and arrays come back as their raw JSON text, and scalars as
                        // token text with double quotes escaped, the same as find.json.
                        res[index] = FIND_JSON.JacksonParser.readJsonString(parser, source);
                    }
                } else if (token != null && token.isStructStart()) {
                    parser.skipChildren();
                }
            }
            return res;
        } catch (Exception e){
            return null;
        }
    }
}
