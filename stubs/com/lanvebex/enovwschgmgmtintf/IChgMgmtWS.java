package com.lanvebex.enovwschgmgmtintf;

import com.lanvebex.catjsystem.catjsyreplica.Replica;
import com.lanvebex.catjwsinfra.CATServiceException;
import com.lanvebex.catjwsinfra.catjwsitype.ReplicaHolder;
import com.lanvebex.pprgenericws.Identifier;
import com.lanvebex.pprgenericws.SelectExpression;
import com.lanvebex.pprgenericws.Status;

/**
 * Stand-in for the PLM server's change management service: actions and the objects they affect.
 */
public interface IChgMgmtWS {

    public Status GetAffectedObjects(Identifier action, SelectExpression select, String[] typesIgnored, ReplicaHolder result)
        throws CATServiceException;

    public Status AddAffectedObject(Identifier action, Identifier[] inputs, Identifier[] outputs) throws CATServiceException;

    public Status CreateAction(Replica request, ReplicaHolder result) throws CATServiceException;
}
