/*
 * Keeps two maps in step: one from each call identity to the point type it was registered under,
 * and one from point type to its point object, created on first use. Registration checks the
 * identity map across all types, adds the call to the point, and then records its type. Removal
 * and lookup go through the identity map first to find the right point. Every public method except
 * getRegisterType holds the single lock, so these multi-step updates do not interleave.
 */
package com.lorbenex.polars.arm.event;

import com.lorbenex.polars.core.bus.event.CommitTxnEvent;
import com.lorbenex.polars.execution.aspect.CallIdentity;
import com.lorbenex.polars.report.common.base.Strings;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 处理切面调用的中心枢纽
 *
 */
public class ArmEventCallCenter {
    private static final Logger LOGGER = LoggerFactory.getLogger(ArmEventCallCenter.class);
    //存储切面调用的callName和aspectPointType对应关系
    private final Map<CallIdentity, ArmEventPointType> callTypes = new ConcurrentHashMap<>();
    //存储切面点点类型和切面点对应关系
    private final Map<ArmEventPointType, ArmEventPoint<?>> eventPoints = new ConcurrentHashMap<>();
    /**
     * Guards the check-then-update sequences that span both maps; concurrent maps alone would not
     * stop two registrations of the same identity from both passing checkNotExist.
     */
    private final Lock lock = new ReentrantLock();


    public void registerTxnCommit(EventCall<CommitTxnEvent> call) {
        lock.lock();
        try {
            checkNotExist(call);
            // Unwrapping to the concrete class yields the typed ArmEventPointBase<CommitTxnEvent>,
            // and throws IllegalArgumentException if the point stored for this type is some other
            // class.
            ArmEventPointBase<CommitTxnEvent> unwrap = get(ArmEventPointType.END_ARM_TXN_COMMIT).unwrap(ArmEndTxnCommitEventPoint.class);
            unwrap.addCall(call);
            // Recorded only after addCall succeeds, so a rejected call leaves no entry behind in
            // callTypes.
            this.callTypes.put(call.getCallName(), ArmEventPointType.END_ARM_TXN_COMMIT);
        } finally {
            lock.unlock();
        }
    }


    /**
     * An identity registered under any point type is rejected, not just one under the same type,
     * because callTypes holds a single type per identity.
     */
    private void checkNotExist(EventCall<?> call) {
        CallIdentity callName = call.getCallName();
        ArmEventPointType aspectPointType = callTypes.get(callName);
        if (aspectPointType != null) {
            throw new IllegalArgumentException(Strings.lenientFormat("The aspect call:[%s] exist in aspect point:[%s]", callName, aspectPointType.name()));
        }
    }


    /**
     * Creates the point through ArmEventPoints.create the first time a type is requested; later
     * requests return the same instance, so calls added to it persist.
     */
    private ArmEventPoint<?> get(ArmEventPointType type) {
        return eventPoints.computeIfAbsent(type, ArmEventPoints::create);
    }

    @SuppressWarnings("unchecked")
    public Map<CallIdentity, EventCall<CommitTxnEvent>> getTxnCommitCalls() {
        lock.lock();
        try {
            ArmEventPoint<CommitTxnEvent> aspectPoint = get(ArmEventPointType.END_ARM_TXN_COMMIT).unwrap(ArmEndTxnCommitEventPoint.class);
            return aspectPoint.getCalls();
        } finally {
            lock.unlock();
        }
    }

    /**
     * 根据调用ID移除对应的调用，如果存在想要移除的调用则返回，反之返回Optional.empty
     *
     * @param identity 调用ID
     * @return 想要移除的调用
     */
    public Optional<? extends EventCall<?>> unregister(CallIdentity identity) {
        lock.lock();
        try {
            // The type mapping is removed first, and an unknown identity returns empty without
            // touching or creating any point.
            ArmEventPointType remove = this.callTypes.remove(identity);
            if (remove == null) {
                return Optional.empty();
            }
            ArmEventPoint<?> aspectPoint = get(remove);
            return aspectPoint.deleteCall(identity);
        } finally {
            lock.unlock();
        }
    }

    /**
     * 根据指定调用callName查询该调用是否被注册过，如果注册过则返回注册类型，反之返回Optional.empty
     *
     * @param identity 待注册的调用ID
     * @return 注册类型或Optional.empty
     */
    public Optional<ArmEventPointType> getRegisterType(CallIdentity identity) {
        // Reads the concurrent map without the lock, so it can miss a call whose registration is
        // between addCall and the final put.
        return Optional.ofNullable(this.callTypes.get(identity));
    }

    /**
     * 根据ID获取切面调用
     * @param identity 调用ID
     * @return 切面调用
     */
    public Optional<? extends EventCall<?>> getAspectCall(CallIdentity identity) {
        lock.lock();
        try {
            ArmEventPointType armEventPointType = callTypes.get(identity);
            if (armEventPointType != null) {
                return get(armEventPointType).getCall(identity);
            } else {
                return Optional.empty();
            }
        } finally {
            lock.unlock();
        }
    }
}
