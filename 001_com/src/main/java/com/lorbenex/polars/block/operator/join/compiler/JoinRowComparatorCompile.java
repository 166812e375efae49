/*
 * Generates a JoinRowComparator class whose compareTo orders a left-block row against a
 * right-block row by their join-key columns. The constructor records, per key pair, whether both
 * sides share a data type once inner wrappers are unwrapped. compile() emits the single compareTo
 * method: for each pair it uses a same-type visitor or a cross-type processor, and it returns the
 * first non-zero result.
 */
package com.lorbenex.polars.block.operator.join.compiler;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.ClassDefinition;
import io.airlift.bytecode.MethodDefinition;
import io.airlift.bytecode.Parameter;
import io.airlift.bytecode.Scope;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpression;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import static com.lorbenex.polars.formula.tools.CompilerUtils.defineClass;
import static com.lorbenex.polars.formula.tools.CompilerUtils.makeClassName;
import static io.airlift.bytecode.Access.FINAL;
import static io.airlift.bytecode.Access.PUBLIC;
import static io.airlift.bytecode.Access.a;
import static io.airlift.bytecode.Parameter.arg;
import static io.airlift.bytecode.ParameterizedType.type;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantInt;
import static io.airlift.bytecode.expression.BytecodeExpressions.notEqual;

/**
 * 通过字节码生成比较器
 */
public class JoinRowComparatorCompile {
    private final DataType[] leftTypes;
    private final DataType[] rightTypes;
    private final int[] leftJoinCols;
    private final int[] rightJoinCols;
    private final boolean[] isSameTypes;

    private ClassDefinition classDefinition;

    /**
     * The two column-index arrays must be equal in length. Entry i pairs left column
     * leftJoinCols[i] with right column rightJoinCols[i], and each index selects both a type from
     * the type array and a column from the block.
     */
    public JoinRowComparatorCompile(DataType[] leftTypes, int[] leftJoinCols, DataType[] rightTypes, int[] rightJoinCols) {
        Objects.requireNonNull(leftTypes, "leftTypes is null");
        Objects.requireNonNull(leftJoinCols, "leftJoinCols is null");
        Objects.requireNonNull(rightTypes, "rightTypes is null");
        Objects.requireNonNull(rightJoinCols, "rightJoinCols is null");
        Preconditions.checkArgument(leftJoinCols.length == rightJoinCols.length, "join cols not equal");

        isSameTypes = new boolean[leftJoinCols.length];
        for (int i = 0; i < leftJoinCols.length; i++) {
            // The types are compared after DataTypes.unwrapInner, so the comparison decides which
            // comparison path each key pair takes in the generated code.
            isSameTypes[i] = DataTypes.unwrapInner(leftTypes[leftJoinCols[i]]).equals(DataTypes.unwrapInner(rightTypes[rightJoinCols[i]]));
        }

        this.leftTypes = leftTypes;
        this.rightTypes = rightTypes;
        this.leftJoinCols = leftJoinCols;
        this.rightJoinCols = rightJoinCols;
    }

    public Class<? extends JoinRowComparator> compile() {
        classDefinition = new ClassDefinition(
                a(PUBLIC, FINAL),
                makeClassName("JoinRowComparator"),
                type(Object.class),
                type(JoinRowComparator.class));

        classDefinition.declareDefaultConstructor(a(PUBLIC));
        genCompareToMethod();
        // An empty binding map is passed because this generator binds no call-site constants.
        return defineClass(classDefinition, JoinRowComparator.class, new HashMap<>(), getClass().getClassLoader());
    }

    private void genCompareToMethod() {
        Parameter left = arg("left", Block.class);
        Parameter leftRow = arg("leftRow", int.class);
        Parameter right = arg("right", Block.class);
        Parameter rightRow = arg("rightRow", int.class);

        MethodDefinition method = classDefinition.declareMethod(
                a(PUBLIC),
                "compareTo",
                type(int.class),
                left,
                leftRow,
                right,
                rightRow);

        BytecodeBlock body = method.getBody();
        Scope scope = method.getScope();
        Variable compareValue = scope.declareVariable(type(int.class), "compareValue");

        List<BytecodeExpression> compareBodies = new ArrayList<>();
        for (int i = 0; i < leftJoinCols.length; i++) {
            // The column index is baked into the generated code as a constant, so the class fits
            // only blocks laid out like leftTypes and rightTypes.
            BytecodeExpression leftColumn = left.invoke("getDataColumn", DataColumn.class, constantInt(leftJoinCols[i]));
            BytecodeExpression rightColumn = right.invoke("getDataColumn", DataColumn.class, constantInt(rightJoinCols[i]));
            // Same-type pairs use SameTypeCompareVisitor on the left type. Other pairs go to
            // DiffTypeCompareProcessor with both sides' full types.
            if (isSameTypes[i]) {
                DataType dataType = leftTypes[leftJoinCols[i]];
                compareBodies.add(dataType.accept(new SameTypeCompareVisitor(leftRow, rightRow, leftColumn, rightColumn), false));
            } else {
                compareBodies.add(DiffTypeCompareProcessor.compare(leftRow, leftColumn, leftTypes[leftJoinCols[i]], rightRow, rightColumn, rightTypes[rightJoinCols[i]]));
            }
        }

        // The comparison is lexicographic in key order. For keys (a, b), if a gives -1 the method
        // returns -1 without evaluating b. If a gives 0 and b gives 3, it returns 3.
        for (BytecodeExpression compareBody : compareBodies) {
            body.append(compareValue.set(compareBody));
            body.append(new IfStatement()
                    .condition(notEqual(compareValue, constantInt(0)))
                    .ifTrue(new BytecodeBlock().append(compareValue).retInt())
            );
        }
        // Reached only when every key pair compared equal, or when there are no key columns at
        // all.
        body.push(0).retInt();
    }
}
