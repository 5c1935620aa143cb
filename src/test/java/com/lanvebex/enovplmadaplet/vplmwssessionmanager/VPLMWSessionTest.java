package com.lanvebex.enovplmadaplet.vplmwssessionmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.lanvebex.catjwsinfra.catjwsitype.StringArrayHolder;

import org.junit.Test;

public class VPLMWSessionTest {

    @Test
    public void thePoolReestablishesAnExpiredSession() throws Exception {
        System.setProperty("VPLMAdptSessionLife", "1");
        try {
            SessionKey key = new SessionKey();
            key.setUserName("jdoe");
            key.setClientKey("jdoe");
            SessionKeyHolder holder = new SessionKeyHolder();
            holder.set_theKey(key);
            VPLMWSession session = new VPLMWSession(holder);
            StringArrayHolder contexts = new StringArrayHolder();

            session.doGetContext("jdoe", contexts);
            String firstSession = key.getClientKey();
            assertEquals("VPLMDesigner.Lanvebex.Trikes", key.getContext());
            Thread.sleep(10);
            session.doGetContext("jdoe", contexts);
            assertNotEquals(firstSession, key.getClientKey());
            assertEquals("VPLMDesigner.Lanvebex.Bikes", contexts.getValue()[1]);

            // a lifetime that is no number keeps the one before
            System.setProperty("VPLMAdptSessionLife", "soon");
            Thread.sleep(10);
            session.doGetContext("jdoe", contexts);
            String thirdSession = key.getClientKey();
            Thread.sleep(10);
            session.doGetContext("jdoe", contexts);
            assertNotEquals(thirdSession, key.getClientKey());
        } finally {
            System.clearProperty("VPLMAdptSessionLife");
        }
    }
}
