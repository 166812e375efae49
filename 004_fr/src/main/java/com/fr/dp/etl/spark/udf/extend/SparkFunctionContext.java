/*
 * Builds and owns the catalog of Spark functions used by the ETL layer: a fixed list of built-in
 * function signatures, plus every SecretFunction implementation found by scanning its package.
 * Each implementation it finds is instantiated and wrapped in a Spark UDF of matching arity. The
 * UDF is registered on the shared SparkSession under the function's functionName. Its Spark return
 * type is derived by reflection from the implementation's doSign method. The lookup maps for
 * return types and arity adapters are filled only inside init, so init must run before any
 * registration or signature lookup.
 */
package com.fr.dp.etl.spark.udf.extend;

import com.fr.dp.etl.spark.DPSparkContext;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.SecretErrorCode;
import com.fr.dp.log.DPLogger;
import com.fr.third.guava.collect.ImmutableMap;
import com.fr.third.org.reflections.Reflections;
import com.fr.third.org.reflections.scanners.Scanner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.apache.spark.sql.SparkSession;
import org.apache.spark.sql.api.java.UDF0;
import org.apache.spark.sql.api.java.UDF1;
import org.apache.spark.sql.api.java.UDF2;
import org.apache.spark.sql.api.java.UDF3;
import org.apache.spark.sql.api.java.UDF4;
import org.apache.spark.sql.api.java.UDF5;
import org.apache.spark.sql.types.DataType;
import org.apache.spark.sql.types.DataTypes;

/**
 * Enum singleton, so the signature list and both lookup maps exist once and every caller reaches
 * them through INSTANCE.
 */
public enum SparkFunctionContext {

    /**
     * 单例
     */
    INSTANCE;

    private static final String EXPR = "expr";
    private static final String BIT_LENGTH = "bitLength";
    private static final String EXPR_1 = "expr1";
    private static final String EXPR_2 = "expr2";
    private static final String KEY_1 = "key1";
    private static final String VALUE_1 = "value1";
    /**
     * Marks a variable-length run of arguments between the first and last placeholders, as in
     * CONCAT(expr1, expr2, ..., exprN).
     */
    private static final String ELLIPSIS = "...";
    private static final String KEY_N = "keyN";
    private static final String VALUE_N = "valueN";
    private static final String EXPR_N = "exprN";
    private static final String LEN = "len";
    private static final String POS = "pos";
    private static final String SEP = "sep";
    /**
     * Grows during init: built-in signatures come first, then one entry per extended function that
     * got past construction and registration without throwing. getFunctionSigns returns this same
     * mutable list.
     */
    private final List<SecretFunctionSign> functionSigns = new ArrayList<SecretFunctionSign>();
    /**
     * Maps the class that doSign returns to the Spark DataType used when its UDF is registered;
     * null until initTypes runs.
     */
    private Map<Class, DataType> types;
    /**
     * Keyed by parameter count 0 to 5; each value registers a function through the Spark UDF
     * interface of that arity. Null until initSecretAdapter runs.
     */
    private Map<Integer, Consumer<SecretFunction>> secretAdapters;

    public List<SecretFunctionSign> getFunctionSigns() {
        return functionSigns;
    }

    public void init() {
        initFunctionSigns();
        initTypes();

        // initTypes must come first, because registering each extended function reads types
        // through getReturnType; the adapters are built inside initExtendedSecret before the scan.
        initExtendedSecret(DPSparkContext.INSTANCE.getSparkSession());
        initUdfFunction(DPSparkContext.INSTANCE.getSparkSession());
    }

    /**
     * Built-in function names are only recorded as signatures here; no UDF is registered for them.
     */
    private void initFunctionSigns() {
        functionSigns.add(new SecretFunctionSign("BASE64", new String[]{EXPR}));
        functionSigns.add(new SecretFunctionSign("MD5", new String[]{EXPR}));
        functionSigns.add(new SecretFunctionSign("SHA", new String[]{EXPR}));
        functionSigns.add(new SecretFunctionSign("SHA1", new String[]{EXPR}));
        functionSigns.add(new SecretFunctionSign("SHA2", new String[]{EXPR, BIT_LENGTH}));
        functionSigns.add(new SecretFunctionSign("UUID", new String[]{}));
        functionSigns.add(new SecretFunctionSign("UNIX_TIMESTAMP", new String[]{}));

        functionSigns.add(new SecretFunctionSign("UPPER", new String[]{EXPR}));
        functionSigns.add(new SecretFunctionSign("LOWER", new String[]{EXPR}));
        functionSigns.add(new SecretFunctionSign("CONCAT", new String[]{EXPR_1, EXPR_2, ELLIPSIS, EXPR_N}));
        functionSigns.add(new SecretFunctionSign("CONCAT_WS",
                new String[]{SEP, EXPR_1, EXPR_2, ELLIPSIS, EXPR_N}));
        functionSigns.add(new SecretFunctionSign("COLLECT_LIST", new String[]{EXPR}));
        functionSigns.add(new SecretFunctionSign("LEFT", new String[]{EXPR, LEN}));
        functionSigns.add(new SecretFunctionSign("RIGHT", new String[]{EXPR, LEN}));
        functionSigns.add(new SecretFunctionSign("SUBSTR", new String[]{EXPR, POS, LEN}));

        functionSigns.add(new SecretFunctionSign("to_json", new String[]{EXPR}));
        functionSigns.add(new SecretFunctionSign("struct", new String[]{VALUE_1, ELLIPSIS, VALUE_N}));
        functionSigns.add(new SecretFunctionSign("named_struct", new String[]{KEY_1, VALUE_1, ELLIPSIS, KEY_N, VALUE_N}));
    }

