/*
 * Compiles the formula function find.json, which reads one key from a JSON object held in text and
 * returns that key's value as text. The constructor fixes the argument and return types.
 * generateCall emits a call to the static find, which forwards to the replaceable parser field,
 * and sets the null flag when the result is null. The default JacksonParser scans only the top
 * level of the object. JSON2ARRAY also uses its readJsonString, so a change to how values are
 * rendered affects both functions.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function2Arg;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.OutlierBytecodeBlock;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

import org.jetbrains.annotations.Nullable;

/**
 * 解析一层的json串, 输出指定key的值
 * 不规范的格式直接返回原串
 * 数值或是全都转成字符串进行处理
 */
@FunctionName("find.json")
public class FIND_JSON extends Function2Arg {
    /**
     * Every compiled find.json formula reads this field through the static find, so assigning it
     * changes all of them at once.
     */
    public static ParserOfFindJson parser;

    static {
        parser = new JacksonParser();
    }

    public interface ParserOfFindJson {
        @Nullable
        UTF8String find(@Nullable UTF8String json, @Nullable UTF8String key);
    }

    public FIND_JSON(RowExpression... e) {
        super(e);
        // The JSON source must already be text, and any other type fails at compile time instead
        // of being cast. The key below is cast to text.
        Preconditions.checkArgument(arguments[0].getType().isString(), "find.json#arg1 should be text.");
        if (!arguments[1].getType().isString()) {
            arguments[1] = RowExpressions.castString(arguments[1]);
        }
        returnType = isErrable() ? HiDataTypes.ERRABLE_NULLABLE_STRING : HiDataTypes.NULLABLE_STRING;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler generator, CompilerContext context) {
        super.initVariable(context);

        LabelNode end = new LabelNode();

        // The result is duplicated so that IFNONNULL can test one copy. A non-null value jumps to
        // end and stays as the result. A null falls through to set the null flag, with the null
        // still on the stack.
        return new OutlierBytecodeBlock(context, generator)
                .registerParameters(arguments)
                .returnType(returnType)
                .setEnd(end)
                .defaultLoad(0)
                .defaultLoad(1, 2)
                .invokeStatic(FIND_JSON.class, "find", UTF8String.class, UTF8String.class, UTF8String.class)
                .dup()
                .append(new JumpInstruction(OpCode.IFNONNULL, end))
                .append(setWasNull(true))
                .visitEnd();
    }

    public static final class JacksonParser implements ParserOfFindJson {
        private static final JsonFactory JSONFACTORY = new JsonFactory();
        private static final UTF8String DOUBLE_QUOTE = UTF8String.fromString("\"");
        private static final UTF8String BACK_SLASH_DOUBLE_QUOTE = UTF8String.fromString("\\\"");

        @Nullable
        @Override
        public UTF8String find(@Nullable UTF8String json, @Nullable UTF8String key) {
            if (json == null) {
                return null;
            }
            if (key == null) {
                return null;
            }
            byte[] source = json.getBytes();
            String k = key.toString();
            try {
                JsonParser parser = JSONFACTORY.createParser(source);
                UTF8String result = null;
                JsonToken firstToken = parser.nextToken();
                // Input whose first token is not an object, such as an array or a bare number,
                // comes back unchanged.
                if (firstToken != JsonToken.START_OBJECT) {
                    return json;
                }
                // Only top-level field names are compared, and an object or array under any other
                // key is skipped whole, so a nested field with the same name never matches. A
                // repeated key overwrites result, so the later value wins, and an absent key
                // leaves it null. The null check covers the token read past the end of input.
                while (!parser.isClosed()) {
                    JsonToken token = parser.nextToken();
                    if (token == JsonToken.FIELD_NAME && parser.getCurrentName().equals(k)) {
                        result = readJsonString(parser, source);
                    } else {
                        if (token != null && token.isStructStart()) {
                            parser.skipChildren();
                        }
                    }
                }
                return result;
            } catch (Exception ignore) {
                return json;
            }
        }

        /**
         * Reads the value that follows the current field name. For an object or array it returns
         * the raw source bytes: the location just after the opening bracket, minus one, is the
         * bracket itself, and after skipChildren the location is just past the closing one. In
         * {"a":{"b":1}} the inner object opens at byte 5, so left is 6 and right is 12, and the
         * slice starts at 5 with length 7, giving {"b":1}.
         */
        public static UTF8String readJsonString(JsonParser parser, byte[] source) throws Exception {
            JsonToken token = parser.nextToken();
            if (token.isStructStart()) {
                long leftOffset = parser.getCurrentLocation().getByteOffset();
                parser.skipChildren();
                long rightOffset = parser.getCurrentLocation().getByteOffset();
                // The offsets are cast to int below, so larger ones are rejected here. Inside find
                // this exception turns into a return of the original text.
                Preconditions.checkArgument(leftOffset < Integer.MAX_VALUE && rightOffset < Integer.MAX_VALUE, "index overflow.");
                return UTF8String.fromBytes(source, (int) leftOffset - 1, (int) (rightOffset - leftOffset + 1));
            } else {
                String text = parser.getText();
                if (text == null) {
                    return null;
                }
                // Scalars keep their token text, so a number stays as written. Double quotes
                // inside a string value are escaped as backslash plus quote, so say "hi" comes
                // back as say \"hi\".
                return UTF8String.fromString(text).replace(DOUBLE_QUOTE, BACK_SLASH_DOUBLE_QUOTE);
            }
        }
    }

    @UsedByGeneratedCode
    public static UTF8String find(UTF8String json, UTF8String key) {
        return parser.find(json, key);
    }
}
