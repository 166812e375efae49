/*
 * Service contract for registering with a status system, reading and writing per-identity Status,
 * and subscribing to changes; the convenience overloads forward StatusRegisterInfo.DEFAULT.
 */
package com.lorbenex.polars.net;

import com.lorbenex.polars.core.component.Service;

/**
 * 协调状态与系统。
 */
public interface StatusManagerService extends Service {


    /**
     * Implementers supply only the one-argument form, which this calls with the empty DEFAULT
     * info.
     */
    default StatusRegisterResult register(){
        return register(StatusRegisterInfo.DEFAULT);
    }

    /**
     * 状态信息注册
     */
    StatusRegisterResult register(StatusRegisterInfo statusRegisterInfo);


    // =========================================================


    /**
     * 获得状态信息
     */
    Status getStatus(StatusIdentity ident);




    /**
     * Same delegation as register(): passes DEFAULT as the registration info.
     */
    default  void setStatus(StatusIdentity identity, Status status){
        setStatus(identity,status,StatusRegisterInfo.DEFAULT);
    }

    /**
     * 设置状态
     * @param identity
     * @param status  状态
     * @param statusRegisterInfo 注册信息
     */
    void setStatus(StatusIdentity identity, Status status, StatusRegisterInfo statusRegisterInfo);


    // =========================================================

    /**
     * 注册状态的监听器
     */
    void registerStatusListener(StatusChangeListener listener);

}
