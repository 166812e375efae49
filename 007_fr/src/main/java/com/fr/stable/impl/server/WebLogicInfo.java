package com.fr.stable.impl.server;

import com.fr.stable.core.ServerInfo;

/**
 * WebLogic 服务器的信息
 */
public class WebLogicInfo implements ServerInfo {
}
