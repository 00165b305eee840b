// Stand-in for Perst (org.garret.perst, not on Maven Central): file-backed Storage.
package org.garret.perst;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Keeps the root object graph in memory; commit writes it to the file by Java serialization (to a
 * temporary file first, then moved over the database file), open reads it back.
 */
class StorageImpl implements Storage {
    private File file;
    private Object root;

    @Override
    public synchronized void open(String filePath, long pagePoolSize) {
        if (file != null) {
            throw new IllegalStateException("Storage already opened: " + file);
        }
        File f = new File(filePath);
        try {
            if (!f.exists() && !f.createNewFile()) {
                throw new IOException("Can not create " + f);
            }
            root = f.length() == 0 ? null : read(f);
        } catch (IOException | ClassNotFoundException e) {
            // Perst reports a failed or repeated open as a StorageError; this stub throws
            // UncheckedIOException for file errors and IllegalStateException for a second open.
            throw new UncheckedIOException(new IOException("Can not open storage " + f + ": " + e.getMessage(), e));
        }
        file = f;
    }

    private Object read(File f) throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new LoaderObjectInputStream(new BufferedInputStream(new FileInputStream(f)))) {
            return in.readObject();
        }
    }

    @Override
    public synchronized void commit() {
        checkOpened();
        File tmp = new File(file.getPath() + ".tmp");
        try {
            try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)))) {
                out.writeObject(root);
            }
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public synchronized void rollback() {
        checkOpened();
        try {
            root = file.length() == 0 ? null : read(file);
        } catch (IOException | ClassNotFoundException e) {
            throw new UncheckedIOException(new IOException("Can not roll back " + file + ": " + e.getMessage(), e));
        }
    }

    @Override
    public synchronized void close() {
        commit();
        file = null;
        root = null;
    }

    @Override
    public synchronized Object getRoot() {
        checkOpened();
        return root;
    }

    @Override
    public synchronized void setRoot(Object root) {
        checkOpened();
        this.root = root;
    }

    @Override
    public <T> FieldIndex<T> createFieldIndex(Class type, String fieldName, boolean unique) {
        return new BtreeIndex<>(type, fieldName, unique);
    }

    @Override
    public <T> Index<T> createIndex(Class keyType, boolean unique) {
        return new BtreeIndex<>(keyType, unique);
    }

    @Override
    public <T> SpatialIndexR2<T> createSpatialIndexR2() {
        return new RtreeR2<>();
    }

    private void checkOpened() {
        if (file == null) {
            throw new IllegalStateException("Storage not opened");
        }
    }

    /** Resolves stored classes through the loader that loaded the storage (and so the app). */
    private static class LoaderObjectInputStream extends ObjectInputStream {
        LoaderObjectInputStream(InputStream in) throws IOException {
            super(in);
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            try {
                return Class.forName(desc.getName(), false, StorageImpl.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                return super.resolveClass(desc);
            }
        }
    }
}
