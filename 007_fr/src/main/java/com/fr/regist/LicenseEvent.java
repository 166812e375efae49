package com.fr.regist;

import com.fr.event.BaseEvent;
import com.fr.event.Event;
import com.fr.event.Null;

/**
 * 注册信息相关事件 <br/>
 *
 */
public abstract class LicenseEvent {

    //注册信息改变
    public static final Event<Null> CHANGED = new BaseEvent<Null>();
    //注册信息可疑, 准备验证联网
    public static final Event<Integer> CLOUD_SUSPECT = new BaseEvent<Integer>();
    //开始标注注册码，进行了清理动作
    public static final Event<Null> REGISTER_START = new BaseEvent<Null>();
    // 本地集群最大容器数发生变化时触发事件
    public static final Event<Null> LOCAL_CONTAINER_CLUSTER_CHANGE = new BaseEvent<Null>();
}
