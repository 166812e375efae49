/*
 * Names and loads classes generated at runtime. makeClassName builds a unique name in the
 * com.lorbenex.polars.$gen package from a base name, a suffix or a timestamp, and a counter.
 * defineClass then loads a ClassDefinition through a DynamicClassLoader. If the polars_gen_path
 * environment variable was set when the class initialised, each defined class is also written to
 * that directory as a class file plus a text dump of its bytecode tree.
 */
package com.lorbenex.polars.formula.tools;

import io.airlift.bytecode.ClassDefinition;
import io.airlift.bytecode.ClassGenerator;
import io.airlift.bytecode.DynamicClassLoader;
import io.airlift.bytecode.ParameterizedType;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.invoke.MethodHandle;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicLong;

import static io.airlift.bytecode.BytecodeUtils.dumpBytecodeTree;
import static io.airlift.bytecode.BytecodeUtils.toJavaIdentifierString;
import static io.airlift.bytecode.ParameterizedType.typeFromJavaClassName;
import static java.nio.file.Files.createDirectories;
import static java.nio.file.Files.write;
import static java.time.ZoneOffset.UTC;
import static java.util.Optional.ofNullable;

public final class CompilerUtils
{
    /**
     * Shared by all threads, so each call gets a distinct number and names stay unique even when
     * two calls share a suffix or fall in the same second.
     */
    private static final AtomicLong CLASS_ID = new AtomicLong();
    private static final DateTimeFormatter TIMESTAMP_FORMAT = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss");
    /**
     * Set once by the static block below; when empty, no files are written.
     */
    private static Optional<String> classesGenPath = Optional.empty();

    static
    {
        // Read only when the class initialises, so changing the variable later has no effect.
        String path = System.getenv("polars_gen_path");
        classesGenPath = ofNullable(path);
    }
    public static ParameterizedType makeClassName(String baseName, Optional<String> suffix)
    {
        // For example, base "Expr" with suffix "a" and the counter at 6 gives "Expr_a_7". Without
        // a suffix, the UTC time to the second takes the suffix's place.
        String className = baseName +
                "_" + suffix.orElseGet(() -> Instant.now().atZone(UTC).format(TIMESTAMP_FORMAT)) +
                "_" + CLASS_ID.incrementAndGet();

        // The name is made a valid Java identifier, and every generated class goes into the
        // com.lorbenex.polars.$gen package.
        return typeFromJavaClassName("com.lorbenex.polars.$gen." + toJavaIdentifierString(className));
    }

    public static ParameterizedType makeClassName(String baseName)
    {
        return makeClassName(baseName, Optional.empty());
    }

    public static <T> Class<? extends T> defineClass(
            ClassDefinition classDefinition,
            Class<T> superType,
            Map<Long, MethodHandle> callSiteBindings,
            ClassLoader parentClassLoader)
    {
        // Each call makes a new loader whose parent is parentClassLoader and which holds the
        // id-to-handle bindings for the class's invokedynamic sites.
        return defineClass(classDefinition, superType, new DynamicClassLoader(parentClassLoader, callSiteBindings));
    }

    public static <T> Class<? extends T> defineClass(ClassDefinition classDefinition, Class<T> superType, DynamicClassLoader classLoader)
    {
        // 创建表达式的类生成器
        ClassGenerator generator = ClassGenerator.classGenerator(classLoader);
        // 存在就创建文件路径
        if (classesGenPath.isPresent())
        {
            Path path = Paths.get(classesGenPath.get());
            String className = classDefinition.getName();

            generator = generator.dumpClassFilesTo(path);
            String name = typeFromJavaClassName(className).getClassName() + ".txt";
            // The dump name is derived from the class name, so the file's parent directories are
            // created before writing.
            Path file = path.resolve(name).toAbsolutePath();
            try
            {
                createDirectories(file.getParent());
                write(file, dumpBytecodeTree(classDefinition).getBytes());
            }
            catch (IOException e)
            {
                // A failed dump stops here, before the class is defined.
                throw new UncheckedIOException("Failed to write generated class file: " + file, e);
            }
        }
        try
        {
            // 创建表达式的类
            return generator.defineClass(classDefinition, superType);
        }
        catch (Throwable e)
        {
            // Any Throwable, errors included, is rethrown unchecked with the class name attached.
            throw new RuntimeException("class 生成失败: " + classDefinition.getName(), e);
        }
    }
}
