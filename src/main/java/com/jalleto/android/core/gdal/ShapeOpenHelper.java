/*
 * Owns the lifecycle of a single ShapeFile for one .shp path: it opens it on demand, reuses it
 * while open and closes it. A subclass supplies the fields for a new file in createFieldDefn and
 * may adjust the fields of an existing file opened for writing in updateFieldDefn. It also states
 * the wanted geometry in defineLayerType, which ShapeFile consults when picking its layer. Opening
 * and closing run under this object's monitor, and mIsInitializing refuses reentry from those
 * callbacks.
 */
package com.jalleto.android.core.gdal;

import com.jalleto.android.core.gdal.bean.ShapeLayerType;

import java.io.File;

/**
 * ShapeFile打开帮助类<br>
 * 用于打开{@link ShapeFile}对象
 */
public abstract class ShapeOpenHelper {
    private static final String FILE_SUFFIX = ".shp";
    private String shapeName;
    private File parentFolder;
    private File shapeFile;
    private ShapeFile shape;
    private boolean mIsInitializing;
    /**
     * Only one of epsg and wkt is set, depending on the constructor; -1 and null mean unset.
     */
    private int epsg = -1;
    private String wkt = null;

    public ShapeOpenHelper(File file, int epsg) {
        parentFolder = file.getParentFile();
        shapeFile = file;
        // For example "roads.shp" gives shapeName "roads", which ShapeFile uses as the layer name
        // when it creates a layer.
        shapeName = file.getName().replace(FILE_SUFFIX, "");
        this.epsg = epsg;
    }

    public ShapeOpenHelper(File file, String wkt) {
        parentFolder = file.getParentFile();
        shapeFile = file;
        shapeName = file.getName().replace(FILE_SUFFIX, "");
        this.wkt = wkt;
    }

    public ShapeOpenHelper(File file) {
        this(file, -1);
    }

    public File getFile() {
        return new File(parentFolder, shapeName + FILE_SUFFIX);
    }

    public File getParentFolder() {
        return parentFolder;
    }

    public String getShapeName() {
        return shapeName;
    }

    /**
     * 关闭shp对象
     */
    public synchronized void close() {
        // A close from a callback running while the file is being opened is refused with an
        // exception.
        if (mIsInitializing) {
            throw new IllegalStateException("Closed during initialization");
        }
        if (shape != null && shape.isOpen()) {
            try {
                // A failure while closing is printed and the reference is still dropped, so the
                // next open starts fresh.
                shape.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            shape = null;
        }
    }

    /**
     * 整理并关闭shp对象
     */
    public synchronized void closeAndRepack() {
        if (mIsInitializing) {
            throw new IllegalStateException("Closed during initialization");
        }
        if (shape != null && shape.isOpen()) {
            try {
                shape.closeAndRepack();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            shape = null;
        }
    }

    /**
     * 打开可写shp对象
     *
     * @return shp对象
     */
    public ShapeFile openWriteShapeFile() {
        synchronized (this) {
            return getShapeFileLocked(true);
        }
    }

    /**
     * 打开只读shp对象
     *
     * @return shp对象
     */
    public ShapeFile openReadShapeFile() {
        synchronized (this) {
            return getShapeFileLocked(false);
        }
    }

    private ShapeFile getShapeFileLocked(boolean writeable) {
        // An open writable object also serves read requests; an open read-only object is closed
        // and replaced when write access is asked for.
        if (shape != null && shape.isOpen()) {
            // Example: a read-only object is open and openWriteShapeFile is called; neither return
            // applies, so the old object is closed below and a writable one opened.
            if (shape.isWritable()) {
                return shape;
            } else if (!shape.isWritable() && !writeable) {
                return shape;
            }
        }
        if (mIsInitializing) {
            // The monitor is reentrant, so a callback calling the open methods on the same thread
            // gets this far and is stopped by this flag.
            throw new IllegalStateException("getDatabase called recursively");
        }
        close();
        ShapeFile shpfile = null;
        try {
            mIsInitializing = true;
            try {
                boolean exist = shapeFile.exists();
                if (wkt != null) {
                    shpfile = ShapeFile.createShapeFile(getFile(), shapeName, writeable,
                            this, wkt);
                } else {
                    shpfile = ShapeFile.createShapeFile(getFile(), shapeName, writeable,
                            this, epsg);
                }
                // Fields are defined only for a file that did not exist before this open; an
                // existing file gets updateFieldDefn, and only when opened for writing.
                if (!exist) {
                    createFieldDefn(shpfile);
                } else if (writeable) {
                    updateFieldDefn(shpfile);
                }
            } catch (Exception ex) {
                if (shpfile != null) {
                    try {
                        shpfile.close();
                    } catch (Exception closeEx) {
                        closeEx.printStackTrace();
                    }
                    shpfile = null;
                }
                // A failed writable open is rethrown, wrapped below; a failed read-only open is
                // tried once more read-only without the field callbacks. For example, if
                // createFieldDefn throws on a new file, the file now exists and the retry simply
                // reopens it.
                if (writeable) {
                    throw ex;
                }
                if (wkt != null) {
                    shpfile = ShapeFile.createShapeFile(getFile(), shapeName, false,
                            this, wkt);
                } else {
                    shpfile = ShapeFile.createShapeFile(getFile(), shapeName, false,
                            this, epsg);
                }
            }
            shape = shpfile;
            return shpfile;
        } catch (Exception ex) {
            // Every failure, including a CoreGdalException from the factory, reaches the caller as
            // a RuntimeException, and the finally resets the flag either way.
            throw new RuntimeException("Open database error!", ex);
        } finally {
            mIsInitializing = false;
        }
    }

    /**
     * 该回调方法用于创建shp图形文件字段（Field）的语句。
     * 例如：ShapeFieldType type = ShapeFieldType.TEXT;<br>
     * ShapeFieldInfo info = new ShapeFieldInfo(&quot;BSM&quot;, type, 25, 5);<br>
     * file.getFieldController().createField(info);
     *
     * @param file 创建字段的Shape分层文件
     */
    protected abstract void createFieldDefn(ShapeFile file);

    /**
     * 更新表的字段；在创建表时，
     * 通过{@link ShapeOpenHelper#createFieldDefn(ShapeFile) createFieldDefn}方法已经为创建字段提供了方便，
     * 如果字段添加的内容有所改变，可以重写该方法自行实现
     *
     * @param file 创建字段的Shape分层文件
     */
    protected void updateFieldDefn(ShapeFile file) {
    }

    /**
     * 该回调方法用于返回图层中的图形类型。
     *
     * @return 图层中的图形类型-{@link ShapeLayerType}
     */
    protected abstract ShapeLayerType defineLayerType();
}
