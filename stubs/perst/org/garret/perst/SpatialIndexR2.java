// Stand-in for Perst (org.garret.perst, not on Maven Central): spatial index of objects by rectangle.
package org.garret.perst;

import java.util.ArrayList;

public interface SpatialIndexR2<T> {

    /** Adds obj under rectangle r. */
    void put(RectangleR2 r, T obj);

    /** Objects whose rectangle overlaps or touches r, in insertion order. */
    ArrayList<T> getList(RectangleR2 r);
}
