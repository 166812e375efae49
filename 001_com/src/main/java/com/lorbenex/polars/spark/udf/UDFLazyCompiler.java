/*
 * Builds a Spark Column that evaluates a RowExpression through a user-defined function whose body
 * is compiled only when it first runs. Both column methods collect the expression's variables,
 * pick a proxy from UDFsProxy by argument count through reflection, register it with functions.udf
 * under the converted result type, and apply it to the matching columns. The proxy holds an
 * instance of this class, which keeps the expression as encoded bytes plus argument names until
 * compileAndNewInstance hands them to UDFCompiler. Columns must be applied in the same order as
 * argNames, because that order is what the compiled code receives.
 */
package com.lorbenex.polars.spark.udf;

import com.lorbenex.polars.formula.RowExpressionEncodeUtil;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spark.util.EscapeUtil;
import com.lorbenex.polars.spark.util.TypeUtil;
import com.lorbenex.polars.tools.array.ArrayUtils;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.apache.spark.sql.Column;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.expressions.UserDefinedFunction;
import org.apache.spark.sql.functions;
import org.apache.spark.sql.types.DataType;

/**
 * 一个根据RowExpression懒加载创建新UDF类的类
 *
 */
public class UDFLazyCompiler implements Serializable {
    /**
     * Encoded by RowExpressionEncodeUtil.serialize and decoded in compileAndNewInstance, so this
     * Serializable object carries bytes rather than the expression tree.
     */
    private byte[] rowExpression;
    /**
     * Variable names in the same order as the columns handed to the UDF; passed to UDFCompiler
     * with the expression.
     */
    private String[] argNames;
    private List<Integer> subQueryIndexes = new ArrayList<Integer>();


    /**
     * 根据表达式获取列，表达式参数对应的列依次从给定的表中查找。
     */
    @SafeVarargs
    public static Column column(RowExpression rowExpression, Dataset<Row>... datasets) {
        Preconditions.checkArgument(datasets.length > 0);
        // Iteration order of this set fixes the argument order: args, the names stored in the
        // compiler and the column array are all built from it.
        Set<VariableReferenceExpression> inputVariables = UDFCompiler.visitAllVariables(rowExpression);
        List<String> args = new ArrayList<String>();
        for (VariableReferenceExpression var : inputVariables) {
            args.add(var.getName());
        }
        try {
            if (inputVariables.size() < 10) {
                // Arity picks the proxy and Spark interface by name; for example 3 variables load
                // UDFsProxy$UDF3Proxy and UDF3, and 0 variables load UDF0Proxy and UDF0.
                Class<?> proxyClazz = Class.forName("com.lorbenex.polars.spark.udf.UDFsProxy$UDF" + inputVariables.size() + "Proxy");
                Class<?> udfInterface = Class.forName("org.apache.spark.sql.api.java.UDF" + inputVariables.size());
                Object proxyUDF = proxyClazz.getConstructor(UDFLazyCompiler.class).newInstance(new UDFLazyCompiler(rowExpression, args.toArray(new String[0])));
                // The udf overload depends on the interface type, so it is found reflectively and
                // invoked as a static method with a null target.
                Method method = functions.class.getMethod("udf", udfInterface, DataType.class);
                UserDefinedFunction func = (UserDefinedFunction) method.invoke(null, proxyUDF, TypeUtil.transDataType(rowExpression.getType()));
                //包括所有的
                return func.apply(ArrayUtils.fill(new Column[args.size()], i -> getColumn(datasets, args.get(i))));
            } else {
                // From 10 variables upward, all columns are packed into one struct and passed as a
                // single Row to MulUDFProxy through UDF1.
                Class<?> proxyClazz = Class.forName("com.lorbenex.polars.spark.udf.UDFsProxy$MulUDFProxy");
                Class<?> udfInterface = Class.forName("org.apache.spark.sql.api.java.UDF1");
                Object proxyUDF = proxyClazz.getConstructor(UDFLazyCompiler.class).newInstance(new UDFLazyCompiler(rowExpression, args.toArray(new String[0])));
                Method method = functions.class.getMethod("udf", udfInterface, DataType.class);
                UserDefinedFunction func = (UserDefinedFunction) method.invoke(null, proxyUDF, TypeUtil.transDataType(rowExpression.getType()));
                //包装成一行，一起传
                return func.apply(functions.struct(ArrayUtils.fill(new Column[args.size()], i -> getColumn(datasets, args.get(i)))));
            }

        } catch (Throwable e) {
            // Reflection failures, failing proxy construction and the RuntimeException from
            // getColumn all end up wrapped in a new RuntimeException.
            throw new RuntimeException(e);
        }
    }


