/*
 * Builds lists of ConfigOperand patterns from a sequence of ClassWrap steps; each step names a
 * node class or predicate, how it may occur, and a function that transforms a rule config. config
 * walks the steps from last to first, nesting each new operand over earlier results as its single
 * child, and returns every alternative pattern built. A matched operand's apply then runs its own
 * function and its children's on a config.
 */
package com.solberix.selector.optimize.utils;

import com.solberix.selector.optimize.plan.QueryRule;
import com.solberix.selector.optimize.plan.QueryRuleOperand;
import com.solberix.selector.optimize.plan.QueryRuleOperandChildPolicy;
import com.solberix.selector.optimize.relation.QueryNode;
import com.solberix.utils.CollectionUtils;
import com.fr.third.guava.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

public class ConfigBuilder {

    /**
     * FIXED makes a step required, SWITCH makes it optional, and CONTINUES makes it optional but
     * chained after the previous CONTINUES step; see config.
     */
    public enum Type {
        SWITCH,
        FIXED,
        CONTINUES
    }

    public static class ClassWrap<T extends QueryRule.Config> {

        private Class clazz;
        /**
         * Defaults to accepting every node; the predicate-only factory replaces it and leaves
         * clazz null.
         */
        private Predicate<QueryNode> predicate = node -> true;
        private Type type;
        private Function<T, T> function;


        private ClassWrap(Class clazz, Type type, Function<T, T> function) {
            this.clazz = clazz;
            this.type = type;
            this.function = function;
        }

        private ClassWrap(Class clazz, Predicate<QueryNode> predicate, Type type, Function<T, T> function) {
            this.clazz = clazz;
            this.predicate = predicate;
            this.type = type;
            this.function = function;
        }

        public Class getClazz() {
            return clazz;
        }

        public Type getType() {
            return type;
        }

        public Function<T, T> getFunction() {
            return function;
        }

        public Predicate<QueryNode> getPredicate() {
            return predicate;
        }
    }

    public static <R extends QueryNode, T extends QueryRule.Config> ClassWrap<T> wrap(Class<R> clazz, Type type, Function<T, T> generator) {
        return new ClassWrap<>(clazz, type, generator);
    }

    public static <T extends QueryRule.Config> ClassWrap<T> wrap(Predicate<QueryNode> predicate, Type type, Function<T, T> generator) {
        return new ClassWrap<>(null, predicate, type, generator);
    }

    public static class ConfigOperand<T extends QueryRule.Config> extends QueryRuleOperand {

        private Function<T, T> function;

        public <R extends QueryNode> ConfigOperand(Class<R> clazz, Predicate<? super R> predicate, QueryRuleOperandChildPolicy childPolicy, ImmutableList<QueryRuleOperand> children, Function<T, T> function) {
            super(clazz, predicate, childPolicy, children);
            this.function = function;
        }

        public Function<T, T> getFunction() {
            return function;
        }

        /**
         * Runs this operand's function, skipped when null, then each child's apply on the result.
         * What a child returns is discarded, so its changes carry over only if it alters that
         * config object itself; the config from this operand's own function is what is returned.
         */
        public T apply(T config) {
            if (function != null) {
                config = function.apply(config);
            }
            ImmutableList<QueryRuleOperand> children = getChildren();
            if (CollectionUtils.isNotEmpty(children)) {
                for (int i = 0; i < children.size(); i++) {
                    // Assumes every child is a ConfigOperand, as config always builds them.
                    ConfigOperand<T> child = (ConfigOperand<T>) children.get(i);
                    child.apply(config);
                }
            }
            return config;
        }

    }


    /**
     * Example: steps A SWITCH, B FIXED yield [B, A over B], so A is optional above B. Steps A
     * CONTINUES, B CONTINUES, C FIXED yield [C, B over C, A over B over C]; A may appear only
     * above B, whereas two SWITCH steps would also give A over C.
     */
    public static <T extends QueryRule.Config> List<ConfigOperand<T>> config(ClassWrap<T>... classWraps) {
        List<ConfigOperand<T>> children = new ArrayList<>();
        List<ConfigOperand<T>> continues = new ArrayList<>();
        for (int i = classWraps.length - 1; i >= 0; i--) {
            List<ConfigOperand<T>> newChildren = new ArrayList<>();
            ClassWrap<T> wrap = classWraps[i];
            Function<T, T> function = wrap.getFunction();
            Predicate<QueryNode> predicate = wrap.getPredicate();
            switch (wrap.getType()) {
                case FIXED:
                    // A required step drops all shorter patterns and ends any CONTINUES chain.
                    continues.clear();
                    if (CollectionUtils.isEmpty(children)) {
                        // With nothing below it, the last required step becomes a leaf that
                        // accepts any children.
                        ConfigOperand<T> operand = new ConfigOperand<>(wrap.getClazz(), predicate, QueryRuleOperandChildPolicy.ANY, ImmutableList.of(), function);
                        newChildren.add(operand);
                    } else {
                        for (ConfigOperand<T> child : children) {
                            ConfigOperand<T> operand = new ConfigOperand<>(wrap.getClazz(), predicate, QueryRuleOperandChildPolicy.SOME, ImmutableList.of(child), function);
                            newChildren.add(operand);
                        }
                    }
                    children = newChildren;
                    break;
                case SWITCH:
                    // Wrapped patterns are added beside the unwrapped ones; with no patterns yet
                    // nothing is added, so a trailing SWITCH step has no effect.
                    continues.clear();
                    for (ConfigOperand<T> child : children) {
                        ConfigOperand<T> operand = new ConfigOperand<>(wrap.getClazz(), predicate, QueryRuleOperandChildPolicy.SOME, ImmutableList.of(child), function);
                        newChildren.add(operand);
                    }
                    children.addAll(newChildren);
                    break;
                case CONTINUES:
                    List<ConfigOperand<T>> newContinues = new ArrayList<>();
                    // The first CONTINUES step in a run wraps all current patterns; each later one
                    // wraps only the operands of the step before it.
                    if (CollectionUtils.isEmpty(continues)) {
                        for (ConfigOperand<T> operand : children) {
                            ConfigOperand<T> newOperand = new ConfigOperand<>(wrap.getClazz(), predicate, QueryRuleOperandChildPolicy.SOME, ImmutableList.of(operand), function);
                            newContinues.add(newOperand);
                            newChildren.add(newOperand);
                        }
                    } else {
                        for (ConfigOperand<T> operand : continues) {
                            ConfigOperand<T> newOperand = new ConfigOperand<>(wrap.getClazz(), predicate, QueryRuleOperandChildPolicy.SOME, ImmutableList.of(operand), function);
                            newContinues.add(newOperand);
                            newChildren.add(newOperand);
                        }
                    }
                    continues = newContinues;
                    children.addAll(newChildren);
                    break;
            }
        }
        return children;
    }
}
