/*
 * Picks which client serves the next call to a service domain.
 */
package com.fr.comm.loadbalancer;

import com.fr.comm.common.CommClient;

/**
 * 为一个服务域选择客户端
 */
public interface CommLoadBalancer {

    CommClient select();
}
