package com.lorbenex.polars.arm.event;

import com.lorbenex.polars.execution.aspect.CallIdentity;

import java.util.Map;
import java.util.Optional;

/**
 * 事件触发点的基类，该类需被继承，实现者倾向于明显的注册切面，而不是使用泛型
 *
 */
public interface ArmEventPoint<T> {
    /**
     * 切面点类型
     *
     * @return 切面点类型
     */
    ArmEventPointType getType();

    /**
     * 获取该切面点注册的所有切面调用
     *
     * @return 切面调用集合
     */
    Map<CallIdentity, EventCall<T>> getCalls();

    /**
     * 根据调用标识获取在该切面点注册的调用
     *
     * @param identity 调用标识
     * @return 切面调用
     */
    Optional<EventCall<T>> getCall(CallIdentity identity);

    /**
     * 取消注册该切面调用
     *
     * @param identity 调用标识
     * @return 被取消注册的切面调用
     */
    Optional<EventCall<T>> deleteCall(CallIdentity identity);

    /**
     * 注册切面调用
     *
     * @param call 切面调用
     */
    void addCall(EventCall<T> call);

    /**
     * 将对象转换为指定的具体类型
     *
     * @param expect 需要转换的具体类型
     * @param <P>    具体类型
     * @return 具体类型
     * @throws IllegalArgumentException 类型不匹配时抛出
     */
    <P> P unwrap(Class<P> expect);
}
