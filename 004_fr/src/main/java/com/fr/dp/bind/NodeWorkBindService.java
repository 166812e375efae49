package com.fr.dp.bind;

/**
 * @description 对于多表，子节点->父节点
 */
class NodeWorkBindService extends AbstractBindService {
}
