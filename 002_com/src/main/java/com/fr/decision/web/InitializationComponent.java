/*
 * Singleton component key; with a private constructor, KEY is the only instance.
 */
package com.fr.decision.web;

import com.fr.web.struct.AssembleComponent;

/**
 * 初始化设置页面的组件
 */
public class InitializationComponent extends AssembleComponent {

    public static final InitializationComponent KEY = new InitializationComponent();

    private InitializationComponent() {
    }
}
