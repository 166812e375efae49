/*
 * Adaptor action that also reports a module through moduleType, alongside the inherited module().
 */
package com.fr.dp.upgrade.adaptor.action;

import com.fr.dp.upgrade.adaptor.AdaptorModule;

public interface LineageAdaptorAction<T> extends AdaptorAction<T> {
    AdaptorModule moduleType();
}
