/*
 * Rejects selector trees in which a formula in the dimension area takes an Include or Exclude
 * define dimension as a parameter. Every top-level dimension is examined, but only
 * FormulaDimension parameters are inspected; a define of any other type is searched in turn
 * through its groups, so a forbidden define is found at any depth of nested defines. The first
 * match stops the check with an UnsupportedSelectorException whose message names Include or
 * Exclude.
 */
package com.solberix.selector.translator.helper;

import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.exception.UnsupportedSelectorException;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.DefineType;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.translator.SelectorTree;

import java.util.List;
import java.util.Map;

public class FixSupportChecker {

    /**
     * Returns normally when nothing is found; callers rely on the exception, not on a result.
     */
    public void check(SelectorTree selectorTree) {
        checkFormulaWithIncludeInFormula(selectorTree.getDimensions());
    }

    //    维度区域的公式参数中包含 Include/Exclude 类型的定义维度时暂不支持，其余定义维度递归检查其分组
    private void checkFormulaWithIncludeInFormula(List<Dimension> groups) {
        for (Dimension group : groups) {
            if (group instanceof FormulaDimension) {
                Map<String, Dimension> paras = ((FormulaDimension) group).getParas();
                for (Dimension value : paras.values()) {
                    if (value instanceof DefineDimension) {
                        DefineType DEFINEType = ((DefineDimension) value).getDefineType();
                        // DEF_ADD is reported as Include and DEF_SUB as Exclude; any other define
                        // type is searched further.
                        if (DEFINEType == DefineType.DEF_ADD) {
                            throw new UnsupportedSelectorException("unsupported case found: Logical Function with Include in dimension area.");
                        } else if (DEFINEType == DefineType.DEF_SUB) {
                            throw new UnsupportedSelectorException("unsupported case found: Logical Function with Exclude in dimension area.");
                        } else {
                            checkFormulaWithIncludeInFormula(((DefineDimension) value).getGroups());
                        }
                    }
                }
            }
        }
    }
}
