/*
 * Generates at runtime, with airlift bytecode, a class implementing RowComparator that compares
 * two rows column by column in the order given by sortCols. compile builds both compareTo
 * overloads: one reads values by each column's data type, the other follows each column's layout,
 * ranking dictionary columns through the dictOrders array. Each generated method returns the first
 * nonzero column result, so later columns only break ties. Null placement follows each SortOrder's
 * nulls-first flag, and a visitor built per column turns its type into the comparison expression.
 */
package com.lorbenex.polars.block.operator.sort.helper;

import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.LowCardinality;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.polars.spi.field.DictionaryDataLayoutType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.NoneDataLayoutType;
import com.lorbenex.polars.spi.field.RLEDataLayoutType;
import com.lorbenex.polars.tools.ComparatorFactory;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.ClassDefinition;
import io.airlift.bytecode.MethodDefinition;
import io.airlift.bytecode.Parameter;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpression;
import io.airlift.bytecode.expression.BytecodeExpressions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static com.lorbenex.polars.formula.tools.CompilerUtils.defineClass;
import static com.lorbenex.polars.formula.tools.CompilerUtils.makeClassName;
import static com.lorbenex.polars.report.common.base.Preconditions.checkArgument;
import static com.lorbenex.polars.spi.data.type.DataTypes.LONG;
import static io.airlift.bytecode.Access.FINAL;
import static io.airlift.bytecode.Access.PUBLIC;
import static io.airlift.bytecode.Access.a;
import static io.airlift.bytecode.Parameter.arg;
import static io.airlift.bytecode.ParameterizedType.type;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantInt;
import static io.airlift.bytecode.expression.BytecodeExpressions.invokeStatic;
import static io.airlift.bytecode.expression.BytecodeExpressions.notEqual;
import static java.util.Objects.requireNonNull;

public class RowComparatorCompiler {
  /**
   * Indexed by column number, so it must cover every value in sortCols; sort positions map to
   * columns through sortCols.
   */
  private final FieldType[] fieldTypes;
  /**
   * Paired by position with sortOrders; the constructor checks that both have the same length.
   */
  private final int[] sortCols;
  private final SortOrder[] sortOrders;

  /**
   * Assigned by compile and read by genCompareToMethod, so generation works only after compile has
   * created it; each compile call starts a new definition.
   */
  private ClassDefinition classDefinition;

  public RowComparatorCompiler(FieldType[] fieldTypes, int[] sortCols, SortOrder[] sortOrders) {
    requireNonNull(fieldTypes, "fieldTypes is null");
    requireNonNull(sortCols, "sortCols is null");
    requireNonNull(sortOrders, "sortOrders is null");
    checkArgument(sortCols.length == sortOrders.length, "sortCols len: " + sortCols.length + " != sortOrders len: " + sortOrders.length);
    this.fieldTypes = fieldTypes;
    this.sortCols = sortCols;
    this.sortOrders = sortOrders;
  }

  /**
   * Each call generates and loads a new class; callers create instances through the public
   * no-argument constructor declared here.
   */
  public Class<? extends RowComparator> compile() {
    classDefinition = new ClassDefinition(
        a(PUBLIC, FINAL),
        makeClassName(RowComparator.class.getSimpleName()),
        type(Object.class),
        type(RowComparator.class)
    );
    classDefinition.declareDefaultConstructor(a(PUBLIC));
    // Both overloads must be declared before defineClass, since the generated class claims the
    // whole RowComparator interface.
    genCompareToMethod(false);
    genCompareToMethod(true);
    return defineClass(classDefinition, RowComparator.class, new HashMap<>(), getClass().getClassLoader());
  }

