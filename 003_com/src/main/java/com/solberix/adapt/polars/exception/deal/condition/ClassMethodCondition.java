/*
 * Match condition that looks for a class's canonical name in a message line and can also require
 * one of a chosen set of its methods. Factory methods check the method names against the class by
 * reflection, so an unknown name fails when the condition is built, not when it is matched.
 */
package com.solberix.adapt.polars.exception.deal.condition;

import com.google.common.collect.ImmutableSet;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

public class ClassMethodCondition implements MatchCondition {

    private final String matchClass;

    private final Set<String> matchMethods;

    private final boolean needMatchMethod;

    /**
     * Uses every method name of the class as the allowed set, so with needMatchMethod true any
     * method of the class qualifies.
     */
    public static ClassMethodCondition create(Class<?> matchClass, boolean needMatchMethod) {
        Set<String> allMethods = calculateMethods(matchClass);
        return create(matchClass, allMethods, needMatchMethod);
    }

    /**
     * Throws IllegalArgumentException on the first requested name the class lacks; the class name
     * is fixed here via getCanonicalName.
     */
    public static ClassMethodCondition create(Class<?> matchClass, Set<String> matchMethods, boolean needMatchMethod) {
        String className = matchClass.getCanonicalName();
        Set<String> allMethods = calculateMethods(matchClass);
        for (String matchMethod : matchMethods) {
            if (!allMethods.contains(matchMethod)) {
                throw new IllegalArgumentException(String.format("class [%s] not have method [%s]", className, matchMethod));
            }
        }
        return new ClassMethodCondition(className, matchMethods, needMatchMethod);
    }

    /**
     * Collects public methods, including inherited ones, and all declared methods, including
     * private ones, by name only, so overloads collapse into one entry.
     */
    private static Set<String> calculateMethods(Class<?> matchClass) {
        Set<String> allMethods = new HashSet<>();
        allMethods.addAll(Arrays.asList(matchClass.getMethods()).stream().map(method -> method.getName()).collect(Collectors.toSet()));
        allMethods.addAll(Arrays.asList(matchClass.getDeclaredMethods()).stream().map(method -> method.getName()).collect(Collectors.toSet()));
        // 去掉Object自带的方法
        allMethods.removeAll(Arrays.asList(Object.class.getMethods()).stream().map(method -> method.getName()).collect(Collectors.toSet()));
        return ImmutableSet.copyOf(allMethods);
    }

    private ClassMethodCondition(String matchClass, Set<String> matchMethods, boolean needMatchMethod) {
        this.matchClass = matchClass;
        this.matchMethods = matchMethods;
        this.needMatchMethod = needMatchMethod;
    }

    @Override
    public boolean match(String errorMessage) {
        if (errorMessage.contains(matchClass)) {
            if (!needMatchMethod) {
                return true;
            } else {
                // Requires the class name followed by a dot and the method name; for class "a.b.C"
                // and method "run" the line must contain "a.b.C.run".
                for (String matchMethod : matchMethods) {
                    String matchClassMethod = concatClassMethod(matchClass, matchMethod);
                    if (errorMessage.contains(matchClassMethod)) {
                        return true;
                    } else {
                        continue;
                    }
                }
            }
        }
        // Reached when the class name is absent, or when methods are required and none appears.
        return false;
    }

    private String concatClassMethod(String matchClass, String matchMethod) {
        return matchClass + "." + matchMethod;
    }

}
