package com.fr.dp.bind;

/**
 * 循环下由于id相同，reader和writer对应要映射的id啊
 */
public class LoopContainerBindService extends AbstractBindService {
}
