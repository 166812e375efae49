/*
 * Wraps each Spark Java UDF interface from UDF0 to UDF10, plus a Row-based single-argument form,
 * in a proxy that defers compilation until the first call. Every proxy keeps a UDFLazyCompiler,
 * which is serialized with it, and a transient delegate that starts null; the first call runs
 * compileAndNewInstance, casts the result to the same interface and from then on forwards every
 * call unchanged. Because the delegate is transient, a deserialized proxy starts with null and
 * compiles again on its own first call.
 */
package com.lorbenex.polars.spark.udf;

import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;

import org.apache.spark.sql.Row;
import org.apache.spark.sql.api.java.UDF0;
import org.apache.spark.sql.api.java.UDF1;
import org.apache.spark.sql.api.java.UDF10;
import org.apache.spark.sql.api.java.UDF2;
import org.apache.spark.sql.api.java.UDF3;
import org.apache.spark.sql.api.java.UDF4;
import org.apache.spark.sql.api.java.UDF5;
import org.apache.spark.sql.api.java.UDF6;
import org.apache.spark.sql.api.java.UDF7;
import org.apache.spark.sql.api.java.UDF8;
import org.apache.spark.sql.api.java.UDF9;

/**
 * UDFLazyCompiler loads the nested classes by the names UDFsProxy$UDF{n}Proxy and
 * UDFsProxy$MulUDFProxy and calls their UDFLazyCompiler constructors reflectively, so renaming a
 * class or changing that constructor breaks the lookup at run time.
 */
@UsedByGeneratedCode
public class UDFsProxy {
    /**
     * Zero-argument form, used when an expression has no variables and no subqueries.
     */
    public static class UDF0Proxy implements UDF0 {
        private final UDFLazyCompiler compiler;
        /**
         * Cached compiled UDF; transient, so only the compiler field travels with the proxy.
         */
        private transient UDF0 real = null;

        public UDF0Proxy(UDFLazyCompiler compiler) {
            this.compiler = compiler;
        }

        @Override
        public Object call() throws Exception {
            // The null check makes compilation happen on the first call only; later calls reuse
            // the stored object.
            if (real == null) {
                // The compiled object must implement UDF0, otherwise this cast throws
                // ClassCastException on the first call.
                real = (UDF0) compiler.compileAndNewInstance();
            }
            return real.call();
        }
    }

    /**
     * Single-argument form for one input; the many-argument struct path uses MulUDFProxy instead,
     * although that class also implements UDF1.
     */
    public static class UDF1Proxy implements UDF1 {
        private final UDFLazyCompiler compiler;
        private transient UDF1 real = null;

        public UDF1Proxy(UDFLazyCompiler compiler) {
            this.compiler = compiler;
        }

        @Override
        public Object call(Object args0) throws Exception {
            if (real == null) {
                real = (UDF1) compiler.compileAndNewInstance();
            }
            // Arguments pass through in the order Spark supplies them, which matches the argument
            // names given to the compiler.
            return real.call(args0);
        }
    }

    public static class UDF2Proxy implements UDF2 {
        private final UDFLazyCompiler compiler;
        private transient UDF2 real = null;

        public UDF2Proxy(UDFLazyCompiler compiler) {
            this.compiler = compiler;
        }

        @Override
        public Object call(Object args0, Object args1) throws Exception {
            if (real == null) {
                real = (UDF2) compiler.compileAndNewInstance();
            }
            return real.call(args0, args1);
        }
    }


    public static class UDF3Proxy implements UDF3 {
        private final UDFLazyCompiler compiler;
        private transient UDF3 real = null;

        public UDF3Proxy(UDFLazyCompiler compiler) {
            this.compiler = compiler;
        }

        @Override
        public Object call(Object args0, Object args1, Object args2) throws Exception {
            if (real == null) {
                real = (UDF3) compiler.compileAndNewInstance();
            }
            return real.call(args0, args1, args2);
        }
    }

    public static class UDF4Proxy implements UDF4 {
        private final UDFLazyCompiler compiler;
        private transient UDF4 real = null;

        public UDF4Proxy(UDFLazyCompiler compiler) {
            this.compiler = compiler;
        }

        @Override
        public Object call(Object args0, Object args1, Object args2, Object args3) throws Exception {
            if (real == null) {
                real = (UDF4) compiler.compileAndNewInstance();
            }
            return real.call(args0, args1, args2, args3);
        }
    }

    public static class UDF5Proxy implements UDF5 {
        private final UDFLazyCompiler compiler;
        private transient UDF5 real = null;

        public UDF5Proxy(UDFLazyCompiler compiler) {
            this.compiler = compiler;
        }

