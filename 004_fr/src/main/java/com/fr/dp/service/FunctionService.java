/*
 * Marks a DPService as a function service, with type() fixed to ServiceType.FUNCTION.
 */
package com.fr.dp.service;

public interface FunctionService extends DPService{

    @Override
    default ServiceType type() {
        return ServiceType.FUNCTION;
    }

}
