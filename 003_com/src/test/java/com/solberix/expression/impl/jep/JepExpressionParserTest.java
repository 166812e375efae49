package com.solberix.expression.impl.jep;

import com.solberix.expression.impl.parse.node.SimpleFunctionNode;
import com.solberix.expression.impl.parse.node.SimpleVariableNode;
import org.junit.jupiter.api.Test;

import java.util.Collections;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Parameters are replaced as whole names only, so function names that contain one stay intact.
 */
class JepExpressionParserTest {

    @Test
    void parameterInsideFunctionNameLeavesFunctionIntact() {
        SimpleFunctionNode node = (SimpleFunctionNode) new JepExpressionParser("sum(s)", Collections.singleton("s")).parse();

        assertEquals("sum", node.getName());
        assertEquals("s", ((SimpleVariableNode) node.getChildrenNode(0)).getName());
    }
}
