/*
 * Gives every detector a readable toString made of its class's simple name and its signal, as in
 * "X[refer]".
 */
package com.fr.decision.webservice.interceptor.detector;

/**
 * 访问检测的基类, 由子类给出功能标识与判断
 */
public abstract class AbstractVisitDetector implements VisitDetector {

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + signal() + "]";
    }
}
