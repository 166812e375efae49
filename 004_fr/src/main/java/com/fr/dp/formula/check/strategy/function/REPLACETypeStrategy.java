/*
 * Accepts two argument shapes and reports STRING for both. One shape is three arguments that all
 * pass isAllStr; the other is four arguments with text in the first and last positions and numbers
 * in the middle two. Any other count or type mix falls through to one exception.
 */
package com.fr.dp.formula.check.strategy.function;

import com.fr.dp.formula.check.CheckType;
import com.fr.dp.formula.check.CheckTypeFactory;
import com.fr.dp.formula.check.strategy.FunctionNameTypeStrategy;
import com.fr.dp.formula.check.strategy.annotation.CheckStrategy;
import com.fr.dp.formula.contanst.Type;
import com.fr.dp.formula.exception.FunctionParameterIllegalException;
import com.fr.third.guava.collect.Lists;

import java.util.List;

/**
 * REPLACE 函数
 * 参数 数量3或4组合
 * 3 参数 string 返回值 string
 * 4 参数第一个和第四个 string 第二个和第三个为 number 返回值 string
 */
@CheckStrategy
public class REPLACETypeStrategy extends FunctionNameTypeStrategy {
    public REPLACETypeStrategy() {
        super("REPLACE");
    }


    @Override
    public CheckType process(String funcName, List<CheckType> paraTypes) throws FunctionParameterIllegalException {
        if (paraTypes.size() == 3 && this.isAllStr(paraTypes)) {
            return CheckTypeFactory.create(Type.STRING);
        }
        // Example: (string, number, number, string) passes, but (string, string, string, string)
        // fails here because positions 1 and 2 must pass allNumber. Only the outer two arguments
        // are wrapped in a new list for isAllStr.
        if (paraTypes.size() == 4 && this.allNumber(paraTypes.get(1), paraTypes.get(2)) && this.isAllStr(Lists.newArrayList(paraTypes.get(0), paraTypes.get(3)))) {
            return CheckTypeFactory.create(Type.STRING);
        }
        // Reached for every list that matched neither shape, including three-argument lists that
        // contain a number.
        throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Param_Replace", funcName));
    }
}
