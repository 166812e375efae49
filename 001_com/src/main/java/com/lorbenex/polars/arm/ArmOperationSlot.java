package com.lorbenex.polars.arm;

import com.lorbenex.polars.arm.screw.ScrewIdentity;
import com.lorbenex.polars.base.SimpleLifeCycle;

import java.util.Optional;

/**
 * Registrations are keyed by screw identity, and unregister takes that identity to hand back the
 * registered action.
 */
public interface ArmOperationSlot extends SimpleLifeCycle {
    /**
     * 注册
     *
     * @param identity
     * @param trigger
     * @param call
     */
    void register(ScrewIdentity identity, ArmTrigger trigger, ScrewAction<?> call);

    /**
     * 卸载点位插槽
     *
     * @param identity
     */
    Optional<ScrewAction<?>> unregister(ScrewIdentity identity);
}
