/*
 * Collects the types at a SWITCH call's result positions, plus any trailing default, and requires
 * them to agree. Lists shorter than three are rejected first, then getResultTypesWithoutNull
 * gathers the types and filters them through filterNonNull. All numbers give LONG or DOUBLE via
 * getResultNumberType; all dates, strings or bools give TIMESTAMP, STRING or BOOL.
 */
package com.fr.dp.formula.check.strategy.function;

import com.fr.dp.formula.check.CheckType;
import com.fr.dp.formula.check.CheckTypeFactory;
import com.fr.dp.formula.check.strategy.FunctionNameTypeStrategy;
import com.fr.dp.formula.check.strategy.annotation.CheckStrategy;
import com.fr.dp.formula.contanst.Type;
import com.fr.dp.formula.exception.FunctionParameterIllegalException;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * SWITCH 函数
 * 参数至少3个，参数个数为偶数时最后一个为默认返回值
 * 所有非空返回值类型须一致，返回 double|long/string/bool/date
 */
@CheckStrategy
public class SWITCHTypeStrategy extends FunctionNameTypeStrategy {
    public SWITCHTypeStrategy() {
        super("SWITCH");
    }

    public CheckType process(String funcName, List<CheckType> paraTypes) throws FunctionParameterIllegalException {
        // checkParas is true only for sizes above 2, so one or two arguments fail here before any
        // index is read.
        if (!checkParas(paraTypes.size())) {
            throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Param_More_Then_Three", funcName));
        }
        //获取每一项的返回值
        List<CheckType> returnDatas = getResultTypesWithoutNull(paraTypes);
        //返回值为空
        if (returnDatas.isEmpty()) {
            throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Param_Return_All_Null", funcName));
        }
        //如果都返回的是数字类型，处理有double的情况
        if (this.allNumber(returnDatas)) {
            return CheckTypeFactory.create(getResultNumberType(returnDatas));
        }
        if (this.allDate(returnDatas)) {
            return CheckTypeFactory.create(Type.TIMESTAMP);
        }
        if (this.allString(returnDatas)) {
            return CheckTypeFactory.create(Type.STRING);
        }
        if (this.allBool(returnDatas)) {
            return CheckTypeFactory.create(Type.BOOL);
        }
        throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Param_Return_All_Same", funcName));
    }

    private List<CheckType> getResultTypesWithoutNull(@NotNull List<CheckType> paraTypes) {
        List<CheckType> resultTypes = new ArrayList<>();
        //参数个数为偶数时，最后一个是默认返回值
        if (is2NParas(paraTypes.size())) {
            resultTypes.add(paraTypes.get(paraTypes.size() - 1));
            // subList gives a view, and only the local reference is reassigned; nothing is added
            // or removed, so the caller's list is left unchanged.
            paraTypes = paraTypes.subList(0, paraTypes.size() - 1);
        }
        // After trimming, the size is odd, so i + 1 stays in range: with five entries i is 1 and
        // then 3, adding indices 2 and 4.
        for (int i = 1; i < paraTypes.size(); i = i + 2) {
            resultTypes.add(paraTypes.get(i + 1));
        }
        return new ArrayList<>(filterNonNull(resultTypes));
    }

    /**
     * 拿到返回值中的类型，有小数则返回double，否则long
     */
    private Type getResultNumberType(List<CheckType> resultTypes) {
        for (int i = 0; i < resultTypes.size(); i++) {
            // Returns on the first entry isDecimal accepts; for example, [long, double] gives
            // DOUBLE and [long, long] gives LONG.
            if (this.isDecimal((resultTypes.get(i)))) {
                return Type.DOUBLE;
            }
        }
        return Type.LONG;
    }

    private boolean is2NParas(int size) {
        return size % 2 == 0;
    }

    private boolean checkParas(int size) {
        return size > 2;
    }
}