    /**
     * Same construction for columns of one dataset, with subquery columns appended after the
     * variable columns; subQueryIndexes goes to the compiler unchanged. The arity counts both, so
     * 3 variables and 2 subqueries give UDF5Proxy with arguments var0, var1, var2, sub0, sub1.
     */
    public static Column column(RowExpression rowExpression, List<Column> subQuery, List<Integer> subQueryIndexes, Dataset<Row> dataset){
        Set<VariableReferenceExpression> inputVariables = UDFCompiler.visitAllVariables(rowExpression);
        List<String> args = new ArrayList<String>();
        for (VariableReferenceExpression var : inputVariables) {
            args.add(var.getName());
        }
        try {
            if (inputVariables.size() + subQueryIndexes.size() <= 10) {
                Class<?> proxyClazz = Class.forName("com.lorbenex.polars.spark.udf.UDFsProxy$UDF" + (inputVariables.size() + subQueryIndexes.size()) + "Proxy");
                Class<?> udfInterface = Class.forName("org.apache.spark.sql.api.java.UDF" + (inputVariables.size() + subQueryIndexes.size()));
                Object proxyUDF = proxyClazz.getConstructor(UDFLazyCompiler.class).newInstance(new UDFLazyCompiler(rowExpression, args.toArray(new String[0]), subQueryIndexes));
                Method method = functions.class.getMethod("udf", udfInterface, DataType.class);
                UserDefinedFunction func = (UserDefinedFunction) method.invoke(null, proxyUDF, TypeUtil.transDataType(rowExpression.getType()));
                // In this branch a non-nullable expression type also marks the UDF as
                // non-nullable.
                if(!rowExpression.getType().isNullable()){
                    func = func.asNonNullable();
                }
                // Variables are resolved only in the given dataset, by escaped name; a missing
                // name makes col throw, and that is wrapped below.
                Column[] columns = ArrayUtils.fill(new Column[args.size()], i -> dataset.col(EscapeUtil.getEscapeName(args.get(i))));
                Column[] columnsWithSubQuery = new Column[columns.length + subQuery.size()];
                System.arraycopy(columns, 0, columnsWithSubQuery, 0, columns.length);
                for(int i = 0; i < subQuery.size(); i++){
                    columnsWithSubQuery[columns.length + i] = subQuery.get(i);
                }
                //包括所有的
                return func.apply(columnsWithSubQuery);
            } else {
                Class<?> proxyClazz = Class.forName("com.lorbenex.polars.spark.udf.UDFsProxy$MulUDFProxy");
                Class<?> udfInterface = Class.forName("org.apache.spark.sql.api.java.UDF1");
                Object proxyUDF = proxyClazz.getConstructor(UDFLazyCompiler.class).newInstance(new UDFLazyCompiler(rowExpression, args.toArray(new String[0]), subQueryIndexes));
                Method method = functions.class.getMethod("udf", udfInterface, DataType.class);
                UserDefinedFunction func = (UserDefinedFunction) method.invoke(null, proxyUDF, TypeUtil.transDataType(rowExpression.getType()));
                //包装成一行，一起传
                Column[] columns = ArrayUtils.fill(new Column[args.size()], i -> dataset.col(EscapeUtil.getEscapeName(args.get(i))));
                Column[] columnsWithSubQuery = new Column[columns.length + subQuery.size()];
                System.arraycopy(columns, 0, columnsWithSubQuery, 0, columns.length);
                for(int i = 0; i < subQuery.size(); i++){
                    columnsWithSubQuery[columns.length + i] = subQuery.get(i);
                }
                return func.apply(functions.struct(columnsWithSubQuery));
            }

        } catch (Throwable e) {
            throw new RuntimeException(e);
        }

    }


    /**
     * Returns the column from the first dataset whose column list contains the raw name, so when
     * several datasets share a name the earliest wins; matching uses the unescaped name while col
     * receives the escaped one.
     */
    private static Column getColumn(Dataset<Row>[] datasets, String name){
        for(Dataset<Row> dataset: datasets){
            if(Arrays.asList(dataset.columns()).contains(name)){
                return dataset.col(EscapeUtil.getEscapeName(name));
            }
        }
        throw new RuntimeException("can not find column " + name);
    }


    private UDFLazyCompiler(RowExpression rowExpression, String[] argNames) {
        this.rowExpression = RowExpressionEncodeUtil.serialize(rowExpression);
        this.argNames = argNames;
    }

    private UDFLazyCompiler(RowExpression rowExpression, String[] argNames, List<Integer> subQueryIndexes) {
        this.rowExpression = RowExpressionEncodeUtil.serialize(rowExpression);
        this.argNames = argNames;
        this.subQueryIndexes = subQueryIndexes;
    }

    /**
     * Each call decodes the bytes and compiles anew; the proxies keep the result in a transient
     * field, so this normally runs once per proxy object, including each deserialized copy.
     */
    public Object compileAndNewInstance() {
        return new UDFCompiler(RowExpressionEncodeUtil.deserialize(rowExpression)).compileAndNewInstance(subQueryIndexes, argNames);
    }
}
