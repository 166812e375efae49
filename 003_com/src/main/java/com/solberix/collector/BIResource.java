/*
 * Source that returns its current readings as BIResourceBean items.
 */
package com.solberix.collector;

import com.solberix.collector.bean.BIResourceBean;

import java.util.List;

public interface BIResource {
    List<BIResourceBean> collect();
}
