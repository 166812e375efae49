package com.fr.stable.impl.server;

import com.fr.stable.core.ServerInfo;

/**
 * 其他服务器的信息
 */
public class DefaultServerInfo implements ServerInfo {
}
