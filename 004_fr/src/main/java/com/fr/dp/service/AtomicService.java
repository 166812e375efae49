/*
 * Marks a DPService as atomic by fixing its type to ServiceType.ATOMIC.
 */
package com.fr.dp.service;

public interface AtomicService extends DPService {

    @Override
    default ServiceType type() {
        return ServiceType.ATOMIC;
    }

}
