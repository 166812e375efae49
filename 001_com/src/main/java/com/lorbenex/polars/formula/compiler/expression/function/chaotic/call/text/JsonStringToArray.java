/*
 * Splits the text of a JSON array into a nullable array of strings, with one string for each
 * top-level element. The generated code passes the input's bytes to the static toArray parser
 * through UTF8String.cut, using a BytesCutter bound as a call-site constant, and turns a null
 * column into a null value. toArray walks the Jackson token stream once, writes each element's
 * text back to back into one byte buffer and records where each element ends. It then wraps the
 * buffer and the offsets in a VarLengthDataColumn. Nested objects and arrays are re-serialized
 * compactly through BytesWriter, which encodes characters directly into that buffer.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.tools.ConstantBytecodeExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.BytesCutter;
import com.lorbenex.polars.spi.data.SliceBuilder;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.VarLengthDataColumn;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.utils.UnicodeUtils;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.io.JsonStringEncoder;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.io.Writer;

@FunctionName("JsonStringToArray")
public class JsonStringToArray extends CallFunction {

    /**
     * One factory is shared by every call; each call creates its own parser from it.
     */
    private static final JsonFactory JSON_FACTORY = new JsonFactory();

    public JsonStringToArray(RowExpression arg) {
        super(arg);
    }

    @Override
    protected void checkArgType(RowExpression... arguments) {
        // Only a string-typed argument is accepted, and unlike LEFT and INDEXOF no cast is
        // inserted, so other types fail here.
        Preconditions.checkArgument(arguments[0].getType().isString(), "argument error type: " + arguments[0].getType());
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        // The result is nullable because a null input, a non-array input, an empty array or
        // unparsable JSON all give null.
        returnType = DataTypes.createNullable(DataTypes.createArray(DataTypes.STRING));
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);
        LabelNode isNull = new LabelNode();
        LabelNode end = new LabelNode();

        // On a null input the value is popped and the argument type's default is pushed, with
        // wasNull still set from the argument. Otherwise cut receives the parser as a BytesCutter
        // and returns a DataColumn. A null column sets wasNull so the row reads as null.
        return new BytecodeBlock().append(child).append(
                new IfStatement().condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock().pop(arguments[0].getPrimitiveType()).pushJavaDefault(arguments[0]
                                .getPrimitiveType()))
                        .ifFalse(new BytecodeBlock().append(ConstantBytecodeExpression.constant(context.getCallSiteBinder
                                        (),
                                (BytesCutter) JsonStringToArray::toArray,
                                BytesCutter.class))
                                .invokeVirtual(UTF8String.class, "cut", DataColumn.class, BytesCutter.class)
                                .dup(DataColumn.class).append(new JumpInstruction(OpCode.IFNULL, isNull))
                                .gotoLabel(end).visitLabel(isNull)
                                .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                                .visitLabel(end)
                        ));
    }

    /**
     * A Writer adapter that lets Jackson's getText(Writer) and the re-escaped names and values
     * write straight into the output buffer. offset marks the start of the current element and
     * position is relative to it. Callers re-aim the writer with setOffAndPos before each write
     * and read getPosition afterwards.
     */
    private static class BytesWriter extends Writer {
        private final byte[] array;

        private int offset;
        private int position;

        public BytesWriter(byte[] array, int offset, int position) {
            super();
            this.array = array;
            this.offset = offset;
            this.position = position;
        }

        @Override
        public void write(char[] cbuf, int off, int len) {
            // encode is given the absolute index offset + position, and its result minus offset
            // becomes the new position, which keeps position relative to the element start.
            position = UnicodeUtils.encode(cbuf, off, len, array, offset + position) - offset;
        }

        @Override
        public void write(String buf, int off, int len) {
            position = UnicodeUtils.encode(buf, off, len, array, offset + position) - offset;
        }

        /**
         * Nothing is buffered, so flush and close have no work to do.
         */
        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }

        public int getPosition() {
            return position;
        }

        public void setOffAndPos(int offset, int position) {
            this.offset = offset;
            this.position = position;
        }
    }

    public static DataColumn toArray(byte[] json) {
        return toArray(json, 0, json.length);
    }

    /**
     * Any Exception raised while parsing or writing is turned into null. So is a first token that
     * is not '[', input that ends inside a nested element, and an array with no elements.
     */
    public static DataColumn toArray(byte[] json, int off, int len) {
        JsonParser parser = null;
        JsonToken token;
        try {
            parser = JSON_FACTORY.createParser(json, off, len);
            // The first token must open an array; an object or a scalar at the top gives null.
            parser.nextToken();
            token = parser.getCurrentToken();
            //第一个不是数组开头
            if (token != JsonToken.START_ARRAY) {
                return null;
            }
            int pos;
            // The output buffer is sized to the input length, and elements are written back to
            // back into it.
            byte[] array = new byte[len];
            // offset holds the start of each element plus one final end entry, so element i spans
            // offset[i] to offset[i + 1]. It begins with 0 for the first element.
            IntArrayList offset = new IntArrayList(100);
            offset.add(0);
            int count = 0;
            // One writer is reused for every element and re-aimed before each write.
            BytesWriter stringWriter = new BytesWriter(array, 0, 0);
            // The loop stops at the ']' that closes the outer array, because nested brackets are
            // consumed by the inner loop; tokens after that ']' are not read.
            while ((token = parser.nextToken()) != null) {
                if (token == JsonToken.END_ARRAY) {
                    break;
                } else if (token.isStructStart()) {
                    // nested object or array: re-serialize it compactly as one element
                    int floor = 1;
                    // The element's opening bracket is written at its start, and floor counts the
                    // brackets still open.
                    array[offset.getInt(count)] = (byte) (parser.getCurrentToken() == JsonToken.START_OBJECT ? '{' : '[');

                    pos = 1;
                    JsonToken preToken;
                    // Copies tokens until the depth returns to 0. A comma is written eagerly after
                    // each scalar and removed before a closing bracket. After a closing bracket, a
                    // comma is written only once the next token shows another member follows.
                    // Example: {"a":1,"b":[2,3]} is rebuilt as {"a":1,"b":[2,3]}, where the comma
                    // written after 3 is overwritten by ']'.
                    while (true) {
                        preToken = parser.getCurrentToken();
                        JsonToken next = parser.nextToken();
                        // A null or NOT_AVAILABLE token means the input ended inside the element,
                        // so the whole result is null.
                        if (next == null) {
                            return null;
                        } else if (next == JsonToken.NOT_AVAILABLE) {
                            return null;
                        } else if (next.isStructStart()) {
                            // When preToken is a closing bracket, the comma after that member has
                            // not been written yet, so it is added here.
                            if (preToken.isStructEnd()) {
                                array[offset.getInt(count) + pos] = ',';
                                pos++;
                            }
                            array[offset.getInt(count) + pos] = (byte) (next == JsonToken.START_OBJECT ? '{' : '[');
                            floor++;
                            pos++;
                            continue;
                        } else if (next.isStructEnd()) {
                            // drop the trailing comma written after the last value
                            if (!preToken.isStructEnd() && !preToken.isStructStart()) {
                                pos--;
                            }
                            // The closing bracket matches the token type, and the depth drops by
                            // one.
                            array[offset.getInt(count) + pos] = (byte) (next == JsonToken.END_OBJECT ? '}' : ']');
                            floor--;
                            pos++;
                            // Depth 0 means the element's outermost bracket is closed, so the
                            // element is complete.
                            if (floor == 0) {
                                break;
                            }
                            continue;
                        } else if (next == JsonToken.FIELD_NAME) {
                            if (preToken.isStructEnd()) {
                                array[offset.getInt(count) + pos] = ',';
                                pos++;
                            }
                            array[offset.getInt(count) + pos] = '\"';
                            pos++;
                            stringWriter.setOffAndPos(offset.getInt(count), pos);
                            // Names and string values are re-escaped with quoteAsString because
                            // getText returns their decoded text, and raw quotes or backslashes
                            // would break the rebuilt JSON.
                            char[] quotedName = JsonStringEncoder.getInstance().quoteAsString(parser.getText());
                            stringWriter.write(quotedName, 0, quotedName.length);
                            pos = stringWriter.getPosition();
                            array[offset.getInt(count) + pos] = '\"';
                            // A name is followed by ':' and no comma. The value token after it
                            // sees FIELD_NAME as preToken and adds no separator.
                            array[offset.getInt(count) + pos + 1] = ':';
                            pos = pos + 2;
                        } else if (next == JsonToken.VALUE_STRING) {
                            if (preToken.isStructEnd()) {
                                array[offset.getInt(count) + pos] = ',';
                                pos++;
                            }
                            array[offset.getInt(count) + pos] = '\"';
                            pos++;
                            stringWriter.setOffAndPos(offset.getInt(count), pos);
                            char[] quotedValue = JsonStringEncoder.getInstance().quoteAsString(parser.getText());
                            stringWriter.write(quotedValue, 0, quotedValue.length);
                            pos = stringWriter.getPosition();
                            array[offset.getInt(count) + pos] = '\"';
                            // The comma after a string value is kept unless the next token is a
                            // closing bracket.
                            array[offset.getInt(count) + pos + 1] = ',';
                            pos = pos + 2;

                        } else {
                            if (preToken.isStructEnd()) {
                                array[offset.getInt(count) + pos] = ',';
                                pos++;
                            }
                            stringWriter.setOffAndPos(offset.getInt(count), pos);
                            // Numbers, booleans and null are written as their literal text via
                            // getText(Writer).
                            parser.getText(stringWriter);
                            pos = stringWriter.getPosition();
                            array[offset.getInt(count) + pos] = ',';
                            pos++;
                        }
                    }

                    // Records the element's end, which is also where the next element starts.
                    offset.add(offset.getInt(count) + pos);
                    count++;
                } else {
                    // top-level scalar: the separator written after it is not part of the element
                    if (token == JsonToken.VALUE_STRING) {
                        // Top-level string elements keep their surrounding quotes, while getText
                        // writes the content between them as decoded text.
                        array[offset.getInt(count)] = '\"';

                        pos = 1;
                        stringWriter.setOffAndPos(offset.getInt(count), pos);
                        parser.getText(stringWriter);
                        pos = stringWriter.getPosition();
                        array[offset.getInt(count) + pos] = '\"';
                        array[offset.getInt(count) + pos + 1] = ',';
                        // pos + 1 counts the closing quote but not the comma. Example:
                        // [1,"ab",true] stores 1"ab"true with offsets 0, 1, 5, 9.
                        pos = pos + 1;
                    } else {
                        // Other scalars start at pos 0, and the comma written after their text is
                        // not counted in pos.
                        pos = 0;
                        stringWriter.setOffAndPos(offset.getInt(count), pos);
                        parser.getText(stringWriter);
                        pos = stringWriter.getPosition();
                        array[offset.getInt(count) + pos] = ',';
                    }
                    offset.add(offset.getInt(count) + pos);
                    count++;
                }
            }
            // An empty array, or one closed before any element, gives null rather than an empty
            // column.
            if (count == 0) {
                return null;
            }

            // Only the used prefix of the buffer is copied, because offset.getInt(count) is the
            // total length of all elements.
            SliceBuilder data = new SliceBuilder(offset.getInt(count));
            data.writeBytes(array, 0, offset.getInt(count));
            int[] ints = offset.toIntArray();
            // The offsets array has count + 1 entries, matching the element count passed alongside
            // it.
            return new VarLengthDataColumn(ints, data.build(), count);
        } catch (Exception e) {
            // An exception anywhere in parsing or writing gives null instead of failing the row.
            return null;
        }
    }
}