  /**
   * widthDictOrder picks the five-argument signature and makes each column visited by layout type
   * instead of data type.
   */
  private void genCompareToMethod(boolean widthDictOrder) {
    Parameter left = arg("left", Block.class);
    Parameter leftRow = arg("leftRow", int.class);
    Parameter right = arg("right", Block.class);
    Parameter rightRow = arg("rightRow", int.class);
    // Declared in both cases but added only to the signature of the dictionary variant; only
    // visitDIC reads it, and that visitor runs only on the layout path.
    Parameter dictOrders = arg("dictOrders", DataColumn[].class);
    MethodDefinition method = widthDictOrder ? classDefinition.declareMethod(a(PUBLIC), "compareTo", type(int.class), left, leftRow, right, rightRow, dictOrders) :
        classDefinition.declareMethod(a(PUBLIC), "compareTo", type(int.class), left, leftRow, right, rightRow);
    BytecodeBlock body = method.getBody();
    // Holds each column's result in turn so it can be tested against zero and returned.
    Variable compareValue = method.getScope().declareVariable(type(int.class), "compareValue");
    List<BytecodeExpression> compareBodies = new ArrayList<>();
    for (int i = 0; i < sortCols.length; i++) {
      FieldType fieldType = fieldTypes[sortCols[i]];
      // The column number is baked into the bytecode as a constant, so the generated class is tied
      // to this sort key list.
      BytecodeExpression leftColumn = left.invoke("getDataColumn", DataColumn.class, constantInt(sortCols[i]));
      BytecodeExpression rightColumn = right.invoke("getDataColumn", DataColumn.class, constantInt(sortCols[i]));
      // Copy of the loop index so the anonymous visitor can capture it; i itself is not
      // effectively final.
      int finalI = i;
      SortOrder order = sortOrders[finalI];
      // Outcomes when exactly one side is null: with nulls first, a null left against a non-null
      // right gives 1 and the opposite case -1; without nulls first both signs flip.
      int leftNullRightNotNull = order.isNullsFirst() ? 1 : -1;
      int leftNotNullRightNull = -leftNullRightNotNull;

      CompareBodyGenerator generator = new CompareBodyGenerator() {
        // Bit, byte and bool columns, like RLE layouts, make compile throw
        // UnsupportedOperationException while generating, not when rows are compared.
        @Override
        public BytecodeExpression visitBit(BitDataType bitType, Boolean nullable) {
          throw new UnsupportedOperationException();
        }

        @Override
        public BytecodeExpression visitByte(ByteDataType byteType, Boolean nullable) {
          throw new UnsupportedOperationException();
        }

        @Override
        public BytecodeExpression visitBool(BoolDataType boolType, Boolean nullable) {
          throw new UnsupportedOperationException();
        }

        @Override
        public BytecodeExpression visitInt(IntDataType intType, Boolean nullable) {
          // These are expressions, not calls made now; nullableCompare places them so the values
          // are read only when both rows are non-null.
          BytecodeExpression leftInt = leftColumn.invoke("getInt", int.class, leftRow);
          BytecodeExpression rightInt = rightColumn.invoke("getInt", int.class, rightRow);
          // The operand order follows isAscending; swapping the arguments of Integer.compare
          // negates its sign, which reverses the order for this column.
          BytecodeExpression compare = !sortOrders[finalI].isAscending() ?
              invokeStatic(Integer.class, "compare", int.class, leftInt, rightInt) : invokeStatic(Integer.class, "compare", int.class, rightInt, leftInt);
          return nullable ? nullableCompare(leftColumn.invoke("isNull", boolean.class, leftRow), rightColumn.invoke("isNull", boolean.class, rightRow),
              leftNullRightNotNull, leftNotNullRightNull, compare) : compare;
        }

        @Override
        public BytecodeExpression visitLong(LongDataType longType, Boolean nullable) {
          BytecodeExpression leftLong = leftColumn.invoke("getLong", long.class, leftRow);
          BytecodeExpression rightLong = rightColumn.invoke("getLong", long.class, rightRow);
          BytecodeExpression compare = !sortOrders[finalI].isAscending() ?
              invokeStatic(Long.class, "compare", int.class, leftLong, rightLong) : invokeStatic(Long.class, "compare", int.class, rightLong, leftLong);
          return nullable ? nullableCompare(leftColumn.invoke("isNull", boolean.class, leftRow), rightColumn.invoke("isNull", boolean.class, rightRow),
              leftNullRightNotNull, leftNotNullRightNull, compare) : compare;
        }

        @Override
        public BytecodeExpression visitFloat(FloatDataType floatType, Boolean nullable) {
          BytecodeExpression leftFloat = leftColumn.invoke("getFloat", float.class, leftRow);
          BytecodeExpression rightFloat = rightColumn.invoke("getFloat", float.class, rightRow);
          BytecodeExpression compare = !sortOrders[finalI].isAscending() ?
              invokeStatic(Float.class, "compare", int.class, leftFloat, rightFloat) : invokeStatic(Float.class, "compare", int.class, rightFloat, leftFloat);
          return nullable ? nullableCompare(leftColumn.invoke("isNull", boolean.class, leftRow), rightColumn.invoke("isNull", boolean.class, rightRow),
              leftNullRightNotNull, leftNotNullRightNull, compare) : compare;
        }

        @Override
        public BytecodeExpression visitDouble(DoubleDataType doubleType, Boolean nullable) {
          BytecodeExpression leftDouble = leftColumn.invoke("getDouble", double.class, leftRow);
          BytecodeExpression rightDouble = rightColumn.invoke("getDouble", double.class, rightRow);
          BytecodeExpression compare = !sortOrders[finalI].isAscending() ?
              invokeStatic(Double.class, "compare", int.class, leftDouble, rightDouble) : invokeStatic(Double.class, "compare", int.class, rightDouble, leftDouble);
          return nullable ? nullableCompare(leftColumn.invoke("isNull", boolean.class, leftRow), rightColumn.invoke("isNull", boolean.class, rightRow),
              leftNullRightNotNull, leftNotNullRightNull, compare) : compare;
        }

        @Override
        public BytecodeExpression visitString(StringDataType stringType, Boolean nullable) {
          BytecodeExpression leftUTF8String = leftColumn.invoke("getUTF8String", UTF8String.class, leftRow);
          BytecodeExpression rightUTF8String = rightColumn.invoke("getUTF8String", UTF8String.class, rightRow);
          // The comparison method name comes from ComparatorFactory and is invoked on one
          // UTF8String with the other as its argument, in an order chosen by isAscending as for
          // the numeric types.
          BytecodeExpression compare = !sortOrders[finalI].isAscending() ?
              leftUTF8String.invoke(ComparatorFactory.INSTANCE.getUtf8CompareMethod(), int.class, rightUTF8String) :
              rightUTF8String.invoke(ComparatorFactory.INSTANCE.getUtf8CompareMethod(), int.class, leftUTF8String);
          return nullable ? nullableCompare(leftColumn.invoke("isNull", boolean.class, leftRow), rightColumn.invoke("isNull", boolean.class, rightRow),
              leftNullRightNotNull, leftNotNullRightNull, compare) : compare;
        }

        @Override
        public BytecodeExpression visitTime(TimeDataType timeType, Boolean nullable) {
          // Time values are compared as longs; visitLong does not read the LONG argument, only the
          // nullable flag matters.
          return visitLong(LONG, nullable);
        }

        @Override
        public BytecodeExpression visitTimestamp(TimestampDataType timestampType, Boolean nullable) {
          // Timestamps and, below, dates also go through visitLong, so their columns must serve
          // getLong.
          return visitLong(LONG, nullable);
        }

        @Override
        public BytecodeExpression visitDate(DateDataType dateType, Boolean nullable) {
          return visitLong(LONG, nullable);
        }

        @Override
        public BytecodeExpression visitNullable(NullableDataType nullableType, Boolean nullable) {
          // Unwraps the nullable type and visits its inner type with nullable true, which adds the
          // isNull checks around the value comparison.
          return nullableType.getInnerDataType().accept(this, true);
        }

        @Override
        public BytecodeExpression visitErrable(SupportErrorDataType type, Boolean nullable) {
          // Error-capable types are unwrapped the same way and also get the null checks.
          return type.getInnerDataType().accept(this, true);
        }

        @Override
        public BytecodeExpression visitRLE(RLEDataLayoutType rleDataLayoutType, Void context) {
          throw new UnsupportedOperationException();
        }

        @Override
        public BytecodeExpression visitDIC(DictionaryDataLayoutType dictionaryDataLayoutType, Void context) {
          // The layout visitor's context is Void, so nullability is read from the field's data
          // type here.
          boolean nullable = fieldType.getDataType().isNullable();
          // dictOrders is indexed by column number, not sort position; the chosen DataColumn maps
          // a dictionary index to an int rank.
          BytecodeExpression order = dictOrders.getElement(constantInt(sortCols[finalI]));
          BytecodeExpression leftLowCardDataColumn = leftColumn.cast(LowCardinality.class);
          BytecodeExpression rightLowCardDataColumn = rightColumn.cast(LowCardinality.class);
          BytecodeExpression leftIndex = leftLowCardDataColumn.invoke("getIndex", int.class, leftRow);
          BytecodeExpression rightIndex = rightLowCardDataColumn.invoke("getIndex", int.class, rightRow);
          // Rows are compared by the rank of their dictionary indexes, not by the values; e.g.
          // indexes 2 and 0 with ranks 5 and 1 compare the ints 5 and 1.
          BytecodeExpression leftInt = order.invoke("getInt", int.class, leftIndex);
          BytecodeExpression rightInt = order.invoke("getInt", int.class, rightIndex);
          BytecodeExpression compare = !sortOrders[finalI].isAscending() ?
              invokeStatic(Integer.class, "compare", int.class, leftInt, rightInt) : invokeStatic(Integer.class, "compare", int.class, rightInt, leftInt);
          // A dictionary index of -1 is treated as null, so no isNull call is made for these
          // columns.
          return nullable ? nullableCompare(BytecodeExpressions.equal(leftIndex, constantInt(-1)), BytecodeExpressions.equal(rightIndex, constantInt(-1)),
              leftNullRightNotNull, leftNotNullRightNull, compare) : compare;
        }

        @Override
        public BytecodeExpression visitNONE(NoneDataLayoutType noneDataLayoutType, Void context) {
          // Columns with no special layout fall back to the data type visit with nullable false,
          // as in the four-argument overload; a NullableDataType still turns it on.
          return fieldType.getDataType().accept(this, false);
        }
      };

      // The dictionary variant dispatches on layout, which reaches data types only through
      // visitNONE; the other overload dispatches on data type for every column.
      if (widthDictOrder) {
        compareBodies.add(fieldType.getDataLayoutType().accept(generator, null));
      } else {
        compareBodies.add(fieldType.getDataType().accept(generator, false));
      }
    }
    // Emits one assign-and-test step per sort column in sortCols order; e.g. results 0 then -1
    // return -1 without evaluating any later column.
    for (BytecodeExpression compareBody : compareBodies) {
      body.append(compareValue.set(compareBody));
      body.append(
          new IfStatement()
              .condition(notEqual(compareValue, constantInt(0)))
              .ifTrue(new BytecodeBlock().append(compareValue).retInt())
      );
    }
    // Reached only when every column compares as 0, including when sortCols is empty.
    body.push(0).retInt();
  }

  /**
   * Builds nested conditionals: both null gives 0, only left null gives leftNullRightNotNull, only
   * right null gives leftNotNullRightNull, and compare is evaluated only when neither is null.
   */
  private BytecodeExpression nullableCompare(BytecodeExpression leftIsNull, BytecodeExpression rightIsNull,
                                             int leftNullRightNotNull, int leftNotNullRightNull,
                                             BytecodeExpression compare) {
    return BytecodeExpressions.inlineIf(leftIsNull, BytecodeExpressions.inlineIf(rightIsNull, constantInt(0), constantInt(leftNullRightNotNull)),
        BytecodeExpressions.inlineIf(rightIsNull, constantInt(leftNotNullRightNull), compare));
  }
}
