package com.lanvebex.enovwsprodstructintf;

import com.lanvebex.catjwsinfra.CATServiceException;
import com.lanvebex.catjwsinfra.catjwsitype.ReplicaHolder;
import com.lanvebex.pprgenericws.Identifier;
import com.lanvebex.pprgenericws.SelectExpression;
import com.lanvebex.pprgenericws.Status;

/**
 * Stand-in for the PLM server's product structure service.
 */
public interface IProdStructWS {

    public Status ExpandProductStructure(Identifier root, SelectExpression select, int levels, ReplicaHolder result)
        throws CATServiceException;
}
