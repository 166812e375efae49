/*
 * Generates a RowAppender class at runtime with airlift bytecode, specialised to a fixed list of
 * input column types and output channels. For each input column i whose outputChannels[i] is
 * non-negative, the generated methods read row sourceRow of source[i] with a type-specific getter
 * and write it to dest[outputChannels[i]]. Negative channels drop the column. Nullable types get
 * an isNull branch that writes null instead. compile builds the class definition and then fills in
 * the three methods, each generator relying on the definition compile has just created.
 */
package com.lorbenex.polars.block.operator.join;

import com.lorbenex.polars.formula.compiler.DataGetterSignatures;
import com.lorbenex.polars.formula.tools.CompilerUtils;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.tools.DataWriterSignature;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ClassDefinition;
import io.airlift.bytecode.MethodDefinition;
import io.airlift.bytecode.Parameter;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.ForLoop;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpression;

import java.util.HashMap;
import java.util.function.Function;

import javax.annotation.Nullable;

import static com.lorbenex.polars.formula.tools.CompilerUtils.defineClass;
import static com.lorbenex.polars.report.common.base.Preconditions.checkState;
import static io.airlift.bytecode.Access.FINAL;
import static io.airlift.bytecode.Access.PUBLIC;
import static io.airlift.bytecode.Access.a;
import static io.airlift.bytecode.Parameter.arg;
import static io.airlift.bytecode.ParameterizedType.type;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantInt;
import static io.airlift.bytecode.expression.BytecodeExpressions.lessThan;

public class RowAppenderCompiler {

    private final DataType[] inputTypes;
    private final int[] outputChannels;
    /**
     * Set by compile and read by the gen methods, so they must run after it; each compile call
     * replaces it with a new class.
     */
    private ClassDefinition classDefinition;

    public RowAppenderCompiler(DataType[] inputTypes, int[] outputChannels) {
        this.inputTypes = inputTypes;
        this.outputChannels = outputChannels;
    }

    /**
     * Each call defines a new class with a generated name, implementing RowAppender with a public
     * no-argument constructor.
     */
    public Class<? extends RowAppender> compile() {
        classDefinition = new ClassDefinition(a(PUBLIC, FINAL), CompilerUtils.makeClassName("RowAppender"), type(Object.class), type(RowAppender.class));
        classDefinition.declareDefaultConstructor(a(PUBLIC));

        genAppendOneRowMethod();
        genAppendNRowsMethod();
        genAppendNull();

        return defineClass(classDefinition, RowAppender.class, new HashMap<>(), getClass().getClassLoader());
    }

