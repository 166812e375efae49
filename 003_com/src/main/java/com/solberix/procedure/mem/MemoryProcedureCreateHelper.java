/*
 * Decides how a procedure is wrapped for memory handling, using a process-wide static set of
 * classes to skip. A skipped pipe procedure gets the no-op EmptyMemoryDataPipeTagProcedure
 * wrapper, and a skipped tag procedure is returned unwrapped. Everything else gets the
 * memory-holding wrapper.
 */
package com.solberix.procedure.mem;

import com.solberix.procedure.PipeTagProcedure;
import com.solberix.procedure.TagProcedure;

import java.util.HashSet;
import java.util.Set;

public class MemoryProcedureCreateHelper {
    private static Set<Class> skipClassSet = new HashSet<>();

    public static void addSkipProcedureClass(Class clazz) {
        skipClassSet.add(clazz);
    }

    public static <C, C2, R2, R> MemoryDataPipeTagProcedure<C, C2, R2, R> createMemoryPipeProcedure(PipeTagProcedure<C, C2, R2, R> pipeTagProcedure) {
        if (isSkip(pipeTagProcedure.getClass())) {
            return new EmptyMemoryDataPipeTagProcedure<>(pipeTagProcedure);
        } else {
            return new GlobalMemoryDataPipeTagProcedure<>(pipeTagProcedure);
        }
    }

    public static <C, R> TagProcedure<C, R> createMemoryProcedure(TagProcedure<C, R> tagProcedure) {
        if (isSkip(tagProcedure.getClass())) {
            return tagProcedure;
        } else {
            return new MemoryDataTagProcedure<>(tagProcedure);
        }
    }

    private static boolean isSkip(Class clazz) {
        // Matches the exact runtime class, so subclasses of a registered class are not skipped.
        return skipClassSet.contains(clazz);
    }
}
