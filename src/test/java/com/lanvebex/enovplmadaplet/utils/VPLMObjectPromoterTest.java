/*
 * Checks that whatNext picks the open transition toward the target state: Promote from InWork to
 * Completed, and Demote from InWork to Draft.
 */
package com.lanvebex.enovplmadaplet.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class VPLMObjectPromoterTest {

    @Test
    public void theTransitionTowardTheTargetStateAndNoneWhenNoneIsOpen() throws Exception {
        VPLMObjectPromoter promoter = new VPLMObjectPromoter("type_ENOVIA_AFLAction");
        assertEquals("Promote", promoter.whatNext(new ArrayList(Arrays.asList("Demote", "Promote")), "InWork", "Completed"));
        assertEquals("Demote", promoter.whatNext(new ArrayList(Arrays.asList("Demote", "Promote")), "InWork", "Draft"));

        // With an empty list of transitions, null comes back in either direction.
        assertNull(promoter.whatNext(new ArrayList(), "Draft", "InWork"));
        assertNull(promoter.whatNext(new ArrayList(), "Completed", "Draft"));
    }
}
