package com.lorbenex.polars.cluster.node;

/**
 * Collects heartbeat packages and sends them. beat returns the interval to wait before the next
 * beat.
 */
public interface HeartbeatExpress {
	/**
	 * 注册监听器
	 *
	 * @param heartbeatIntervalListener 回调函数
	 */
	void registerIntervalListener(HeartbeatIntervalListener heartbeatIntervalListener);

	/**
	 * 向 Express 中追加 Heartbeat 数据
	 *
	 * @param heartbeatPackage Heartbeat 数据
	 */
	void appendPackage(HeartbeatPackage heartbeatPackage);

	/**
	 * 根据 {@link HeartbeatPackage} 内容，发送 Heartbeat
	 *
	 * @return HeartbeatInterval
	 */
	int beat();
}
