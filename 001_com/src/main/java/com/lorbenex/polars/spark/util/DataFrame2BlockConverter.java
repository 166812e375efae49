/*
 * Turns an array of Spark Rows into a columnar Block by generating, at construction time, a
 * Converter class specialised to a fixed list of column data types. The constructor compiles and
 * instantiates that class once. Each convert2Block call then creates fresh column builders, lets
 * the generated code push every cell of every row into the builder of its column, and wraps the
 * built columns with metadata taken from the Spark schema. Column position i in the rows, in
 * dataTypes and in the builders array must all refer to the same column.
 */
package com.lorbenex.polars.spark.util;

import com.lorbenex.polars.formula.tools.CompilerUtils;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ClassDefinition;
import io.airlift.bytecode.MethodDefinition;
import io.airlift.bytecode.Parameter;
import io.airlift.bytecode.Scope;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.ForLoop;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpression;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashMap;
import java.util.stream.Collectors;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.types.StructType;

import static com.lorbenex.polars.formula.tools.CompilerUtils.makeClassName;
import static io.airlift.bytecode.Access.FINAL;
import static io.airlift.bytecode.Access.PUBLIC;
import static io.airlift.bytecode.Access.a;
import static io.airlift.bytecode.Parameter.arg;
import static io.airlift.bytecode.ParameterizedType.type;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantBoolean;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantInt;
import static io.airlift.bytecode.expression.BytecodeExpressions.lessThan;

public class DataFrame2BlockConverter {

    /**
     * Column types in row order; they fix both the generated code and the builders created on each
     * call, so rows passed later must have exactly this layout.
     */
    private final DataType[] dataTypes;

    /**
     * Generated instance, built once and reused by every convert2Block call; the generated class
     * declares no fields, so nothing carries over between calls.
     */
    private final Converter converter;

