/*
 * Part of the stand-in for the GDAL Java bindings (org.gdal:gdal); see ogr.java. Reads and writes
 * one ESRI shapefile: .shp (geometries), .shx (record index), .dbf (attributes, dBASE III), .prj
 * (coordinate system WKT) and .cpg (text encoding), after the ESRI Shapefile Technical Description.
 * Shape types: null, point, polyline (arc), polygon, multipoint and their Z forms; M values are
 * read past. Deleted records (flag '*' in the .dbf) are kept as null entries so FIDs stay stable.
 */
package org.gdal.ogr;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.locationtech.jts.algorithm.Orientation;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.MultiLineString;
import org.locationtech.jts.geom.MultiPoint;
import org.locationtech.jts.geom.MultiPolygon;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;

final class ShapefileIO {
    static final int SHP_NULL = 0;
    static final int SHP_POINT = 1;
    static final int SHP_ARC = 3;
    static final int SHP_POLYGON = 5;
    static final int SHP_MULTIPOINT = 8;
    private static final int FILE_CODE = 9994;
    private static final int VERSION = 1000;

    private ShapefileIO() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * What one shapefile holds.
     */
    static final class Content {
        int shpType;
        final FeatureDefn defn = new FeatureDefn();
        final List<Feature> records = new ArrayList<>();
        String prjWkt;
    }

    static File sibling(File shp, String extension) {
        String name = shp.getName();
        int dot = name.lastIndexOf('.');
        String base = dot < 0 ? name : name.substring(0, dot);
        // keep the case of the .shp extension for the other files, as GDAL does
        boolean upper = dot >= 0 && name.substring(dot + 1).equals("SHP");
        return new File(shp.getAbsoluteFile().getParentFile(), base + "." + (upper ? extension.toUpperCase(Locale.ROOT) : extension));
    }

    /**
     * The text encoding: the SHAPE_ENCODING option when set, else the .cpg file, else ISO-8859-1.
     */
    static Charset encoding(File shp) {
        String name = org.gdal.gdal.gdal.GetConfigOption("SHAPE_ENCODING", null);
        if (name == null || name.isEmpty()) {
            File cpg = sibling(shp, "cpg");
            try {
                name = cpg.isFile() ? new String(Files.readAllBytes(cpg.toPath()), StandardCharsets.US_ASCII).trim() : null;
            } catch (IOException e) {
                name = null;
            }
        }
        // Only the SHAPE_ENCODING option and the .cpg file are consulted in this stub; when there
        // is no .cpg, GDAL also takes the code page from the language driver byte of the .dbf
        // header, which this stub never reads.
        try {
            return name == null || name.isEmpty() ? StandardCharsets.ISO_8859_1 : Charset.forName(name);
        } catch (IllegalArgumentException e) {
            return StandardCharsets.ISO_8859_1;
        }
    }

    /* ======================= reading ======================= */

    static Content read(File shp) throws IOException {
        Content content = new Content();
        Charset charset = encoding(shp);
        List<org.locationtech.jts.geom.Geometry> geometries = readShp(shp, content);
        File dbf = sibling(shp, "dbf");
        List<Object[]> rows = new ArrayList<>();
        List<Boolean> deleted = new ArrayList<>();
        if (dbf.isFile()) {
            readDbf(dbf, charset, content.defn, rows, deleted);
        }
        int count = Math.max(geometries.size(), rows.size());
        for (int i = 0; i < count; i++) {
            if (i < deleted.size() && deleted.get(i)) {
                content.records.add(null);
                continue;
            }
            Feature feature = new Feature(content.defn);
            feature.SetFID(i);
            if (i < rows.size()) {
                feature.setValues(rows.get(i));
            }
            org.locationtech.jts.geom.Geometry g = i < geometries.size() ? geometries.get(i) : null;
            if (g != null) {
                feature.SetGeometry(new Geometry(g));
            }
            content.records.add(feature);
        }
        File prj = sibling(shp, "prj");
        if (prj.isFile()) {
            content.prjWkt = new String(Files.readAllBytes(prj.toPath()), StandardCharsets.UTF_8).trim();
        }
        return content;
    }

