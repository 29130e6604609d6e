/*
 * Checks that Tab.TabType.parse and parseName match a constant's name regardless of case, and give
 * UNKNOWN for unknown text or null.
 */
package net.bravatec.apis;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TabTypeTest {

    @Test
    public void parseTakesTheNameInAnyCaseAndGivesUnknownOtherwise() {
        assertEquals(Tab.TabType.GRIDMENU, Tab.TabType.parse("GridMenu"));
        assertEquals(Tab.TabType.SHOW, Tab.TabType.parseName("show"));
        assertEquals(Tab.TabType.UNKNOWN, Tab.TabType.parse("radio"));
        assertEquals(Tab.TabType.UNKNOWN, Tab.TabType.parse(null));
    }
}
