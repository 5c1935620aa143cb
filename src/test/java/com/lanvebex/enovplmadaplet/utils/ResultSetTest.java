/*
 * Checks that ResultSets page independently: with size 2, three items come out as [a, b] then [c];
 * with size 0, the one item comes out whole; interleaved calls keep the two apart.
 */
package com.lanvebex.enovplmadaplet.utils;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class ResultSetTest {

    @Test
    public void eachResultSetPagesWithItsOwnSize() {
        ResultSet paged = new ResultSet(2);
        paged.addObjectList(new Object[] { "a", "b", "c" });
        ResultSet whole = new ResultSet(0);
        whole.addObjectList(new Object[] { "x" });

        assertEquals("[a, b]", Arrays.asList(paged.fetchNext()).toString());
        assertEquals("[x]", Arrays.asList(whole.fetchNext()).toString());
        assertEquals("[c]", Arrays.asList(paged.fetchNext()).toString());
    }
}
