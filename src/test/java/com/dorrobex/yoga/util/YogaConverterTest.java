/*
 * Unit tests for YogaConverter's mapping between Yoga enums and integer codes, and for its parsing
 * of size strings.
 */
package com.dorrobex.yoga.util;

import static org.junit.Assert.assertEquals;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaPositionType;
import com.facebook.yoga.YogaUnit;
import com.facebook.yoga.YogaValue;

import org.junit.Test;

public class YogaConverterTest {

    @Test
    public void positionTypesRoundTrip() {
        for (YogaPositionType type : YogaPositionType.values()) {
            // Each position type must map to a code that maps back to the same constant, so no two
            // types can share a code.
            assertEquals(type, YogaConverter.positionTypeFromInt(YogaConverter.positionTypeToInt(type)));
        }
    }

    @Test
    public void codesOutsideEachTableFallBackToTheirDefault() {
        // Codes outside a table (9, 6 or -1) must give that table's own fallback, and the
        // fallbacks differ: AUTO for alignSelf and alignContent, FLEX_START for alignItems.
        assertEquals(YogaPositionType.RELATIVE, YogaConverter.positionTypeFromInt(9));
        assertEquals(YogaFlexDirection.COLUMN, YogaConverter.flexDirectionFromInt(9));
        assertEquals(YogaEdge.ALL, YogaConverter.edgeFromInt(-1));
        assertEquals(YogaAlign.AUTO, YogaConverter.alignSelfFromInt(-1));
        assertEquals(YogaAlign.FLEX_START, YogaConverter.alignItemsFromInt(-1));
        assertEquals(YogaAlign.AUTO, YogaConverter.alignContentFromInt(6));
        assertEquals(YogaDisplay.FLEX, YogaConverter.displayFromInt(9));
    }

    @Test
    public void valuesAreParsed() {
        // parseFloat drops a trailing percent sign, so "50%" reads as 50; parseValue keeps the
        // percent sign as the unit and takes a bare number as points.
        assertEquals(50f, YogaConverter.parseFloat("50%"), 0f);
        YogaValue value = YogaConverter.parseValue("12");
        assertEquals(12f, value.value, 0f);
        assertEquals(YogaUnit.POINT, value.unit);
        assertEquals(YogaUnit.PERCENT, YogaConverter.parseValue("50%").unit);
    }
}
