/*
 * Reads memory-limit error messages. extractMemoryLimitInfo takes the first brace-delimited span
 * of a message and decodes it as JSON into OverMemoryLimitInfo, and the two checks compare the
 * decoded usage figures with their limits. A message that has no such span, or whose span is not
 * valid JSON, raises IllegalArgumentException from every method.
 */
package com.solberix.adapt.utils;

import com.lorbenex.polars.spi.error.info.OverMemoryLimitInfo;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PolarsMemoryExceptionHelper {

    public static OverMemoryLimitInfo extractMemoryLimitInfo(String input) {
        // The non-greedy match ends at the first closing brace and needs at least one character
        // inside, so "{}" does not match; "fail {"a":1} x" yields {"a":1}.
        String regex = "\\{(.+?)\\}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);

        if (matcher.find()) {
            String extractedContent = matcher.group(1);
            String result = "{" + extractedContent + "}";
            OverMemoryLimitInfo overMemoryLimitInfo = null;
            try {
                overMemoryLimitInfo = OverMemoryLimitInfo.decodeFromJson(result);
            } catch (JsonProcessingException e) {
                throw new IllegalArgumentException("Memory error message cannot be parsed");
            }
            return overMemoryLimitInfo;
        } else {
            throw new IllegalArgumentException("Memory error message cannot be parsed");
        }
    }

    public static boolean isGlobalMemoryInsufficient(String input) {
        OverMemoryLimitInfo overMemoryLimitInfo = extractMemoryLimitInfo(input);
        long taskMemoryLimit = overMemoryLimitInfo.getWorkerMemoryLimit();
        long taskAppliedMemory = overMemoryLimitInfo.getWorkerCurrentMemory();
        // Uses the worker-level figures: true when current worker memory has reached the worker
        // limit.
        return taskAppliedMemory >= taskMemoryLimit;
    }

    public static boolean isSingleCalculateMemoryInsufficient(String input) {
        OverMemoryLimitInfo overMemoryLimitInfo = extractMemoryLimitInfo(input);
        long taskMemoryLimit = overMemoryLimitInfo.getTaskMemoryLimit();
        long taskAppliedMemory = overMemoryLimitInfo.getTaskAppliedMemory();
        long taskCurrentMemory = overMemoryLimitInfo.getTaskCurrentMemory();
        // True when either applied or current task memory reaches the task limit; with limit 100,
        // applied 80 and current 100 the result is true.
        return taskAppliedMemory >= taskMemoryLimit || taskCurrentMemory >= taskMemoryLimit;
    }
}