        @Override
        public Object call(Object args0, Object args1, Object args2, Object args3, Object args4) throws Exception {
            if (real == null) {
                real = (UDF5) compiler.compileAndNewInstance();
            }
            return real.call(args0, args1, args2, args3, args4);
        }
    }

    public static class UDF6Proxy implements UDF6 {
        private final UDFLazyCompiler compiler;
        private transient UDF6 real = null;

        public UDF6Proxy(UDFLazyCompiler compiler) {
            this.compiler = compiler;
        }

        @Override
        public Object call(Object args0, Object args1, Object args2, Object args3, Object args4, Object args5) throws Exception {
            if (real == null) {
                real = (UDF6) compiler.compileAndNewInstance();
            }
            return real.call(args0, args1, args2, args3, args4, args5);
        }
    }

    public static class UDF7Proxy implements UDF7 {
        private final UDFLazyCompiler compiler;
        private transient UDF7 real = null;

        public UDF7Proxy(UDFLazyCompiler compiler) {
            this.compiler = compiler;
        }

        @Override
        public Object call(Object args0, Object args1, Object args2, Object args3, Object args4, Object args5, Object args6) throws Exception {
            if (real == null) {
                real = (UDF7) compiler.compileAndNewInstance();
            }
            return real.call(args0, args1, args2, args3, args4, args5, args6);
        }
    }


    public static class UDF8Proxy implements UDF8 {
        private final UDFLazyCompiler compiler;
        private transient UDF8 real = null;

        public UDF8Proxy(UDFLazyCompiler compiler) {
            this.compiler = compiler;
        }

        @Override
        public Object call(Object args0, Object args1, Object args2, Object args3, Object args4, Object args5, Object args6
                , Object args7) throws Exception {
            if (real == null) {
                real = (UDF8) compiler.compileAndNewInstance();
            }
            return real.call(args0, args1, args2, args3, args4, args5, args6, args7);
        }
    }

    public static class UDF9Proxy implements UDF9 {
        private final UDFLazyCompiler compiler;
        private transient UDF9 real = null;

        public UDF9Proxy(UDFLazyCompiler compiler) {
            this.compiler = compiler;
        }

        @Override
        public Object call(Object args0, Object args1, Object args2, Object args3, Object args4, Object args5, Object args6
                , Object args7, Object args8) throws Exception {
            if (real == null) {
                real = (UDF9) compiler.compileAndNewInstance();
            }
            return real.call(args0, args1, args2, args3, args4, args5, args6, args7, args8);
        }
    }

    /**
     * Largest fixed arity; the subquery-aware column method uses it when variables plus subqueries
     * total exactly 10, while the other column method sends 10 variables to MulUDFProxy.
     */
    public static class UDF10Proxy implements UDF10 {
        private final UDFLazyCompiler compiler;
        private transient UDF10 real = null;

        public UDF10Proxy(UDFLazyCompiler compiler) {
            this.compiler = compiler;
        }

        @Override
        public Object call(Object args0, Object args1, Object args2, Object args3, Object args4, Object args5, Object args6
                , Object args7, Object args8, Object args9) throws Exception {
            if (real == null) {
                real = (UDF10) compiler.compileAndNewInstance();
            }
            // All ten arguments are forwarded positionally with no conversion.
            return real.call(args0, args1, args2, args3, args4, args5, args6, args7, args8, args9);
        }
    }

    /**
     * 参数较多时，所有参数被包装成一行传入
     */
    public static class MulUDFProxy implements UDF1<Row, Object> {
        /**
         * Serialized together with the proxy; holds the encoded expression and the argument names.
         */
        private final UDFLazyCompiler compiler;
        /**
         * Typed as UDF1ByRow rather than UDF1, so the compiled class must implement that interface
         * or the cast below fails.
         */
        private transient UDF1ByRow real = null;

        public MulUDFProxy(UDFLazyCompiler compiler) {
            this.compiler = compiler;
        }

        @Override
        public Object call(Row args) throws Exception {
            if (real == null) {
                real = (UDF1ByRow) compiler.compileAndNewInstance();
            }
            // The delegate receives the struct built by UDFLazyCompiler as one Row whose fields
            // are the columns in argument order, variables before subqueries.
            return real.call(args);

        }

    }

    /**
     * Narrows UDF1 to a call on a Row that declares no checked exceptions, so compiled Row-based
     * UDFs cannot throw them; MulUDFProxy casts its compiled delegate to this type.
     */
    public interface UDF1ByRow extends UDF1<Row, Object>{
        @Override
        Object call(Row row);
    }
}
