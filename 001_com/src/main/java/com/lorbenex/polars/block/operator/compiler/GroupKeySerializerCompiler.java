/*
 * Generates at runtime a class implementing GroupKeySerializer. Its serialize method writes one
 * row's group-key columns into a TwoLevelHashMap, and its deserialize method reads them back into
 * column builders. compile() creates the shared ClassDefinition first, and the two gen methods
 * then add their methods to it, so they rely on being called from compile in that order. The
 * per-column loops run during generation, so the emitted methods hold one straight-line block per
 * column, with the column index fixed as a constant.
 */
package com.lorbenex.polars.block.operator.compiler;

import com.lorbenex.polars.formula.compiler.DataGetterSignature;
import com.lorbenex.polars.formula.compiler.DataGetterSignatures;
import com.lorbenex.polars.formula.compiler.DefaultDataGetterCreator;
import com.lorbenex.polars.formula.compiler.DefaultDataWriterCreator;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.map.hashmap.TwoLevelHashMap;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ClassDefinition;
import io.airlift.bytecode.MethodDefinition;
import io.airlift.bytecode.Parameter;
import io.airlift.bytecode.Scope;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.expression.BytecodeExpression;

import java.util.HashMap;

import static com.lorbenex.polars.formula.compiler.DataGetterSignatures.LowCardIndexGetter;
import static com.lorbenex.polars.formula.tools.CompilerUtils.defineClass;
import static com.lorbenex.polars.formula.tools.CompilerUtils.makeClassName;
import static io.airlift.bytecode.Access.FINAL;
import static io.airlift.bytecode.Access.PUBLIC;
import static io.airlift.bytecode.Access.a;
import static io.airlift.bytecode.Parameter.arg;
import static io.airlift.bytecode.ParameterizedType.type;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantBoolean;
import static java.util.Objects.requireNonNull;

public class GroupKeySerializerCompiler {

    /**
     * Key column types indexed by column position; their order fixes the order of fields in the
     * serialized key.
     */
    private final FieldType[] fieldTypes;

    /**
     * Per-column flag handed to GroupKeyDeserializerGenerator for the matching column; its length
     * must be at least fieldTypes.length.
     */
    private final boolean[] needDeserialize;

    /**
     * Set by compile() and used by both gen methods; each compile call replaces it with a fresh
     * class definition.
     */
    private ClassDefinition classDefinition;

    public GroupKeySerializerCompiler(FieldType[] types, boolean[] needDeserialize) {
        this.fieldTypes = requireNonNull(types, "dataTypes is null");
        // Cloned so that later changes to the caller's array do not alter the generated class.
        this.needDeserialize = needDeserialize.clone();
    }

    public Class<? extends GroupKeySerializer> compile() {
        classDefinition = new ClassDefinition(a(PUBLIC, FINAL), makeClassName("GroupKeySerializer"),
                type(Object.class), type(GroupKeySerializer.class));

        classDefinition.declareDefaultConstructor(a(PUBLIC));

        genSerializeMethod();
        genDeserializeMethod();

        // Loads the generated class through this class's class loader and returns it typed as
        // GroupKeySerializer; callers instantiate it with the public no-arg constructor declared
        // above.
        return defineClass(classDefinition, GroupKeySerializer.class,
                new HashMap<>(), getClass().getClassLoader());
    }

    private void genSerializeMethod() {
        Parameter dataColumns = arg("dataColumns", DataColumn[].class);
        Parameter row = arg("row", int.class);
        Parameter map = arg("map", TwoLevelHashMap.class);

        MethodDefinition method = classDefinition.declareMethod(a(PUBLIC), "serialize",
                type(void.class), dataColumns, row, map);

        BytecodeBlock body = method.getBody();
        Scope scope = method.getScope();

        // A single local shared by every column's writer; it starts false and goes to each
        // DefaultDataWriterCreator together with that column's nullable flag.
        Variable isNull = scope.declareVariable(type(boolean.class), "isNull");
        body.append(isNull.set(constantBoolean(false)));

        for (int col = 0; col < fieldTypes.length; col++) {
            FieldType fieldType = fieldTypes[col];
            BytecodeExpression dataColumn = dataColumns.getElement(col);

            boolean nullable = DataTypes.isNullable(fieldType.getDataType());

            // Low-card columns write only their int index through writeInt, with no null flag,
            // whatever nullable was computed above.
            if (FieldTypes.isLowCard(fieldType)) {
                DataGetterSignature getterSignature = LowCardIndexGetter;
                BytecodeExpression dataGetter = getterSignature.dataGetter(dataColumn, row);

                BytecodeNode invokeMapWrite = map.invoke("writeInt", void.class, dataGetter);

                body.append(invokeMapWrite);
            } else {
                // Strings are read as slices; every other type keeps the getter that
                // DefaultDataGetterCreator chooses by default.
                DataGetterSignature getterSignature = fieldType.getDataType().accept(new DefaultDataGetterCreator() {

                    @Override
                    public DataGetterSignature visitString(StringDataType dataType) {
                        return DataGetterSignatures.SliceGetter;
                    }
                });

                BytecodeExpression dataGetter = getterSignature.dataGetter(dataColumn, row);

                // Builds the type-specific write into map; besides the getter expression, the
                // creator receives the nullable flag, the shared isNull local, and the raw column
                // and row.
                BytecodeNode invokeMapWrite = fieldType.getDataType().accept(new DefaultDataWriterCreator(
                        map, nullable, isNull, dataGetter, dataColumn, row
                ));

                body.append(invokeMapWrite);
            }

        }

        // Emits the return instruction; a void JVM method body must end in one or the generated
        // class fails verification.
        body.ret();
    }


    private void genDeserializeMethod() {
        Parameter map = arg("map", TwoLevelHashMap.class);
        Parameter dataColumns = arg("dataColumns", DataColumnBuilder[].class);

        MethodDefinition method = classDefinition.declareMethod(a(PUBLIC), "deserialize",
                type(void.class), map, dataColumns);

        BytecodeBlock body = method.getBody();

        // Columns are visited in the same order serialize wrote them, because the map is read
        // sequentially and each field's position depends on all earlier ones.
        for (int col = 0; col < fieldTypes.length; col++) {

            BytecodeExpression dc = dataColumns.getElement(col);

            GroupKeyDeserializerGenerator keyDeserializer = new GroupKeyDeserializerGenerator(
                    map, body, dc, needDeserialize[col]);

            // Dispatches on the column's layout type, passing its data type along, and appends the
            // node the generator returns.
            body.append(fieldTypes[col].getDataLayoutType().accept(keyDeserializer, fieldTypes[col].getDataType()));
        }

        body.ret();
    }

}