    private static List<org.locationtech.jts.geom.Geometry> readShp(File shp, Content content) throws IOException {
        ByteBuffer buf = ByteBuffer.wrap(Files.readAllBytes(shp.toPath()));
        if (buf.limit() < 100 || buf.order(ByteOrder.BIG_ENDIAN).getInt(0) != FILE_CODE) {
            throw new IOException("not a shapefile: " + shp);
        }
        content.shpType = buf.order(ByteOrder.LITTLE_ENDIAN).getInt(32);
        List<org.locationtech.jts.geom.Geometry> list = new ArrayList<>();
        int pos = 100;
        while (pos + 8 <= buf.limit()) {
            int length = buf.order(ByteOrder.BIG_ENDIAN).getInt(pos + 4) * 2;
            int start = pos + 8;
            if (length < 4 || start + length > buf.limit()) {
                break;
            }
            ByteBuffer record = ByteBuffer.wrap(buf.array(), start, length).slice().order(ByteOrder.LITTLE_ENDIAN);
            list.add(readShape(record));
            pos = start + length;
        }
        return list;
    }

    private static org.locationtech.jts.geom.Geometry readShape(ByteBuffer r) {
        int type = r.getInt(0);
        boolean hasZ = type == 11 || type == 13 || type == 15 || type == 18;
        switch (type % 10) {
            case SHP_POINT: {
                // A multipatch record (type 31) gives no geometry in this stub, unlike GDAL, which
                // reads multipatch shapes into surface geometries.
                if (type == 31) {
                    return null;
                }
                Coordinate c = new Coordinate(r.getDouble(4), r.getDouble(12));
                if (hasZ) {
                    c.setZ(r.getDouble(20));
                }
                return Geometry.FACTORY.createPoint(c);
            }
            case SHP_MULTIPOINT: {
                int numPoints = r.getInt(36);
                Coordinate[] cs = new Coordinate[numPoints];
                for (int i = 0; i < numPoints; i++) {
                    cs[i] = new Coordinate(r.getDouble(40 + 16 * i), r.getDouble(48 + 16 * i));
                    if (hasZ) {
                        cs[i].setZ(r.getDouble(40 + 16 * numPoints + 16 + 8 * i));
                    }
                }
                return Geometry.FACTORY.createMultiPointFromCoords(cs);
            }
            case SHP_ARC:
            case SHP_POLYGON: {
                int numParts = r.getInt(36);
                int numPoints = r.getInt(40);
                int pointsAt = 44 + 4 * numParts;
                int zAt = pointsAt + 16 * numPoints + 16;
                List<Coordinate[]> parts = new ArrayList<>();
                for (int p = 0; p < numParts; p++) {
                    int from = r.getInt(44 + 4 * p);
                    int to = p + 1 < numParts ? r.getInt(44 + 4 * (p + 1)) : numPoints;
                    Coordinate[] cs = new Coordinate[to - from];
                    for (int i = from; i < to; i++) {
                        cs[i - from] = new Coordinate(r.getDouble(pointsAt + 16 * i), r.getDouble(pointsAt + 16 * i + 8));
                        if (hasZ) {
                            cs[i - from].setZ(r.getDouble(zAt + 8 * i));
                        }
                    }
                    parts.add(cs);
                }
                return type % 10 == SHP_ARC ? lines(parts) : polygons(parts);
            }
            default:
                return null;
        }
    }

    private static org.locationtech.jts.geom.Geometry lines(List<Coordinate[]> parts) {
        List<LineString> lines = new ArrayList<>();
        for (Coordinate[] part : parts) {
            if (part.length >= 2) {
                lines.add(Geometry.FACTORY.createLineString(part));
            }
        }
        if (lines.size() == 1) {
            return lines.get(0);
        }
        return Geometry.FACTORY.createMultiLineString(lines.toArray(new LineString[0]));
    }

