package com.lanvebex.enovwslcmgmtintf;

import com.lanvebex.catjwsinfra.CATServiceException;
import com.lanvebex.catjwsinfra.catjwsitype.StringArrayHolder;
import com.lanvebex.pprgenericws.Identifier;
import com.lanvebex.pprgenericws.Status;

/**
 * Stand-in for the PLM server's lifecycle management service.
 */
public interface ILCMgmtWS {

    public Status ApplyTransition(Identifier object, String transition) throws CATServiceException;

    public Status GetTransitions(Identifier object, StringArrayHolder transitions) throws CATServiceException;
}
