// Stand-in for Perst (org.garret.perst, not on Maven Central): the object store opened on one database file.
package org.garret.perst;

/**
 * An object store on one file: one root object, field indexes, key indexes and R2 spatial indexes.
 */
public interface Storage {

    /**
     * Opens (creating when missing) the database file and loads the root object stored there.
     *
     * @param filePath     database file
     * @param pagePoolSize page pool size; the stand-in keeps the whole graph in memory and ignores it
     */
    void open(String filePath, long pagePoolSize);

    /** Commits and closes the storage. */
    void close();

    /** Writes the root object and everything reachable from it to the file. */
    void commit();

    /** Drops the changes made since the last commit: the root is read back from the file. */
    void rollback();

    /** Root object, or null for a new database. */
    Object getRoot();

    void setRoot(Object root);

    /** Index over objects of {@code type}, keyed by the value of their field {@code fieldName}. */
    <T> FieldIndex<T> createFieldIndex(Class type, String fieldName, boolean unique);

    /** Index whose entries are put with an explicit key of class {@code keyType}. */
    <T> Index<T> createIndex(Class keyType, boolean unique);

    /** Index of objects by their rectangle, searched by rectangle overlap. */
    <T> SpatialIndexR2<T> createSpatialIndexR2();
}
