package com.fr.comm.common.internal;

import com.fr.comm.common.CommServer;

/**
 * 同一进程内的服务端
 */
public class InternalCommServer extends CommServer {
}
