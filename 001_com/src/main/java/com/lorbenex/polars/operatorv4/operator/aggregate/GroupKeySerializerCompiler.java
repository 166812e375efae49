/*
 * Generates bytecode that writes a tuple's group-key columns into a map object as a flat sequence
 * of typed values, and bytecode that reads such a sequence back into a tuple writer. Both sides
 * handle columns in index order, so the reader consumes the same layout the writer produced. A
 * nullable column becomes a boolean null flag followed by a value, and a null cell gets a zero
 * placeholder so a value always follows the flag. Bit, byte and bool keys are rejected by the
 * writer, and the reader accepts only int, long, float, double, string, time, timestamp and date.
 */
package com.lorbenex.polars.operatorv4.operator.aggregate;

import com.lorbenex.polars.formula.compiler.DataGetterSignature;
import com.lorbenex.polars.formula.compiler.DataGetterSignatures;
import com.lorbenex.polars.formula.compiler.DefaultDataGetterCreator;
import com.lorbenex.polars.operatorv4.CompilerContext;
import com.lorbenex.polars.operatorv4.block.CTuple;
import com.lorbenex.polars.operatorv4.block.CTupleWriter;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeVoidVisitor;
import com.lorbenex.polars.spi.data.type.DataTypes;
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
import io.airlift.bytecode.Scope;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpression;

import static io.airlift.bytecode.expression.BytecodeExpressions.constantBoolean;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantDouble;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantFloat;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantInt;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantLong;
import static io.airlift.bytecode.expression.BytecodeExpressions.inlineIf;

public class GroupKeySerializerCompiler {

  /**
   * Per-column flags held by this compiler; the public constructor fills it and the no-argument
   * constructor leaves it null.
   */
  private boolean[] needDeserialize;

  GroupKeySerializerCompiler() {
  }

  public GroupKeySerializerCompiler(boolean[] needDeserialize) {
    // The array is cloned, so later changes to the caller's array do not reach this compiler.
    this.needDeserialize = needDeserialize.clone();
  }

  /**
   * Returns a block that emits one write on map for every column of tupleWriter, in index order;
   * it takes a single temp variable from context and reuses it for all columns.
   */
  public BytecodeBlock compileWriter(CompilerContext context, CTuple tupleWriter, Variable map) {
    BytecodeBlock body = new BytecodeBlock();
    Scope scope = context.scope;
    // Each nullable column overwrites this temp with its own null bit just before using it, so no
    // column sees a value left by an earlier one.
    Variable isNull = context.createTempVariable("cellIsNull", boolean.class);
    // Gives the temp a value before any generated code can read it.
    body.append(isNull.set(constantBoolean(false)));
    for (int col = 0; col < tupleWriter.getColSize(); col++) {
      DataType dataType = tupleWriter.getType(col);
      // Taken from the declared type before any unwrapping; when visitNullable forwards to the
      // inner type's visit method, this stays true, and that is what makes those methods write a
      // placeholder for null.
      boolean nullable = DataTypes.isNullable(dataType);

      DataGetterSignature getterSignature = dataType.accept(new DefaultDataGetterCreator() {
        @Override
        public DataGetterSignature visitString(StringDataType dataType) {
          return DataGetterSignatures.SliceGetter;
        }
      });

      // Both expressions read the current row's cell; isNullGetter is only evaluated inside
      // visitNullable.
      BytecodeExpression dataGetter = tupleWriter.getValue(col);
      BytecodeExpression isNullGetter = tupleWriter.isNull(col);

      // Nullable columns are written as a null flag followed by the value (or a placeholder when null)
      BytecodeNode invokeMapWrite = dataType.accept(new DataTypeVoidVisitor<BytecodeNode>() {
        @Override
        public BytecodeNode visitBit(BitDataType dataType) {
          // Bit, byte and bool keys fail while the writer is being generated, not when it runs.
          throw new UnsupportedOperationException();
        }

        @Override
        public BytecodeNode visitByte(ByteDataType dataType) {
          throw new UnsupportedOperationException();
        }

        @Override
        public BytecodeNode visitBool(BoolDataType dataType) {
          throw new UnsupportedOperationException();
        }

        @Override
        public BytecodeNode visitInt(IntDataType dataType) {
          // For a nullable int, visitNullable has already written the flag; a null cell then
          // writes 0 and a present cell, say 7, writes 7, so the reader always finds an int after
          // the flag.
          return map.invoke("writeInt", void.class, nullable ? inlineIf(isNull, constantInt(0), dataGetter) : dataGetter);
        }

        @Override
        public BytecodeNode visitLong(LongDataType dataType) {
          return map.invoke("writeLong", void.class, nullable ? inlineIf(isNull, constantLong(0L), dataGetter) : dataGetter);
        }

        @Override
        public BytecodeNode visitFloat(FloatDataType dataType) {
          return map.invoke("writeFloat", void.class, nullable ? inlineIf(isNull, constantFloat(0.0F), dataGetter) : dataGetter);
        }

        @Override
        public BytecodeNode visitDouble(DoubleDataType dataType) {
          return map.invoke("writeDouble", void.class, nullable ? inlineIf(isNull, constantDouble(0.0), dataGetter) : dataGetter);
        }

        @Override
        public BytecodeNode visitString(StringDataType dataType) {
          // A null string writes an int 0 in place of the slice.
          if (nullable) {
            return new IfStatement()
                    .condition(isNull)
                    .ifTrue(map.invoke("writeInt", void.class, constantInt(0)))
                    .ifFalse(map.invoke("writeSlice", void.class, dataGetter));
          }else {
            return map.invoke("writeSlice", void.class, dataGetter);
          }
        }

        @Override
        public BytecodeNode visitTime(TimeDataType dataType) {
          // Time, timestamp and date are written as longs by reusing visitLong, which matches the
          // reader's readLong branch for these types.
          return this.visitLong(DataTypes.LONG);
        }

        @Override
        public BytecodeNode visitTimestamp(TimestampDataType dataType) {
          return this.visitLong(DataTypes.LONG);
        }

        @Override
        public BytecodeNode visitDate(DateDataType dataType) {
          return this.visitLong(DataTypes.LONG);
        }


        @Override
        public BytecodeNode visitNullable(NullableDataType dataType) {
          // The order is fixed: store the null bit, write it as a boolean, then write the inner
          // value, which reads the stored bit to choose a placeholder. Passing this visitor lets
          // the inner visit see the same isNull and nullable.
          return new BytecodeBlock()
                  .append(isNull.set(isNullGetter))
                  .append(map.invoke("writeBoolean", void.class, isNull))
                  .append(dataType.getInnerDataType().accept(this, null));
        }
      });
      // Appended in column order, the order compileReader reads them back.
      body.append(invokeMapWrite);
    }

    return body;
  }


