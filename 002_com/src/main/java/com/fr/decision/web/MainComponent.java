/*
 * Singleton key for the platform main page component: the private constructor keeps KEY the only
 * instance, and modules append their scripts and styles against this one object.
 */
package com.fr.decision.web;

import com.fr.web.struct.AssembleComponent;

/**
 * 平台主页面的组件, 各模块通过 Registry 向它追加脚本和样式
 */
public class MainComponent extends AssembleComponent {

    public static final MainComponent KEY = new MainComponent();

    private MainComponent() {
    }
}
