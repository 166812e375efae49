/*
 * Base parameter class whose provider mark is the runtime class name, so each subclass gets its
 * own mark, and whose API level is fixed at 1.
 */
package com.fr.stable;

import com.fr.common.annotations.Compatible;
import com.fr.common.annotations.constant.CompatibleType;
import com.fr.config.utils.UniqueKey;
import com.fr.stable.fun.mark.API;

/**
 * 参数对象的基类
 */
@API(level = 1)
@Compatible(type = {CompatibleType.SERIALIZED})
public abstract class AbstractParameterProvider extends UniqueKey implements ParameterProvider {


    // Fixed so that serialized instances stay readable as the class changes.
    private static final long serialVersionUID = 6096830291089313128L;

    /**
     * 唯一标识产品服务类型为同样类型的不同比例
     *
     * @return mark
     */
    @Override
    public String mark4Provider() {
        return getClass().getName();
    }

    /**
     * 返回当前API的版本号
     *
     * @return 版本号
     */
    @Override
    public int currentAPILevel() {
        return 1;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
