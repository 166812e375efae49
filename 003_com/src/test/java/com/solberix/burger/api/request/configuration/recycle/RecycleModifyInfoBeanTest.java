package com.solberix.burger.api.request.configuration.recycle;

import org.junit.jupiter.api.Test;

import java.util.Collections;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A clone's detail beans are its own, so changing them leaves the original as it was.
 */
class RecycleModifyInfoBeanTest {

    @Test
    void changingACloneDetailLeavesTheOriginal() {
        RecycleModifyDetailInfoBean detail = new RecycleModifyDetailInfoBean();
        detail.setId("a");
        RecycleModifyInfoBean original = new RecycleModifyInfoBean();
        original.setDetailInfoBeans(Collections.singletonList(detail));

        original.clone().getDetailInfoBeans().get(0).setId("b");

        assertEquals("a", original.getDetailInfoBeans().get(0).getId());
    }
}
