/*
 * Builds a VARCHAR-to-NVARCHAR mapping and a NUMBER-to-BIGINT mapping, then checks source
 * matching, target rendering and display on them. The second mapping goes through a Jackson write
 * and read before it is checked, so those checks run on the deserialized object.
 */
package com.fr.dp.general.domain.entities.bean.mapping;

import com.fr.dp.general.domain.entities.bean.mapping.strategy.EmptyMappingStrategy;
import com.fr.dp.general.domain.entities.bean.mapping.strategy.FixedValueMappingStrategy;
import com.fr.dp.general.domain.entities.bean.mapping.strategy.IntervalMappingStrategy;
import com.fr.dp.general.domain.entities.bean.mapping.strategy.ScaleMappingStrategy;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import org.junit.jupiter.api.Test;

import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Auto-create-table mapping rules: which source columns a field mapping takes, the target type it
 * renders, how it is shown, and that the stored JSON reads back with its strategies.
 */
class FieldMappingTest {

    /**
     * Case-insensitive, with an optional trailing 2, so it accepts VARCHAR, varchar and VARCHAR2
     * but not CHAR.
     */
    private static final Pattern VARCHAR = Pattern.compile("(?i)varchar2?");

    /**
     * The source side bounds the length to the interval 1..4000. The target side multiplies the
     * length by 1.5 and fills the $l placeholder of the nvarchar template with the result.
     */
    private static FieldMapping widen() {
        return new FieldMapping(new DbField("VARCHAR", "varchar($l)", new IntervalMappingStrategy(1, 4000), new EmptyMappingStrategy()),
                new DbField("NVARCHAR", "nvarchar($l)", new ScaleMappingStrategy(1.5), new EmptyMappingStrategy()));
    }

    @Test
    void sourceSideMatchesTypeNameAndPrecisionRangeTargetSideRenders() {
        FieldMapping mapping = widen();
        // 4000 is the inclusive upper bound of the interval, and 4001 lies just outside it.
        assertTrue(mapping.matches(VARCHAR, "VARCHAR2", 4000, 0));
        assertFalse(mapping.matches(VARCHAR, "VARCHAR2", 4001, 0));
        // CHAR fails the name pattern, so the length is never the deciding factor.
        assertFalse(mapping.matches(VARCHAR, "CHAR", 10, 0));
        // 100 × 1.5 = 150 replaces $l, and getMiddle carries the same computed length as a number.
        assertEquals("nvarchar(150)", mapping.getDstField().render(100, 0).getLeft());
        assertEquals(150, mapping.getDstField().render(100, 0).getMiddle());
        // Display shows the source interval as 1~4000 and the target as that range scaled by 1.5,
        // which is 1~6000.
        assertEquals("varchar(1~4000)", mapping.display().getLeft());
        assertEquals("nvarchar(1~6000)", mapping.display().getRight());
    }

    @Test
    void storedRuleReadsBackWithItsStrategies() throws Exception {
        FieldMapping fixed = new FieldMapping(new DbField("NUMBER", "number($p,$s)", new EmptyMappingStrategy(), new FixedValueMappingStrategy(0)),
                new DbField("BIGINT", "bigint", new EmptyMappingStrategy(), new EmptyMappingStrategy()));
        ObjectMapper mapper = new ObjectMapper();
        // The checks below depend on the fixed-scale strategy, so the JSON round trip must keep
        // each strategy's type and value.
        FieldMapping read = mapper.readValue(mapper.writeValueAsString(fixed), FieldMapping.class);
        assertTrue(read.matches(Pattern.compile("NUMBER"), "NUMBER", 18, 0));
        // Precision 18 passes the empty precision strategy, but scale 2 fails the fixed value 0.
        assertFalse(read.matches(Pattern.compile("NUMBER"), "NUMBER", 18, 2));
        // The bigint template has no placeholder, so the rendered text stays bigint whatever
        // precision is passed.
        assertEquals("bigint", read.getDstField().render(18, 0).getLeft());
    }
}
