/*
 * Drives VPLMWSession and its pool, with lifetimes set through the VPLMAdptSessionLife system
 * property, to check expiry and lending. Each SessionKey starts with the user name as its client
 * key. doGetContext writes a new client key back when it opens a session, so a changed key shows a
 * new session. Properties set here are cleared in finally so later tests see the default.
 */
package com.lanvebex.enovplmadaplet.vplmwssessionmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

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
            // Sleeping 10 ms outlives a lifetime of 1, so this call must open a new session.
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
            // The unparsable value left the lifetime at 1, so the session still expires after the
            // sleep and the key changes.
            assertNotEquals(thirdSession, key.getClientKey());
        } finally {
            System.clearProperty("VPLMAdptSessionLife");
        }
    }

    private static SessionKeyHolder holder(String user) {
        SessionKey key = new SessionKey();
        key.setUserName(user);
        key.setClientKey(user);
        SessionKeyHolder holder = new SessionKeyHolder();
        holder.set_theKey(key);
        return holder;
    }

    @Test
    public void aBorrowedSessionIsHandedToNoOtherCallerAndHoldsBackNoOtherUser() throws Exception {
        SessionKeyHolder jdoe = holder("jdoe");
        SessionKeyHolder adaplet = holder("adaplet_user");
        // Both users get a pooled session first, so getImpl below has one for each.
        new VPLMWSession(adaplet).doGetContext("adaplet_user", new StringArrayHolder());
        new VPLMWSession(jdoe).doGetContext("jdoe", new StringArrayHolder());
        VPLMWSessionImpl.VPLMWSPool pool = VPLMWSessionImpl.VPLMWSPool.getInstance();

        VPLMWSessionImpl borrowed = pool.getImpl(jdoe);
        try {
            // While the first key's session is borrowed, asking for it again gives null instead of
            // sharing it, yet another user's session is still lent.
            assertNull(pool.getImpl(jdoe));
            VPLMWSessionImpl other = pool.getImpl(adaplet);
            assertNotNull(other);
            pool.releaseImpl(other);
        } finally {
            // Released in finally so a failed assertion does not leave the session held for later
            // tests.
            pool.releaseImpl(borrowed);
        }
    }

    @Test
    public void aSessionExpiresAfterItsOwnLastUseNotAnotherUsers() throws Exception {
        System.setProperty("VPLMAdptSessionLife", "1000");
        try {
            SessionKeyHolder jdoe = holder("jdoe");
            SessionKeyHolder adaplet = holder("adaplet_user");
            StringArrayHolder contexts = new StringArrayHolder();
            new VPLMWSession(adaplet).doGetContext("adaplet_user", contexts);
            String adapletSession = adaplet.get_theKey().getClientKey();
            new VPLMWSession(jdoe).doGetContext("jdoe", contexts);
            // With a lifetime of 1000, adaplet_user is last used near 0 and the other user near 0
            // and 700. At about 1200, adaplet_user is 1200 past its own use but only 500 past the
            // other user's, so it expires only if timing is kept per session.
            Thread.sleep(700);
            new VPLMWSession(jdoe).doGetContext("jdoe", contexts);
            Thread.sleep(500);
            new VPLMWSession(adaplet).doGetContext("adaplet_user", contexts);
            assertNotEquals(adapletSession, adaplet.get_theKey().getClientKey());
        } finally {
            System.clearProperty("VPLMAdptSessionLife");
        }
    }
}