  /**
   * Emits, for every column of tuple in index order, code that takes the next value from map and
   * stores it in that column; it must run over data written by compileWriter's block for the same
   * column types.
   */
  public BytecodeBlock compileReader(CompilerContext context, CTupleWriter tuple, Variable map) {
    BytecodeBlock body = new BytecodeBlock();
    for (int col = 0; col < tuple.getColSize(); col++) {
      DataType dataType = tuple.getType(col);
      boolean nullable = false;
      // Nullable types are unwrapped so that the checks below match the inner type, and nullable
      // records that a flag comes first.
      if (DataTypes.isNullable(dataType)) {
        dataType = DataTypes.unwrapNullable(dataType);
        nullable = true;
      }

      BytecodeExpression dataReader = null;
      BytecodeNode dataSkip = null;
      // Types are matched by equals against the DataTypes constants; dataSkip consumes a null's
      // placeholder without storing it.
      if (dataType.equals(DataTypes.INT)) {
        dataReader = map.invoke("readInt", Integer.TYPE);
        dataSkip = map.invoke("skip4Bytes", void.class);
      } else if (dataType.equals(DataTypes.LONG) || dataType.equals(DataTypes.TIME) || dataType.equals(DataTypes.TIMESTAMP) || dataType.equals(DataTypes.DATE)) {
        dataReader = map.invoke("readLong", Long.TYPE);
        dataSkip = map.invoke("skip8Bytes", void.class);
      } else if (dataType.equals(DataTypes.DOUBLE)) {
        dataReader = map.invoke("readDouble", Double.TYPE);
        dataSkip = map.invoke("skip8Bytes", void.class);
      } else if (dataType.equals(DataTypes.FLOAT)) {
        dataReader = map.invoke("readFloat", Float.TYPE);
        dataSkip = map.invoke("skip4Bytes", void.class);
      } else if (dataType.equals(DataTypes.STRING)) {
        dataReader = map.invoke("readUTF8String", UTF8String.class);
        // The string read leaves a value on the operand stack, so it is popped to keep the stack
        // balanced.
        dataSkip = new BytecodeBlock()
                .append(map.invoke("readUTF8String", UTF8String.class))
                .pop(UTF8String.class);
      } else {
        // Only int, long, time, timestamp, date, double, float and string keys can be read back.
        throw new UnsupportedOperationException("GroupKeySerializerCompiler 不支持的类型: " + dataType.getName());
      }

      // Built for every column; for nullable columns it becomes the false branch below.
      BytecodeNode invokeColumnWrite = tuple.writeValue(col, dataReader);
      if (nullable) {
        // The flag is read before the value, as the writer emitted it. When it is true, the column
        // is set to null and the placeholder is skipped; when it is false, the value is read into
        // the column.
        invokeColumnWrite =
                new IfStatement()
                        .condition(map.invoke("readBoolean", boolean.class))
                        .ifTrue(
                                new BytecodeBlock()
                                        .append(tuple.writeNull(col))
                                        .append(dataSkip))
                        .ifFalse(invokeColumnWrite);
      }

      body.append(invokeColumnWrite);
    }

    return body;
  }

}
