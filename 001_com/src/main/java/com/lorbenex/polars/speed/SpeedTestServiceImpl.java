/*
 * Exposes SpeedTestServiceImpl0 through the inherited two-argument bindService, handing it the
 * generated service definition together with the replacement method descriptors that carry the
 * custom marshaller.
 */
package com.lorbenex.polars.speed;

import com.lorbenex.polars.AbstractBindableService;

import io.grpc.ServerServiceDefinition;

public class SpeedTestServiceImpl extends AbstractBindableService {

    private SpeedTestServiceImpl0 speedTestServiceImpl0 = new SpeedTestServiceImpl0();

    @Override
    public ServerServiceDefinition bindService() {
        return bindService(speedTestServiceImpl0.bindService(), speedTestServiceImpl0.getOverriddenMethodDescriptors());
    }
}
