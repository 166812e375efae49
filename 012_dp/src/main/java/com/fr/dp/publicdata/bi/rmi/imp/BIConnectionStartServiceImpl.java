/*
 * Asks a named BI connection to start its spider RPC link with a GET to /v5/rpc/start, using no
 * user id; the reply data is parsed as Void and thrown away.
 */
package com.fr.dp.publicdata.bi.rmi.imp;

import com.fr.dp.publicdata.bi.rmi.BIConnectionStartService;
import com.fr.third.springframework.stereotype.Service;

@Service
public class BIConnectionStartServiceImpl extends AbstractBIHttpConnection implements BIConnectionStartService {
	
	@Override
	public void startSpiderRpcConnection(String connName) {
		String urlSuffix = "/v5/rpc/start";
		String failedMessage = "Failed to start bi spider rpc connection";
		executeTableOperation(null, getOperation, connName, null, urlSuffix, Void.class, failedMessage);
	}

}
