package com.fr.dp.bind;

/**
 * @description 任务id和任务名称绑定
 */
class TaskNameBindService extends AbstractBindService {
}
