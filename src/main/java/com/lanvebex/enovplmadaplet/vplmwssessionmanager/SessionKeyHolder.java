/*
 * Mutable box that lets a SessionKey be passed and replaced by reference.
 */
package com.lanvebex.enovplmadaplet.vplmwssessionmanager;

public class SessionKeyHolder {
    private SessionKey _theKey;

    public SessionKey get_theKey() {
      return _theKey;
    }

    public void set_theKey(SessionKey key) {
      _theKey = key;
    }

}
