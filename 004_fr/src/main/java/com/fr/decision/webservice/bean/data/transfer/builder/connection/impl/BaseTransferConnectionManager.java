package com.fr.decision.webservice.bean.data.transfer.builder.connection.impl;

import com.fr.data.impl.Connection;
import com.fr.decision.webservice.data.transfer.connection.TransferConnectionManager;

/**
 * 数据连接迁移序列化的基类
 */
public abstract class BaseTransferConnectionManager<T extends Connection> implements TransferConnectionManager<T> {
}
