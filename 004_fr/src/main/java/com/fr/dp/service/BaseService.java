/*
 * Marks a DPService as base by fixing its type to ServiceType.BASE.
 */
package com.fr.dp.service;

public interface BaseService extends DPService {

    @Override
    default ServiceType type() {
        return ServiceType.BASE;
    }

}
