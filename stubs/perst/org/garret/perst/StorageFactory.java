// Stand-in for Perst (org.garret.perst, not on Maven Central): creates Storage instances.
package org.garret.perst;

public class StorageFactory {
    private static final StorageFactory INSTANCE = new StorageFactory();

    public static StorageFactory getInstance() {
        return INSTANCE;
    }

    /** A new, not yet opened storage. */
    public Storage createStorage() {
        return new StorageImpl();
    }
}
