/*
 * Abstract Perst persistent base shared by the per-geometry index holders.
 */
package com.jalleto.android.index;

import org.garret.perst.Persistent;
import org.garret.perst.Storage;

public abstract class GeometryIndexClass extends Persistent {
    public GeometryIndexClass() {
    }

    public GeometryIndexClass(Storage storage) {
        super(storage);
    }
}
