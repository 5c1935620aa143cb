package com.lanvebex.enovwsqueryintf;

import com.lanvebex.catjwsinfra.CATServiceException;
import com.lanvebex.catjwsinfra.catjwsitype.IntHolder;
import com.lanvebex.catjwsinfra.catjwsitype.ReplicaHolder;
import com.lanvebex.pprgenericws.Identifier;
import com.lanvebex.pprgenericws.SelectExpression;
import com.lanvebex.pprgenericws.Status;

/**
 * Stand-in for the PLM server's query service.
 */
public interface IQueryWS {

    public Status QueryCount(SelectExpression select, IntHolder count) throws CATServiceException;

    public Status GetObjects(Identifier[] ids, SelectExpression select, ReplicaHolder result) throws CATServiceException;

    public Status QueryObjects(SelectExpression select, ReplicaHolder result) throws CATServiceException;
}
