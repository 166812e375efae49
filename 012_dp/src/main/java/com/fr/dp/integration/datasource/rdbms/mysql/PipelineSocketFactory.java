/*
 * Hands the binlog client sockets with a 30-minute read timeout through one shared instance, so a
 * silent binlog ends the read.
 */
package com.fr.dp.integration.datasource.rdbms.mysql;

import com.github.shyiko.mysql.binlog.network.SocketFactory;

import java.net.Socket;
import java.net.SocketException;

public class PipelineSocketFactory implements SocketFactory {

	private static final PipelineSocketFactory INSTANCE = new PipelineSocketFactory();
	/**
	 * 1,800,000 ms is 30 minutes.
	 */
	private static final int SOCKET_TIMEOUT = 1800000;

	public static PipelineSocketFactory getInstance(){
		return INSTANCE;
	}

	private PipelineSocketFactory(){

	}

	@Override
	public Socket createSocket() throws SocketException {
		Socket socket = new Socket();
		// 设置读取超时，避免长时间读不到binlog时读取一直阻塞
		socket.setSoTimeout(SOCKET_TIMEOUT);
		return socket;
	}

}
