package com.fr.stable.fun;

import com.fr.common.annotations.Negative;
import com.fr.stable.fun.mark.Mutable;
import com.fr.third.net.bytebuddy.description.method.MethodDescription;
import com.fr.third.net.bytebuddy.description.type.TypeDescription;
import com.fr.third.net.bytebuddy.matcher.ElementMatcher;

import java.lang.reflect.Method;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 通过指定需要拦截的类方法进行注入
 * 支持指定要拦截的类和所拦截的类方法，对类方法进行处理
 * 支持多个DynamicRecoder生效，注册时注意beforeExecute,afterExecute是否修改返回值，其他DynamicRecoder是否要处理该方法
 */
@Deprecated
@Negative(until = "2020-09-01")
public interface DynamicAccessor extends Mutable {

    /**
     * The mark is DynamicRecorder, not the interface name; changing it changes the mark this
     * extension is known by. Every method here is abstract with no default, so an implementation
     * must supply both the deprecated overloads and the ones that also take the target object.
     * That object is marked nullable, so check it before use. When replace returns true the
     * original method is skipped and replaceExecute's value is used instead; a non-null
     * afterExecute return replaces the result. key, targetMethodMatchers and targetClassMatcher
     * must never return null.
     */
    String MARK_STRING = "DynamicRecorder";

    /**
     * API level 1 for this extension point.
     */
    int CURRENT_LEVEL = 1;

    /**
     * 在方法执行之前执行
     *
     * @param method    执行方法
     * @param arguments 传入参数
     */
    @Deprecated
    void beforeExecute(Method method, Object[] arguments);

    /**
     * 在方法执行之前执行
     *
     * @param object    执行方法的对象
     * @param method    执行方法
     * @param arguments 传入参数
     */
    void beforeExecute(@Nullable Object object, Method method, Object[] arguments);

    /**
     * 替换方法之前，开始执行的原方法；如果该方法返回true，表示该方法不执行原方法(如果有返回值，即返回空)
     *
     * @param method    执行方法
     * @param arguments 传入参数
     * @return true 不执行原方法 false 仍然执行原方法
     */
    @Deprecated
    boolean replace(Method method, Object[] arguments);

    /**
     * 替换方法之前，开始执行的原方法；如果该方法返回true，表示该方法不执行原方法(如果有返回值，即返回空)
     *
     * @param object    执行方法的对象
     * @param method    执行方法
     * @param arguments 传入参数
     * @return true 不执行原方法 false 仍然执行原方法
     */
    boolean replace(@Nullable Object object, Method method, Object[] arguments);

    /**
     * 当replace返回true时，执行的替换的方法
     *
     * @param method    执行方法
     * @param arguments 传入参数
     * @return 返回值
     */
    @Deprecated
    Object replaceExecute(Method method, Object[] arguments) throws Exception;

    /**
     * 当replace返回true时，执行的替换的方法
     *
     * @param object    执行方法的对象
     * @param method    执行方法
     * @param arguments 传入参数
     * @return 返回值
     */
    Object replaceExecute(@Nullable Object object, Method method, Object[] arguments) throws Exception;

    /**
     * 执行方法出现异常时执行
     *
     * @param method    执行方法
     * @param arguments 传入参数
     * @param e         异常
     */
    @Deprecated
    void exception(Method method, Object[] arguments, Exception e);

    /**
     * 执行方法出现异常时执行
     *
     * @param object    执行方法的对象
     * @param method    执行方法
     * @param arguments 传入参数
     * @param e         异常
     */
    void exception(@Nullable Object object, Method method, Object[] arguments, Exception e);

    /***
     * 在方法执行之后执行
     * @param method 执行方法
     * @param arguments 传入参数
     * @param result 返回值
     * @return 若返回值不为null,则替换原来的返回值
     */
    @Deprecated
    Object afterExecute(Method method, Object[] arguments, Object result);

    /***
     * 在方法执行之后执行
     * @param object 执行方法的对象
     * @param method 执行方法
     * @param arguments 传入参数
     * @param result 返回值
     * @return 若返回值不为null,则替换原来的返回值
     */
    Object afterExecute(@Nullable Object object, Method method, Object[] arguments, Object result);

    /**
     * 需要拦截的类
     *
     * @return 类名
     */
    @Deprecated
    @NotNull
    String target();

    /**
     * 返回唯一key
     *
     * @return 类名#方法名参数(多写作用)
     */
    @NotNull
    String key();

    /**
     * 需要拦截的类方法数组
     *
     * @return 方法数组
     */
    @Deprecated
    @NotNull
    ElementMatcher.Junction[] methods();

    /**
     * 需要拦截的类方法
     *
     * @return 方法匹配器列表
     */
    @NotNull
    List<ElementMatcher.Junction<? super MethodDescription>> targetMethodMatchers();

    /**
     * 需要拦截的类型
     *
     * @return 类型匹配器
     */
    @NotNull
    ElementMatcher<? super TypeDescription> targetClassMatcher();

}
