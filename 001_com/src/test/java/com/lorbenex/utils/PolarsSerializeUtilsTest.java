package com.lorbenex.utils;

import com.fr.script.AbstractFunction;
import com.solberix.spider.HostExample;
import com.fr.third.org.apache.commons.lang3.SerializationException;
import com.fr.third.org.apache.commons.lang3.tuple.MutablePair;

import java.io.InvalidClassException;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * The function of a BI custom formula, java-serialized for the engine's servers, is read back, and
 * an object of a class that no message carries is refused.
 */
class PolarsSerializeUtilsTest {

    @Test
    void formulaFunctionIsReadAndAClassNoMessageCarriesIsRefused() throws Exception {
        AbstractFunction read = PolarsSerializeUtils.javaDeserialize(PolarsSerializeUtils.javaSerialize(new HostExample.TWICE()));
        assertEquals(4.0, read.run(new Object[]{2}));
        byte[] other = PolarsSerializeUtils.javaSerialize(MutablePair.of("a", "b"));
        SerializationException refused = assertThrows(SerializationException.class, () -> PolarsSerializeUtils.javaDeserialize(other));
        assertInstanceOf(InvalidClassException.class, refused.getCause());
    }
}
