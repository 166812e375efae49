/*
 * Describes one kind of file transfer node through a globally unique id and the FileTransferNode
 * subclass it maps to.
 */
package com.fr.dp.node.domain.entities.api;

import com.fr.dp.license.LicenseCheckProvider;
import com.fr.dp.node.domain.entities.FileTransferNode;

public interface FileTransferNodeType extends LicenseCheckProvider {

    /**
     * 类型ID,全局唯一
     *
     * @return 类型ID
     */
    String id();


    /**
     * 对应类型节点领域Java类类型
     *
     * @return 数据节点类型
     */
    Class<? extends FileTransferNode> clazz();


}
