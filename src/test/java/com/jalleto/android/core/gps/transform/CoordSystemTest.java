/*
 * Checks that CoordSystem.getCoordSystem finds systems from names written in different cases,
 * returns null for an empty or unknown name, and that the ellipsoids carry the right semi-minor
 * axis.
 */
package com.jalleto.android.core.gps.transform;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class CoordSystemTest {

    /** The seven-parameter config names its target system by name; unknown names give null. */
    @Test
    public void systemsAreFoundByNameWithTheirEllipsoid() {
        assertEquals(CoordSystem.XIAN80, CoordSystem.getCoordSystem("Xian80"));
        assertEquals(CoordSystem.CGCS2000, CoordSystem.getCoordSystem("cgcs2000"));
        assertNull(CoordSystem.getCoordSystem(""));
        assertNull(CoordSystem.getCoordSystem("gcj02"));
        // Krassowsky ellipsoid of Beijing 54
        assertEquals(6356863.019, CoordSystem.BEIJING54.getB(), 1e-3);
        // Axes are in metres and are compared to within 1 mm.
        assertEquals(6356752.314, CoordSystem.WGS84.getB(), 1e-3);
    }
}
