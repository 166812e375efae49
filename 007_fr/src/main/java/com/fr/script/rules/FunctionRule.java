/*
 * One accepted parameter pattern for a function: either any arguments, or a list of types that the
 * leading arguments must match, with the argument count either fixed or only bounded from below.
 */
package com.fr.script.rules;

import com.fr.stable.script.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 函数的一种参数约定
 */
public class FunctionRule {

    /**
     * 接受任意参数
     */
    private final boolean anyParameters;

    /**
     * 参数个数必须与类型列表一致; 否则类型列表外的参数不做检查
     */
    private final boolean fixedLength;

    private final List<FunctionParameterType> parameterTypes;

    FunctionRule(boolean anyParameters, boolean fixedLength, List<FunctionParameterType> parameterTypes) {
        this.anyParameters = anyParameters;
        this.fixedLength = fixedLength;
        // The list is copied and wrapped, so the rule cannot change after construction; null means
        // no typed parameters.
        this.parameterTypes = parameterTypes == null
                ? Collections.<FunctionParameterType>emptyList()
                : Collections.unmodifiableList(new ArrayList<>(parameterTypes));
    }

    public boolean isAnyParameters() {
        return anyParameters;
    }

    public boolean isFixedLength() {
        return fixedLength;
    }

    public List<FunctionParameterType> getParameterTypes() {
        return parameterTypes;
    }

    /**
     * 实参是否符合本约定. 只有字面量能在计算前确定类型, 其余节点视为任意类型.
     *
     * @param nodes 实参节点
     * @return 是否符合
     */
    public boolean matchAgreements(Node[] nodes) {
        if (anyParameters) {
            return true;
        }
        int length = nodes == null ? 0 : nodes.length;
        // A fixed rule needs exactly as many arguments as types, an open one at least as many.
        // Null nodes count as zero arguments.
        if (fixedLength ? length != parameterTypes.size() : length < parameterTypes.size()) {
            return false;
        }
        for (int i = 0; i < parameterTypes.size(); i++) {
            // Only the first parameterTypes.size() arguments are checked. With types [NUMBER,
            // STRING] and an open rule, (1, "a", x) passes and ("a", "b") fails because NUMBER
            // rejects a STRING literal; a non-literal node matches any type.
            if (!parameterTypes.get(i).accept(FunctionParameterType.of(nodes[i]))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints as "(...)", "([NUMBER, STRING])" or "([NUMBER], ...)".
        return anyParameters ? "(...)" : "(" + parameterTypes + (fixedLength ? "" : ", ...") + ")";
    }
}
