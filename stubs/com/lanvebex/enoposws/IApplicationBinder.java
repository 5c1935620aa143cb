package com.lanvebex.enoposws;

import com.lanvebex.catjwsinfra.CATServiceException;
import com.lanvebex.catjwsinfra.SessionToken;
import com.lanvebex.catjwsinfra.SessionTokenHolder;
import com.lanvebex.catjwsinfra.catjwsitype.StringArrayHolder;
import com.lanvebex.pprgenericws.Status;

/**
 * Stand-in for the PLM server's application binder service: a user's contexts, and the sessions
 * bound under a context.
 */
public interface IApplicationBinder {

    public Status getUserContexts(String user, StringArrayHolder contexts) throws CATServiceException;

    public Status bindToApplication(String context, SessionTokenHolder token) throws CATServiceException;

    public Status releaseFromApplication(SessionToken token) throws CATServiceException;
}
