package com.fr.stable.impl.server;

import com.fr.stable.core.ServerInfo;

/**
 * Tomcat 服务器的信息
 */
public class TomcatInfo implements ServerInfo {
}
