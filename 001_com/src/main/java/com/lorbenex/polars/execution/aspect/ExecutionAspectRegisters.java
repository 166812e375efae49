package com.lorbenex.polars.execution.aspect;

import com.lorbenex.polars.model.commands.DataFlowStatement;
import com.lorbenex.polars.model.commands.QueryStatement;

import java.util.Optional;

/**
 * Description: register and unregister the point.
 */
public interface ExecutionAspectRegisters {

    /**
     * Throws IllegalArgumentException if the call's identity is already registered at any point.
     */
    void registerQueryModule(AspectCall<QueryStatement> call);

    void registerDataFlowModule(AspectCall<DataFlowStatement> call);

    Optional<? extends AspectCall<?>> getAspectCall(CallIdentity callIdentity);

    /**
     * Empty for identities that were never registered or were already removed.
     */
    Optional<AspectPointType> getRegisterType(CallIdentity callIdentity);

    /**
     * unregister the call
     *
     * @param callIdentity call id
     * @return the del call
     */
    Optional<? extends AspectCall<?>> unregister(CallIdentity callIdentity);

}
