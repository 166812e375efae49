package com.fr.stable.fun;

import com.fr.stable.fun.mark.Mutable;

/**
 * 通过指定需要拦截的类方法进行注入
 * 支持指定要拦截的类和所拦截的类方法，对类方法进行处理
 * 支持多个DynamicRecoder生效，注册时注意beforeExecute,afterExecute是否修改返回值，其他DynamicRecoder是否要处理该方法
 */
@Deprecated
public interface DynamicAccessorRegister extends Mutable {

    /**
     * Mark string for the registrar. Accessors run in registration order, and each afterExecute
     * result feeds the next afterExecute.
     */
    String MARK_STRING = "DynamicAccessorRegister";

    int CURRENT_LEVEL = 1;

    /**
     * 动态注入注册，允许多个存在，按照加载顺序，先register的先执行
     * method执行前，先执行beforeExecute，如果有多个，则按照注入顺序执行，
     * 再执行replace，直到replace返回true表示替换原来方法不执行，则执行replaceExecute方法，
     * 若无replace返回true，最后执行原来的method方法
     * method方法执行时, 出现异常, 若有多个exception方法，
     * 则按照注入顺序先执行先注册的exception
     * 最后依次执行afterExecute，
     * 每个afterExecute方法的返回值都作为下一个afterExecute方法的result使用
     *
     * @return DynamicAccessor注册
     */
    DynamicAccessor[] register();
}
