/*
 * Compiles a hash group-by into bytecode in two phases. consume is placed by the source inside its
 * row loop; it writes the grouping columns into the map and raises groupCount past each group id
 * returned. produce declares the map and groupCount, emits the source's loop, and then emits a
 * second loop over group ids. That loop reads each key back into fresh variables and hands them to
 * the next step. produce must set mapVar and groupCount before calling the source, because that
 * call reaches consume, which uses both.
 */
package com.lorbenex.polars.operatorv4.operator;

import com.lorbenex.polars.operatorv4.CompilerContext;
import com.lorbenex.polars.operatorv4.block.CSimpleVariableWriter;
import com.lorbenex.polars.operatorv4.block.CTuple;
import com.lorbenex.polars.operatorv4.block.CTupleWriter;
import com.lorbenex.polars.operatorv4.operator.aggregate.GroupKeySerializerCompiler;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.type.AbstractDataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.tools.array.ArrayUtils;
import com.lorbenex.polars.tools.map.hashmap.HashMapFixedLen;
import com.lorbenex.polars.tools.map.hashmap.TwoLevelHashMap;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.ForLoop;
import io.airlift.bytecode.control.IfStatement;

import static io.airlift.bytecode.expression.BytecodeExpressions.add;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantBoolean;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantInt;
import static io.airlift.bytecode.expression.BytecodeExpressions.greaterThanOrEqual;
import static io.airlift.bytecode.expression.BytecodeExpressions.lessThan;

public class AggregateOperator extends CompilationOperator {

    /**
     * Created from the field types of the grouping columns only, opened at construction, and
     * passed to generated code through ctx.constant.
     */
    private final HashMapFixedLen map;
    /**
     * Generated int that ends the scan one past the largest group id seen, so the read loop visits
     * ids 0 through groupCount - 1.
     */
    private Variable groupCount;
    private Variable mapVar = null;
    private FieldType[] sourceTypes;
    /**
     * Indexes into sourceTypes that pick the group-by columns; their order fixes the key layout
     * that consume writes and produce reads back.
     */
    private int[] groupingChannels;

    public AggregateOperator(CompilationOperator source, FieldType[] sourceTypes, int[] groupingChannels) {
        super(ImmutableList.of(source));
        this.sourceTypes = sourceTypes;
        this.groupingChannels = groupingChannels;
        // The cast requires create to return a HashMapFixedLen for these key types; otherwise
        // construction throws ClassCastException.
        this.map = (HashMapFixedLen) TwoLevelHashMap.create(ArrayUtils.pick(sourceTypes, groupingChannels));
        map.open();
    }

    @Override
    public BytecodeBlock produce(CompilerContext ctx) {
        BytecodeBlock ret = new BytecodeBlock();

        // 构建中间数据结构
        mapVar = ctx.createTempVariable("map", map.getClass());
        ret.append(mapVar.set(ctx.constant(map, map.getClass())));

        groupCount = ctx.createTempVariable("groupCount", int.class);
        // Starting at 0 means input with no rows leaves the group loop below with zero iterations.
        ret.append(groupCount.set(constantInt(0)));

        // 向上生产: 从source获取数据
        ret.append(sources.get(0).produce(ctx));

        // Built with the same empty argument as the compiler in consume, so reader and writer are
        // configured alike.
        GroupKeySerializerCompiler compiler = new GroupKeySerializerCompiler(new boolean[0]);

        // 遍历groupId
        Variable groupId = ctx.createTempVariable("groupId", int.class);
        BytecodeBlock loopBody = new BytecodeBlock();
        // For example, ids 0, 1 and 2 returned during the scan leave groupCount at 3, giving three
        // passes with groupId 0, 1, 2.
        ForLoop loop = new ForLoop()
                .initialize(groupId.set(constantInt(0)))
                .condition(lessThan(groupId, groupCount))
                .update(groupId.increment())
                .body(loopBody);

        // decode key
        CSimpleVariableWriter[] writers = new CSimpleVariableWriter[groupingChannels.length];
        for (int i = 0; i < writers.length; i++) {
            DataType type = sourceTypes[groupingChannels[i]].getDataType();
            // Int gets one zeroed int variable. Nullable adds a boolean null flag cleared to
            // false, then recurses with this same visitor to get its value variable. All these
            // resets are appended to loopBody, so they repeat on every group.
            writers[i] = type.accept(new AbstractDataTypeVisitor<CSimpleVariableWriter, Void>() {
                @Override
                public CSimpleVariableWriter visitInt(IntDataType dataType, Void context) {
                    Variable val = ctx.createTempVariable("val", int.class);
                    loopBody.append(val.set(constantInt(0)));
                    return new CSimpleVariableWriter(dataType, val, null);
                }

                @Override
                public CSimpleVariableWriter visitNullable(NullableDataType dataType, Void context) {
                    Variable isnull = ctx.createTempVariable("val", boolean.class);
                    loopBody.append(isnull.set(constantBoolean(false)));

                    Variable inner = dataType.getInnerDataType().accept(this, null).value;
                    return new CSimpleVariableWriter(dataType, inner, isnull);
                }
            }, null);
        }
        // Called with the current groupId just before the compiled reader fills the writers'
        // variables from mapVar.
        loopBody.append(mapVar.invoke("startReadKey", void.class, groupId));
        loopBody.append(compiler.compileReader(ctx, new CTupleWriter(ImmutableList.copyOf(writers)), mapVar));


        // 向下消费
        loopBody.append(next.consume(ctx, new CTuple(ImmutableList.copyOf(writers))));


        // 构建完成
        ret.append(loop);
        return ret;
    }

    @Override
    public BytecodeBlock consume(CompilerContext ctx, CTuple tuple) {
        BytecodeBlock ret = new BytecodeBlock();

        GroupKeySerializerCompiler compiler = new GroupKeySerializerCompiler(new boolean[0]);
        // Each row's key is written between startWriteKey and endWriteKeyAndPutGroupId, using only
        // the fields picked by groupingChannels.
        ret.append(mapVar.invoke("startWriteKey", void.class));
        ret.append(compiler.compileWriter(ctx, tuple.pickFields(groupingChannels), mapVar));

        // groupid in [0, n]，要么是现有的groupid，要么是新growid
        Variable groupId = ctx.createTempVariable("groupId", int.class);
        ret.append(groupId.set(mapVar.invoke("endWriteKeyAndPutGroupId", int.class)));

        // 如果是新groupid，groupCount加1
        ret.append(new IfStatement()
                .condition(greaterThanOrEqual(groupId, groupCount))
                .ifTrue(groupCount.set(add(groupId, constantInt(1))))
        );

        for (int col = 0; col < tuple.getColSize(); col++) {

        }
        return ret;
    }
}
