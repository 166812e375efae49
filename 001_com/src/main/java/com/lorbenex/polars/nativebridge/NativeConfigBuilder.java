/*
 * Collects settings for the native server as key/value pairs and renders them as text, one
 * "key=value" line per setting. Each public setter goes through an append overload picked by the
 * value's type: strings are wrapped in double quotes, booleans and numbers are written bare, and
 * JVM arguments are written as a bracketed list. Callers get an instance from newBuilder, call
 * setters in any order and finish with build. build does not clear the collected values, so it can
 * be called more than once.
 */
package com.lorbenex.polars.nativebridge;

import java.util.LinkedHashMap;
import java.util.Map;

public class NativeConfigBuilder {
    /**
     * Maps each key to its already formatted value. Insertion order is kept, so build writes
     * settings in the order they were first set. Setting the same key again replaces the value but
     * keeps the key's first position.
     */
    private final Map<String, String> keyValues = new LinkedHashMap<>();
    NativeConfigBuilder() {
    }

    private void append(String key, String value) {
        // For example, the value info is stored as "info" with the quotes, and a null value
        // becomes "null" in quotes.
        keyValues.put(key, String.format("\"%s\"", value));
    }

    private void append(String key, boolean value) {
        keyValues.put(key, String.valueOf(value));
    }

    /**
     * The int and long setters also reach this overload through autoboxing.
     */
    private void append(String key, Number value) {
        keyValues.put(key, String.valueOf(value));
    }

    public void setLogLevel(String level) {
        append(Keys.LOGGER_LEVEL, level);
    }

    public void setLogFile(String filePath) {
        append(Keys.LOGGER_FILE_NAME, filePath);
    }

    public void setLogPattern(String pattern) {
        append(Keys.LOGGER_PATTERN, pattern);
    }

    public void setServerListeningAddress(String address) {
        append(Keys.SERVICE_LISTENING_ADDR, address);
    }

    public void setTaskServiceAddr(String addr) {
        append(Keys.SERVICE_TASK_SERVICE_ADDR, addr);
    }

    public void setCodeGenCodeCacheEnable(boolean enable) {
        append(Keys.CODEGEN_CODE_CACHE_ENABLE, enable);
    }

    public void setCodeGenBackend(String backend) {
        append(Keys.CODEGEN_BACKEND_FORCE_ENABLE, backend);
    }

    public void setLLvmOptimizeLevel(int level) {
        append(Keys.CODEGEN_BACKEND_LLVM_OPT_LEVEL, level);
    }

    public void setJNIEnabled(boolean enable) {
        append(Keys.JNI_ENABLE, enable);
    }

    public void setJVMLibPath(String path) {
        append(Keys.JNI_JVM_PATH, path);
    }

    /**
     * Writes straight into the map rather than through append, so the list does not get another
     * pair of quotes. For args a and b the value is ["a",\n"b",\n], with a comma and a newline
     * after each element. An empty array gives [], and a null array throws NullPointerException.
     */
    public void setJVMArgs(String[] args) {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for (String arg : args) {
            builder.append("\"").append(arg).append("\",\n");
        }
        builder.append("]");
        keyValues.put(Keys.JNI_JVM_ARGS, builder.toString());
    }

    public void setQueryParallelEnable(boolean enable) {
        append(Keys.QUERY_PIPELINE_ENABLE_PARALLEL, enable);
    }
    public void setQueryParallelism(int parallelism) {
        append(Keys.QUERY_PIPELINE_PARALLELISM, parallelism);
    }
    public void setExecutorThreadsCount(int threadsCount) {
        append(Keys.QUERY_EXECUTOR_THREADS_NUM, threadsCount);
    }

    public void setQueryProfileEnable(boolean enable) {
        append(Keys.QUERY_ENABLE_PROFILE, enable);
    }

    public void setQueryMemoryLimit(long memoryLimit) {
        append(Keys.QUERY_MEMORY_LIMIT, memoryLimit);
    }


    /**
     * For example, setLogLevel("info") followed by setJNIEnabled(true) gives logger.level="info"
     * and then jni.enable=true, each line ending in a newline. With nothing set, the result is
     * empty.
     */
    public String build() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : keyValues.entrySet()) {
            builder.append(entry.getKey()).append("=").
                    append(entry.getValue()).append("\n");
        }
        return builder.toString();
    }

    public static NativeConfigBuilder newBuilder() {
        return new NativeConfigBuilder();
    }

    /**
     * Holds the key names that are written unchanged to the left of the equals sign.
     */
    static class Keys {
        public static final String LOGGER_LEVEL = "logger.level";
        public static final String LOGGER_FILE_NAME = "logger.file_name";
        public static final String LOGGER_PATTERN = "logger.pattern";
        public static final String SERVICE_LISTENING_ADDR = "service.listening_addr";
        public static final String SERVICE_TASK_SERVICE_ADDR = "service.task_service_addr";
        public static final String CODEGEN_CODE_CACHE_ENABLE = "codegen.code_cache.enable";
        public static final String CODEGEN_BACKEND_FORCE_ENABLE = "codegen.backend.force_enable";
        public static final String CODEGEN_BACKEND_LLVM_OPT_LEVEL = "codegen.backend.llvm.opt_level";
        public static final String JNI_ENABLE = "jni.enable";
        public static final String JNI_JVM_PATH = "jni.jvm_path";
        public static final String JNI_JVM_ARGS = "jni.jvm_args";
        public static final String QUERY_PIPELINE_ENABLE_PARALLEL = "query.pipeline.enable_parallel";
        public static final String QUERY_PIPELINE_PARALLELISM = "query.pipeline.parallelism";
        public static final String QUERY_EXECUTOR_THREADS_NUM = "query.executor.threads_num";
        public static final String QUERY_ENABLE_PROFILE = "query.enable_profile";
        public static final String QUERY_MEMORY_LIMIT = "query.memory_limit";
    }
}
