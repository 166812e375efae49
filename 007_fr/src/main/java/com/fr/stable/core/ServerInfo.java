package com.fr.stable.core;

/**
 * 当前运行的 web 服务器的信息
 */
public interface ServerInfo {
}
