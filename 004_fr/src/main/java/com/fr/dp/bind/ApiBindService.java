package com.fr.dp.bind;

/**
 * @description api节点id -> 后继步骤
 */
public class ApiBindService extends AbstractBindService {
}
