package com.lorbenex.polars.speed;

import com.lorbenex.polars.AbstractBindableService;

import io.grpc.ServerServiceDefinition;

public class SpeedTestServiceImpl extends AbstractBindableService {

    private SpeedTestServiceImpl0 statusServiceImpl0 = new SpeedTestServiceImpl0();

    @Override
    public ServerServiceDefinition bindService() {
        return bindService(statusServiceImpl0.bindService(), statusServiceImpl0.getOverriddenMethodDescriptors());
    }
}
