package com.fr.store.detector.assist;

/**
 * 哨兵模式的探测参数, 配置中另有主节点名, 主节点和从节点
 */
public class SentinelDetectorParameterCollection extends DefaultDetectorParameterCollection {
}