    /**
     * Keys are wrapper classes plus byte[], so a doSign declared to return a primitive such as
     * int, or an unlisted class such as Date, makes getType throw.
     */
    private void initTypes() {
        ImmutableMap.Builder<Class, DataType> builder = ImmutableMap.builder();
        types = builder.put(String.class, DataTypes.StringType)
                .put(Boolean.class, DataTypes.BooleanType)
                .put(Integer.class, DataTypes.IntegerType).put(Double.class, DataTypes.DoubleType)
                .put(Long.class, DataTypes.LongType).put(Float.class, DataTypes.FloatType)
                .put(Short.class, DataTypes.ShortType).put(byte[].class, DataTypes.BinaryType).build();
    }

    /**
     * Finds the subtypes of SecretFunction in its package, including URLEncoderFunction, and
     * registers each one. A failure for one class is logged and the loop continues, so one broken
     * implementation does not stop the rest.
     */
    private void initExtendedSecret(SparkSession sparkSession) {
        initSecretAdapter(sparkSession);
        Reflections reflections = new Reflections(SecretFunction.class.getPackage().getName(), new Scanner[0]);
        Set<Class<? extends SecretFunction>> classes =reflections.getSubTypesOf(SecretFunction.class);
        for (Class<? extends SecretFunction> clazz : classes) {
            try {
                // newInstance needs an accessible no-argument constructor; abstract subtypes fail
                // here and are only logged.
                SecretFunction function = clazz.newInstance();
                registerFunction(function);
                // Reached only when registerFunction returned normally. A function whose return
                // type is unsupported throws from getReturnType and gets no signature. A function
                // with more than five parameters is only logged inside registerFunction and still
                // gets one.
                functionSigns.add(new SecretFunctionSign(function.functionName(), function.paramNames()));
            } catch (Exception e) {
                DPLogger.getLogger().error(e.getMessage(), e);
            }
        }
    }

    private void registerFunction(SecretFunction function) {
        // Picks the adapter by the length of paramNames. For example, URLEncoderFunction declares
        // one name, "expr", so the arity-1 adapter registers URLENCODE as a one-argument UDF.
        Consumer<SecretFunction> secretFunctionConsumer = secretAdapters.get(function.paramNames().length);
        if (secretFunctionConsumer != null) {
            secretFunctionConsumer.accept(function);
        } else {
            DPLogger.getLogger().error(String.format("supports a maximum of 5 params, but function %s has %s params",
                    function.functionName(), function.paramNames().length));
        }
    }

    /**
     * Each entry adapts a fixed-arity Spark UDF interface to SecretFunction's sign method, passing
     * the arguments through as Object in call order. The return type is computed once when the
     * consumer runs at registration, not per row.
     */
    private void initSecretAdapter(SparkSession sparkSession) {
        ImmutableMap.Builder<Integer, Consumer<SecretFunction>> builder = ImmutableMap.builder();
        secretAdapters = builder.put(0, (Consumer<SecretFunction>) (function -> sparkSession.udf().register(function.functionName(),
                (UDF0<Object>) (() -> function.sign()), getReturnType(function)))).
                put(1, (Consumer<SecretFunction>) (function -> sparkSession.udf().register(function.functionName(),
                        (UDF1<Object, Object>) (o1 -> function.sign(o1)), getReturnType(function)))).
                put(2, (Consumer<SecretFunction>) (function -> sparkSession.udf().register(function.functionName(),
                        (UDF2<Object, Object, Object>) ((o1, o2) -> function.sign(o1, o2)), getReturnType(function)))).
                put(3, (Consumer<SecretFunction>) (function -> sparkSession.udf().register(function.functionName(),
                        (UDF3<Object, Object, Object, Object>) ((o1, o2, o3) -> function.sign(o1, o2, o3)), getReturnType(function)))).
                put(4, (Consumer<SecretFunction>) (function -> sparkSession.udf().register(function.functionName(),
                        (UDF4<Object, Object, Object, Object, Object>) ((o1, o2, o3, o4) -> function.sign(o1, o2, o3, o4)), getReturnType(function)))).
                put(5, (Consumer<SecretFunction>) (function -> sparkSession.udf().register(function.functionName(),
                        (UDF5<Object, Object, Object, Object, Object, Object>) ((o1, o2, o3, o4, o5) -> function.sign(o1, o2, o3, o4, o5)), getReturnType(function)))).build();
    }

    /**
     * Looks up doSign(Object[]) as declared by the concrete class itself, so that class must
     * declare it rather than inherit it. The method's declared return class is then mapped through
     * types; for URLEncoderFunction that is String, giving StringType. A missing method is
     * rethrown as REFLECT_CALL_ERROR.
     */
    private DataType getReturnType(SecretFunction function) {
        try {
            Method method = function.getClass().getDeclaredMethod("doSign", Object[].class);
            Class<?> returnType = method.getReturnType();
            return getType(returnType);
        } catch (NoSuchMethodException e) {
            throw FineDPException.asException(SecretErrorCode.REFLECT_CALL_ERROR, e.getMessage());
        }
    }

    /**
     * There is no fallback type: any class absent from types throws UNSUPPORTED_RETURN_VALUE_TYPE.
     */
    private DataType getType(Class clazz) {
        DataType dataType = types.get(clazz);
        if (dataType != null) {
            return dataType;
        } else {
            throw FineDPException.asException(SecretErrorCode.UNSUPPORTED_RETURN_VALUE_TYPE);
        }
    }

    private void initUdfFunction(SparkSession sparkSession) {
    }
}