    /**
     * 生成 appendOneRow 和 appendNRows 方法.
     *
     * @param method appendOneRow 或 appendNRows 方法
     * @param source 来源列
     * @param dest   目标列
     * @param n      n 行. 如果是 null, 则是 appendOneRow 方法
     */
    private void gen(MethodDefinition method,
                     Parameter source,
                     Parameter sourceRow,
                     Parameter dest,
                     @Nullable Parameter n) {
        // Guards that the parameters match the RowAppender signatures; n is null only for
        // appendOneRow.
        checkState(source.getType().equals(type(DataColumn[].class)));
        checkState(sourceRow.getType().equals(type(int.class)));
        checkState(dest.getType().equals(type(DataColumnBuilder[].class)));
        checkState(n == null || n.getType().equals(type(int.class)));

        BytecodeBlock body = method.getBody();
        // One loop counter is shared by every column's loop; the generated loops run one after
        // another, so the reuse does not clash.
        Variable varI = method.getScope().declareVariable(int.class, "i");
        // inputTypes is indexed by the same i, so it needs at least outputChannels.length entries.
        for (int i = 0; i < outputChannels.length; i++) {
            int outChannel = outputChannels[i];
            // For example, outputChannels {1, -1} copies source[0] into dest[1] and skips
            // source[1] entirely.
            if (outChannel >= 0) {
                BytecodeExpression destColumn = dest.getElement(outChannel);
                DataWriterSignature writerSignature = DataWriterSignature.create(inputTypes[i]);
                Variable dataVariable = method.getScope().createTempVariable(writerSignature.getParameterType());
                BytecodeExpression dataGetter = DataGetterSignatures.createDefault(inputTypes[i])
                        .dataGetter(source.getElement(i), sourceRow);
                BytecodeNode nullWriter = new BytecodeBlock()
                        .append(destColumn.invoke("writeNull", void.class));
                BytecodeNode dataWriter;
                // appendNRows reads the value once into the temporary, then wraps both the write
                // and the null write in a loop of n iterations, so a null source row still adds n
                // rows.
                if (n != null) {
                    // appendNRows 为例
                    Function<BytecodeNode, BytecodeNode> wrapForLoop = input -> new ForLoop()
                            // int i = 0;
                            .initialize(varI.set(constantInt(0)))
                            // i < n
                            .condition(lessThan(varI, n))
                            // ++i
                            .update(varI.increment())
                            .body(input);
                    // T data = arr[sourceRow];
                    // for (int i = 0; i < n; ++i) destColumn.writeT(data);
                    dataWriter = new BytecodeBlock().append(dataVariable.set(dataGetter))
                            .append(wrapForLoop.apply(destColumn.invoke(writerSignature.getMethodName(), void.class, dataVariable)));
                    // for (int i = 0; i < n; ++i) { destColumn.writeNull();}
                    nullWriter = wrapForLoop.apply(nullWriter);
                } else {
                    // appendOneRow writes the value straight from the getter, without the
                    // temporary.
                    dataWriter = destColumn.invoke(writerSignature.getMethodName(), void.class, dataGetter);
                }

                // Only nullable types pay for the isNull test; for the rest the value is written
                // unconditionally.
                if (DataTypes.isNullable(inputTypes[i])) {
                    // 类型可能出现空值
                    body.append(new IfStatement()
                            .condition(source.getElement(i).invoke("isNull", boolean.class, sourceRow))
                            .ifTrue(nullWriter)
                            .ifFalse(dataWriter));
                } else {
                    // 只生成非空值读取写入代码
                    body.append(dataWriter);
                }
            }
        }
        body.ret();
    }

    /**
     * Declares appendOneRow(DataColumn[], int, DataColumnBuilder[]) and fills it with a single
     * read and write per kept column.
     */
    private void genAppendOneRowMethod() {
        Parameter source = arg("source", DataColumn[].class);
        Parameter sourceRow = arg("sourceRow", int.class);
        Parameter dest = arg("dest", DataColumnBuilder[].class);
        MethodDefinition method = classDefinition.declareMethod(
                a(PUBLIC),
                "appendOneRow",
                type(void.class),
                source,
                sourceRow,
                dest);
        gen(method, source, sourceRow, dest, null);
    }

    /**
     * Same as appendOneRow plus the int count n, which makes gen wrap each write in a loop of n
     * iterations; n of 0 or less writes nothing.
     */
    private void genAppendNRowsMethod() {
        Parameter source = arg("source", DataColumn[].class);
        Parameter sourceRow = arg("sourceRow", int.class);
        Parameter dest = arg("dest", DataColumnBuilder[].class);
        Parameter n = arg("n", int.class);
        MethodDefinition method = classDefinition.declareMethod(
                a(PUBLIC),
                "appendNRows",
                type(void.class),
                source,
                sourceRow,
                dest,
                n);
        gen(method, source, sourceRow, dest, n);
    }

    /**
     * Writes exactly one null into each destination column that a non-negative channel points to;
     * dropped columns are left untouched.
     */
    private void genAppendNull() {
        Parameter dest = arg("dest", DataColumnBuilder[].class);
        MethodDefinition method = classDefinition.declareMethod(
                a(PUBLIC),
                "appendNull",
                type(void.class),
                dest);
        BytecodeBlock body = method.getBody();
        for (int c : outputChannels) {
            if (c >= 0) {
                body.append(dest.getElement(c).invoke("writeNull", void.class));
            }
        }
        body.ret();
    }

}
