/*
 * Pairs a DataColumnBuilder write-method name with that method's parameter type, found by
 * reflection in a table built once when the class loads. create lets the
 * WriteMethodGeneratorFactory provider choose the signature. The constructor then looks up the
 * name at once, so an unknown name fails at construction. writeNull is stored with no parameter
 * type, and getParameterType throws for it.
 */
package com.lorbenex.polars.spi.data.column.tools;

import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.WriteMethodGeneratorFactory;
import com.lorbenex.polars.spi.data.type.DataType;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DataWriterSignature {
    /**
     * The table is keyed by method name only. For an overloaded name, putIfAbsent keeps whichever
     * matching method getMethods lists first.
     */
    private final static Map<String, Method> methodMap = new HashMap<>();

    static {
        // 记录DataColumnBuilder里面的所有无返回值写方法和参数类型
        for (Method method : DataColumnBuilder.class.getMethods()) {
            // Collects one-argument void methods, plus writeNull whatever its signature.
            if ((method.getReturnType() == void.class && method.getParameterCount() == 1) || method.getName().equals("writeNull")) {
                methodMap.putIfAbsent(method.getName(), method);
            }
        }
    }

    final String methodName;
    final Class<?> parameterType;

    public static DataWriterSignature create(DataType dataType) {
        return dataType.accept(WriteMethodGeneratorFactory.getProvider());
    }

    public DataWriterSignature(String methodName) {
        this.methodName = methodName;
        // Resolved eagerly, so an unknown name throws IllegalStateException here rather than on
        // later use.
        this.parameterType = returnType();
    }

    protected Class<?> returnType() {
        if (!methodMap.containsKey(methodName)) {
            throw new IllegalStateException("找不到方法： " + methodName);
        }
        Method method = methodMap.get(methodName);
        // writeNull maps to a null parameter type, which getParameterType reports as an error.
        if (methodName.equals("writeNull")) {
            return null;
        } else {
            return method.getParameterTypes()[0];
        }
    }

    public String getMethodName() {
        return methodName;
    }

    public Class<?> getParameterType() {
        if (this.parameterType == null) {
            throw new RuntimeException("writeNull方法没有参数");
        }
        return parameterType;
    }
}