    public DataFrame2BlockConverter(DataType[] dataTypes) {
        this.dataTypes = dataTypes;
        // Any failure while generating or instantiating surfaces here as an IllegalStateException,
        // including the UnsupportedOperationException for bit, byte or time columns, so an
        // unsupported type is rejected when the converter is constructed rather than on first use.
        try {
            converter = compile(dataTypes).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Emits a final class with a public no-argument constructor, which newInstance needs, and one
     * method convert(Row[], DataColumnBuilder[]) whose body is an outer loop over rows holding
     * straight-line code for each column.
     */
    private Class<? extends Converter> compile(DataType[] dataTypes) {
        ClassDefinition classDefinition = new ClassDefinition(
                a(PUBLIC, FINAL),
                makeClassName("DataFrame2BlockConverter"),
                type(Object.class),
                type(Converter.class));

        classDefinition.declareDefaultConstructor(a(PUBLIC));

        Parameter rows = arg("dataset", Row[].class);
        Parameter builders = arg("builders", DataColumnBuilder[].class);
        MethodDefinition method = classDefinition.declareMethod(a(PUBLIC), "convert",
                type(void.class),
                rows, builders
                );

        BytecodeBlock body = method.getBody();
        Scope scope = method.getScope();

        // A single isNull flag serves the whole method and is reused by every nullable column;
        // each nullable column sets it right before testing it, so no value leaks from one column
        // to the next.
        Variable isNull = scope.declareVariable(type(boolean.class), "isNull");
        body.append(isNull.set(constantBoolean(false)));

        Variable rowNum = scope.declareVariable(int.class, "rowNum");
        Variable row = scope.declareVariable(Row.class, "row");
        Variable rowCount = scope.declareVariable(int.class, "rowCount");
        body.append(rowCount.set(rows.length()));

        BytecodeBlock forBody = new BytecodeBlock();
        body.append(new ForLoop()
                .initialize(rowNum.set(constantInt(0)))
                .condition(lessThan(rowNum, rowCount))
                .update(rowNum.increment())
                .body(forBody));
        forBody.append(row.set(rows.getElement(rowNum)));

        // This Java loop runs at generation time, not at conversion time, and unrolls the columns:
        // for three columns the generated loop body holds three consecutive write sequences, each
        // with its column index baked in as a constant.
        for(int col = 0; col < dataTypes.length; col++) {
            DataType dataType = dataTypes[col];
            BytecodeExpression builder = builders.getElement(col);
            // Copied into an effectively final local because the anonymous visitor captures it; it
            // becomes the constant index passed to the Row getter.
            int finalCol = col;
            BytecodeNode invokeDataColumnWrite = dataType.accept(new DataTypeVisitor<BytecodeNode, Variable>() {
                @Override
                public BytecodeNode visitBit(BitDataType dataType, Variable row) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public BytecodeNode visitByte(ByteDataType dataType, Variable row) {
                    throw new UnsupportedOperationException();
                }

                // Each supported type maps to a matching typed Row getter and builder write, e.g.
                // an int column at index 2 becomes builders[2].writeInt(row.getInt(2)).
                @Override
                public BytecodeNode visitBool(BoolDataType dataType, Variable row) {
                    return builder.invoke("writeBool", void.class, row.invoke("getBoolean", boolean.class, constantInt(finalCol)));
                }

                @Override
                public BytecodeNode visitInt(IntDataType dataType, Variable row) {
                    return builder.invoke("writeInt", void.class, row.invoke("getInt", int.class, constantInt(finalCol)));
                }

                @Override
                public BytecodeNode visitLong(LongDataType dataType, Variable row) {
                    return builder.invoke("writeLong", void.class, row.invoke("getLong", long.class, constantInt(finalCol)));
                }

                @Override
                public BytecodeNode visitFloat(FloatDataType dataType, Variable row) {
                    return builder.invoke("writeFloat", void.class, row.invoke("getFloat", float.class, constantInt(finalCol)));
                }

                @Override
                public BytecodeNode visitDouble(DoubleDataType dataType, Variable row) {
                    return builder.invoke("writeDouble", void.class, row.invoke("getDouble", double.class, constantInt(finalCol)));
                }

                @Override
                public BytecodeNode visitString(StringDataType dataType, Variable row) {
                    return builder.invoke("writeString", void.class, row.invoke("getString", String.class, constantInt(finalCol)));
                }

                @Override
                public BytecodeNode visitTime(TimeDataType dataType, Variable row) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public BytecodeNode visitTimestamp(TimestampDataType dataType, Variable row) {
                    return builder.invoke("writeTimestamp", void.class, row.invoke("getTimestamp", Timestamp.class, constantInt(finalCol)));
                }

                @Override
                public BytecodeNode visitDate(DateDataType dataType, Variable row) {
                    return builder.invoke("writeDate", void.class, row.invoke("getDate", Date.class, constantInt(finalCol)));
                }

                // For a nullable column the generated code first calls isNullAt; a null cell
                // becomes writeNull, otherwise the write for the inner data type is emitted
                // through process. A nullable string at index 1 therefore yields either writeNull
                // or writeString(row.getString(1)).
                @Override
                public BytecodeNode visitNullable(NullableDataType dataType, Variable row) {
                    return new BytecodeBlock()
                            .append(isNull.set(row.invoke("isNullAt", boolean.class, constantInt(finalCol))))
                            .append(new IfStatement()
                                    .condition(isNull)
                                    .ifTrue(new BytecodeBlock().append(builder.invoke("writeNull", void.class)))
                                    .ifFalse(new BytecodeBlock().append(process(dataType.getInnerDataType(), row))));
                }
            }, row);
            forBody.append(invokeDataColumnWrite);
        }
        body.ret();

        // Defines the generated class against this class's class loader and returns it typed as a
        // Converter implementation.
        return CompilerUtils.defineClass(classDefinition, Converter.class, new HashMap<>(), getClass().getClassLoader());
    }

    /**
     * Creates one new builder per column from its data type, so separate calls never share
     * builders. The block's row count is rows.length and its columns come in dataTypes order; the
     * schema only supplies the metadata, through TypeUtil. An empty array gives a zero-row block
     * whose builders received no writes.
     */
    public Block convert2Block(Row[] rows, StructType schema) {
        DataColumnBuilder[] builders = new DataColumnBuilder[dataTypes.length];
        for(int i = 0; i < builders.length; i++) {
            builders[i] = DataColumnCreator.create(dataTypes[i]);
        }
        converter.convert(rows, builders);
        BlockMeta blockMeta = TypeUtil.convert2BlockMeta(schema);
        return new SimpleBlock(rows.length, blockMeta
                , Arrays.stream(builders).map(DataColumnBuilder::build).collect(Collectors.toList()));
    }

    /**
     * Collects the whole dataset to the driver as an array before converting, so all of it must
     * fit in memory there; the schema comes from the dataset's logical plan.
     */
    public Block convert2Block(Dataset<Row> dataset) {
        return convert2Block((Row[]) dataset.collect(), dataset.logicalPlan().schema());
    }

    /**
     * Implemented by the class generated in compile; convert writes every row into the builders
     * and leaves the build calls to the caller.
     */
    public interface Converter {

        void convert(Row[] rows, DataColumnBuilder[] builders);
    }
}
