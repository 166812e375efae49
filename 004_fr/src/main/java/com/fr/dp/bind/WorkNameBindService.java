package com.fr.dp.bind;

/**
 * @description 节点名称
 */
class WorkNameBindService extends AbstractBindService {
}
