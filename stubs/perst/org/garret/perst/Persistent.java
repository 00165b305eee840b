// Stand-in for Perst (org.garret.perst, not on Maven Central): base class of the objects kept in a Storage.
package org.garret.perst;

import java.io.Serializable;

/**
 * Base of every stored object. The stand-in keeps objects by Java serialization of the root's object
 * graph, so a persistent object is simply a serializable one.
 */
public class Persistent implements Serializable {
    private static final long serialVersionUID = 1L;

    public Persistent() {
    }

    /**
     * The storage argument is ignored here; Perst's Persistent keeps it.
     */
    public Persistent(Storage storage) {
    }
}
