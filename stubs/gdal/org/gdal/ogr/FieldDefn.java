/*
 * Stand-in for org.gdal.ogr.FieldDefn of the GDAL Java bindings (org.gdal:gdal); see ogr.java.
 * Name, OFT* type, width and precision of one attribute field. Only the members this project calls.
 */
package org.gdal.ogr;

/**
 * Holds a field definition whose type is fixed once it is built, since this stub has no SetType,
 * unlike GDAL's FieldDefn; copy is a package-only helper.
 */
public class FieldDefn {
    private String name;
    private final int type;
    private int width;
    private int precision;

    public FieldDefn(String name, int fieldType) {
        this.name = name;
        this.type = fieldType;
    }

    public String GetName() {
        return name;
    }

    public void SetName(String name) {
        this.name = name;
    }

    public int GetFieldType() {
        return type;
    }

    /**
     * @return the width, 0 when not set
     */
    public int GetWidth() {
        return width;
    }

    public void SetWidth(int width) {
        this.width = Math.max(0, width);
    }

    public int GetPrecision() {
        return precision;
    }

    public void SetPrecision(int precision) {
        this.precision = Math.max(0, precision);
    }

    FieldDefn copy() {
        FieldDefn defn = new FieldDefn(name, type);
        defn.width = width;
        defn.precision = precision;
        return defn;
    }
}