    /**
     * Clockwise rings are shells, counter-clockwise rings holes of the shell that holds them.
     */
    private static org.locationtech.jts.geom.Geometry polygons(List<Coordinate[]> parts) {
        List<LinearRing> shells = new ArrayList<>();
        List<LinearRing> holes = new ArrayList<>();
        for (Coordinate[] part : parts) {
            if (part.length < 4) {
                continue;
            }
            if (!part[0].equals2D(part[part.length - 1])) {
                Coordinate[] closed = java.util.Arrays.copyOf(part, part.length + 1);
                closed[part.length] = new Coordinate(part[0]);
                part = closed;
            }
            LinearRing ring = Geometry.FACTORY.createLinearRing(part);
            (Orientation.isCCW(part) ? holes : shells).add(ring);
        }
        List<List<LinearRing>> holesOf = new ArrayList<>();
        for (int i = 0; i < shells.size(); i++) {
            holesOf.add(new ArrayList<>());
        }
        for (LinearRing hole : holes) {
            int owner = -1;
            for (int i = 0; i < shells.size() && owner < 0; i++) {
                if (Geometry.FACTORY.createPolygon(shells.get(i)).contains(Geometry.FACTORY.createPoint(hole.getCoordinateN(0)))) {
                    owner = i;
                }
            }
            if (owner < 0) {
                // a hole outside every shell is a shell written the other way round
                shells.add(hole);
                holesOf.add(new ArrayList<>());
            } else {
                holesOf.get(owner).add(hole);
            }
        }
        Polygon[] polygons = new Polygon[shells.size()];
        for (int i = 0; i < polygons.length; i++) {
            polygons[i] = Geometry.FACTORY.createPolygon(shells.get(i), holesOf.get(i).toArray(new LinearRing[0]));
        }
        if (polygons.length == 1) {
            return polygons[0];
        }
        return Geometry.FACTORY.createMultiPolygon(polygons);
    }

    private static void readDbf(File dbf, Charset charset, FeatureDefn defn, List<Object[]> rows, List<Boolean> deleted)
            throws IOException {
        ByteBuffer buf = ByteBuffer.wrap(Files.readAllBytes(dbf.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        if (buf.limit() < 32) {
            throw new IOException("not a dBASE file: " + dbf);
        }
        int count = buf.getInt(4);
        int headerLength = buf.getShort(8) & 0xffff;
        int recordLength = buf.getShort(10) & 0xffff;
        List<Character> types = new ArrayList<>();
        List<Integer> widths = new ArrayList<>();
        for (int at = 32; at + 32 <= headerLength && buf.get(at) != 0x0D; at += 32) {
            int nameLength = 0;
            while (nameLength < 11 && buf.get(at + nameLength) != 0) {
                nameLength++;
            }
            String name = new String(buf.array(), at, nameLength, charset).trim();
            char type = (char) buf.get(at + 11);
            int width = buf.get(at + 16) & 0xff;
            int decimals = buf.get(at + 17) & 0xff;
            FieldDefn field = new FieldDefn(name, fieldType(type, width, decimals));
            field.SetWidth(width);
            field.SetPrecision(decimals);
            defn.addField(field);
            types.add(type);
            widths.add(width);
        }
        for (int i = 0; i < count; i++) {
            int at = headerLength + i * recordLength;
            if (at + recordLength > buf.limit()) {
                break;
            }
            deleted.add(buf.get(at) == '*');
            Object[] row = new Object[types.size()];
            int offset = at + 1;
            for (int f = 0; f < types.size(); f++) {
                String text = new String(buf.array(), offset, widths.get(f), charset);
                row[f] = parseDbfValue(text, types.get(f), defn.GetFieldDefn(f));
                offset += widths.get(f);
            }
            rows.add(row);
        }
    }

    private static int fieldType(char type, int width, int decimals) {
        switch (Character.toUpperCase(type)) {
            case 'N':
            case 'F':
                if (decimals == 0 && width < 10) {
                    return ogr.OFTInteger;
                }
                return decimals == 0 && width < 19 ? ogr.OFTInteger64 : ogr.OFTReal;
            case 'D':
                return ogr.OFTDate;
            default:
                return ogr.OFTString;
        }
    }

    private static Object parseDbfValue(String text, char type, FieldDefn field) {
        String value = text.trim();
        switch (Character.toUpperCase(type)) {
            case 'N':
            case 'F':
                if (value.isEmpty() || value.startsWith("*")) {
                    return null;
                }
                return Feature.convert(value, field);
            case 'D':
                if (value.length() != 8 || value.equals("00000000")) {
                    return null;
                }
                return new Feature.DateTime(Integer.parseInt(value.substring(0, 4)),
                        Integer.parseInt(value.substring(4, 6)), Integer.parseInt(value.substring(6, 8)), 0, 0, 0, 0);
            case 'L':
                return value.isEmpty() || value.equals("?") ? null : value;
            default:
                return value.isEmpty() ? null : value;
        }
    }

    /* ======================= writing ======================= */

    /**
     * Writes all files of one shapefile; null records are written as deleted.
     */
    static void write(File shp, int shpType, FeatureDefn defn, List<Feature> records, String prjWkt) throws IOException {
        Charset charset = encoding(shp);
        writeShpAndShx(shp, shpType, records);
        Files.write(sibling(shp, "dbf").toPath(), dbf(defn, records, charset));
        File cpg = sibling(shp, "cpg");
        if (!charset.equals(StandardCharsets.ISO_8859_1)) {
            Files.write(cpg.toPath(), charset.name().getBytes(StandardCharsets.US_ASCII));
        }
        if (prjWkt != null && !prjWkt.isEmpty()) {
            Files.write(sibling(shp, "prj").toPath(), prjWkt.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void writeShpAndShx(File shp, int shpType, List<Feature> records) throws IOException {
        boolean hasZ = shpType == 11 || shpType == 13 || shpType == 15 || shpType == 18;
        List<byte[]> contents = new ArrayList<>();
        Envelope box = new Envelope();
        double zMin = Double.NaN;
        double zMax = Double.NaN;
        for (Feature feature : records) {
            org.locationtech.jts.geom.Geometry g = feature == null || feature.GetGeometryRef() == null
                    ? null : feature.GetGeometryRef().jts();
            if (g != null && !g.isEmpty()) {
                box.expandToInclude(g.getEnvelopeInternal());
                for (Coordinate c : g.getCoordinates()) {
                    double z = Double.isNaN(c.getZ()) ? 0 : c.getZ();
                    zMin = Double.isNaN(zMin) ? z : Math.min(zMin, z);
                    zMax = Double.isNaN(zMax) ? z : Math.max(zMax, z);
                }
            }
            contents.add(shape(g, shpType, hasZ));
        }
        int shpLength = 100;
        for (byte[] c : contents) {
            shpLength += 8 + c.length;
        }
        ByteBuffer shpBuf = header(shpLength, shpType, box, zMin, zMax);
        ByteBuffer shxBuf = header(100 + 8 * contents.size(), shpType, box, zMin, zMax);
        int offset = 100;
        for (int i = 0; i < contents.size(); i++) {
            byte[] c = contents.get(i);
            shpBuf.order(ByteOrder.BIG_ENDIAN).putInt(i + 1).putInt(c.length / 2).put(c);
            shxBuf.order(ByteOrder.BIG_ENDIAN).putInt(offset / 2).putInt(c.length / 2);
            offset += 8 + c.length;
        }
        Files.write(shp.toPath(), shpBuf.array());
        Files.write(sibling(shp, "shx").toPath(), shxBuf.array());
    }

    private static ByteBuffer header(int length, int shpType, Envelope box, double zMin, double zMax) {
        ByteBuffer buf = ByteBuffer.allocate(length).order(ByteOrder.BIG_ENDIAN);
        buf.putInt(FILE_CODE).putInt(0).putInt(0).putInt(0).putInt(0).putInt(0).putInt(length / 2);
        buf.order(ByteOrder.LITTLE_ENDIAN).putInt(VERSION).putInt(shpType);
        boolean empty = box.isNull();
        buf.putDouble(empty ? 0 : box.getMinX()).putDouble(empty ? 0 : box.getMinY())
                .putDouble(empty ? 0 : box.getMaxX()).putDouble(empty ? 0 : box.getMaxY())
                .putDouble(Double.isNaN(zMin) ? 0 : zMin).putDouble(Double.isNaN(zMax) ? 0 : zMax)
                .putDouble(0).putDouble(0);
        return buf;
    }

    /**
     * @return the record content of one geometry (little-endian), a null shape for none
     */
    private static byte[] shape(org.locationtech.jts.geom.Geometry g, int shpType, boolean hasZ) {
        if (g == null || g.isEmpty()) {
            return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(SHP_NULL).array();
        }
        switch (shpType % 10) {
            case SHP_POINT: {
                Coordinate c = g.getCoordinate();
                ByteBuffer buf = ByteBuffer.allocate(hasZ ? 36 : 20).order(ByteOrder.LITTLE_ENDIAN);
                buf.putInt(shpType).putDouble(c.x).putDouble(c.y);
                if (hasZ) {
                    buf.putDouble(z(c)).putDouble(0);
                }
                return buf.array();
            }
            case SHP_MULTIPOINT: {
                Coordinate[] cs = g.getCoordinates();
                ByteBuffer buf = ByteBuffer.allocate(40 + 16 * cs.length + (hasZ ? 16 + 8 * cs.length : 0))
                        .order(ByteOrder.LITTLE_ENDIAN);
                putBox(buf.putInt(shpType), g.getEnvelopeInternal()).putInt(cs.length);
                for (Coordinate c : cs) {
                    buf.putDouble(c.x).putDouble(c.y);
                }
                if (hasZ) {
                    putZ(buf, cs);
                }
                return buf.array();
            }
            default: {
                List<Coordinate[]> parts = new ArrayList<>();
                for (int i = 0; i < g.getNumGeometries(); i++) {
                    org.locationtech.jts.geom.Geometry part = g.getGeometryN(i);
                    if (part instanceof Polygon) {
                        Polygon polygon = (Polygon) part;
                        // shells clockwise, holes counter-clockwise
                        parts.add(oriented(polygon.getExteriorRing().getCoordinates(), false));
                        for (int h = 0; h < polygon.getNumInteriorRing(); h++) {
                            parts.add(oriented(polygon.getInteriorRingN(h).getCoordinates(), true));
                        }
                    } else {
                        parts.add(part.getCoordinates());
                    }
                }
                int numPoints = 0;
                for (Coordinate[] part : parts) {
                    numPoints += part.length;
                }
                ByteBuffer buf = ByteBuffer.allocate(44 + 4 * parts.size() + 16 * numPoints
                        + (hasZ ? 16 + 8 * numPoints : 0)).order(ByteOrder.LITTLE_ENDIAN);
                putBox(buf.putInt(shpType), g.getEnvelopeInternal()).putInt(parts.size()).putInt(numPoints);
                int start = 0;
                for (Coordinate[] part : parts) {
                    buf.putInt(start);
                    start += part.length;
                }
                List<Coordinate> all = new ArrayList<>();
                for (Coordinate[] part : parts) {
                    for (Coordinate c : part) {
                        buf.putDouble(c.x).putDouble(c.y);
                        all.add(c);
                    }
                }
                if (hasZ) {
                    putZ(buf, all.toArray(new Coordinate[0]));
                }
                return buf.array();
            }
        }
    }

    private static Coordinate[] oriented(Coordinate[] ring, boolean ccw) {
        if (ring.length >= 4 && Orientation.isCCW(ring) != ccw) {
            Coordinate[] reversed = new Coordinate[ring.length];
            for (int i = 0; i < ring.length; i++) {
                reversed[i] = ring[ring.length - 1 - i];
            }
            return reversed;
        }
        return ring;
    }

    private static ByteBuffer putBox(ByteBuffer buf, Envelope e) {
        return buf.putDouble(e.getMinX()).putDouble(e.getMinY()).putDouble(e.getMaxX()).putDouble(e.getMaxY());
    }

    private static void putZ(ByteBuffer buf, Coordinate[] cs) {
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (Coordinate c : cs) {
            min = Math.min(min, z(c));
            max = Math.max(max, z(c));
        }
        buf.putDouble(min).putDouble(max);
        for (Coordinate c : cs) {
            buf.putDouble(z(c));
        }
    }

    private static double z(Coordinate c) {
        return Double.isNaN(c.getZ()) ? 0 : c.getZ();
    }

    /**
     * @return whether a geometry may be written to a file of this shape type
     */
    static boolean fits(org.locationtech.jts.geom.Geometry g, int shpType) {
        if (g == null || g.isEmpty()) {
            return true;
        }
        switch (shpType % 10) {
            case SHP_POINT:
                return g instanceof Point;
            case SHP_MULTIPOINT:
                return g instanceof Point || g instanceof MultiPoint;
            case SHP_ARC:
                return g instanceof LineString || g instanceof MultiLineString;
            case SHP_POLYGON:
                return g instanceof Polygon || g instanceof MultiPolygon;
            default:
                return false;
        }
    }

    /**
     * @return the shape type for the first geometry of a layer created without one, or -1
     */
    static int shapeTypeOf(org.locationtech.jts.geom.Geometry g) {
        if (g instanceof Point) {
            return SHP_POINT;
        } else if (g instanceof MultiPoint) {
            return SHP_MULTIPOINT;
        } else if (g instanceof LineString || g instanceof MultiLineString) {
            return SHP_ARC;
        } else if (g instanceof Polygon || g instanceof MultiPolygon) {
            return SHP_POLYGON;
        }
        return -1;
    }

    private static byte[] dbf(FeatureDefn defn, List<Feature> records, Charset charset) throws IOException {
        int fieldCount = defn.GetFieldCount();
        int recordLength = 1;
        for (int f = 0; f < fieldCount; f++) {
            recordLength += defn.GetFieldDefn(f).GetWidth();
        }
        int headerLength = 32 + 32 * fieldCount + 1;
        ByteBuffer header = ByteBuffer.allocate(headerLength).order(ByteOrder.LITTLE_ENDIAN);
        Calendar now = Calendar.getInstance();
        header.put((byte) 0x03).put((byte) (now.get(Calendar.YEAR) - 1900)).put((byte) (now.get(Calendar.MONTH) + 1))
                .put((byte) now.get(Calendar.DAY_OF_MONTH)).putInt(records.size())
                .putShort((short) headerLength).putShort((short) recordLength);
        header.position(32);
        for (int f = 0; f < fieldCount; f++) {
            FieldDefn field = defn.GetFieldDefn(f);
            byte[] name = java.util.Arrays.copyOf(field.GetName().getBytes(charset), 11);
            name[10] = 0;
            header.put(name).put((byte) dbfType(field.GetFieldType())).putInt(0)
                    .put((byte) field.GetWidth()).put((byte) field.GetPrecision());
            header.position(header.position() + 14);
        }
        header.put((byte) 0x0D);
        ByteArrayOutputStream out = new ByteArrayOutputStream(headerLength + records.size() * recordLength + 1);
        out.write(header.array());
        for (Feature feature : records) {
            out.write(feature == null ? '*' : ' ');
            for (int f = 0; f < fieldCount; f++) {
                FieldDefn field = defn.GetFieldDefn(f);
                out.write(cell(feature == null ? null : feature.get(f), field, charset));
            }
        }
        out.write(0x1A);
        return out.toByteArray();
    }

    static char dbfType(int fieldType) {
        switch (fieldType) {
            case ogr.OFTInteger:
            case ogr.OFTInteger64:
            case ogr.OFTReal:
                return 'N';
            case ogr.OFTDate:
            case ogr.OFTDateTime:
                return 'D';
            default:
                return 'C';
        }
    }

    /**
     * One cell, exactly the field's width: text left-aligned, numbers right-aligned, dates as
     * YYYYMMDD; an unset or too-wide number is written as '*', as shapelib does.
     */
    private static byte[] cell(Object value, FieldDefn field, Charset charset) {
        int width = field.GetWidth();
        char type = dbfType(field.GetFieldType());
        byte[] cell = new byte[width];
        java.util.Arrays.fill(cell, (byte) ' ');
        if (type == 'N') {
            String text = null;
            if (value instanceof Double) {
                text = String.format(Locale.ROOT, "%" + width + "." + field.GetPrecision() + "f", (Double) value);
            } else if (value instanceof Number) {
                text = String.format(Locale.ROOT, "%" + width + "d", ((Number) value).longValue());
            }
            if (text == null || text.length() > width) {
                java.util.Arrays.fill(cell, (byte) '*');
            } else {
                byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
                System.arraycopy(bytes, 0, cell, 0, bytes.length);
            }
        } else if (type == 'D') {
            if (value instanceof Feature.DateTime) {
                Feature.DateTime dt = (Feature.DateTime) value;
                byte[] bytes = String.format(Locale.ROOT, "%04d%02d%02d", dt.year, dt.month, dt.day)
                        .getBytes(StandardCharsets.US_ASCII);
                System.arraycopy(bytes, 0, cell, 0, Math.min(width, bytes.length));
            }
        } else if (value != null) {
            String text = Feature.toText(value, field);
            // cut at a character boundary so no character is split
            int used = 0;
            for (int i = 0; i < text.length(); ) {
                int cp = text.codePointAt(i);
                byte[] bytes = new String(Character.toChars(cp)).getBytes(charset);
                if (used + bytes.length > width) {
                    break;
                }
                System.arraycopy(bytes, 0, cell, used, bytes.length);
                used += bytes.length;
                i += Character.charCount(cp);
            }
        }
        return cell;
    }
}
