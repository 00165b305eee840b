/*
 * Tests that write a small polyline shapefile pair byte by byte into a temporary folder: .shp
 * geometry, plus .dbf attributes in the GBK charset. They read it back with FeatureReader and
 * import it into both a PolylineGeoDatabase and a plain GeoDatabase. The writer produces three
 * records and flags the second row deleted, so every reader and importer must see two features,
 * numbered 1 and 3. An overload takes the text field's name, so a non-ASCII column name can be
 * tested.
 */
package com.jalleto.android.shapefile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalleto.android.data.MapDataSet;
import com.jalleto.android.data.MapDataSet2;
import com.jalleto.android.geoDatabase.GeoDatabase;
import com.jalleto.android.geoDatabase.PolylineGeoDatabase;
import com.jalleto.android.geometry.Polyline;
import com.jalleto.android.geometry.feature.Feature;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

public class FeatureReaderTest {
    /**
     * Field names and text values are both encoded with this charset, so the .dbf bytes depend on
     * it.
     */
    private static final Charset GBK = Charset.forName("GBK");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Copies value into a field of exactly length bytes and fills the tail with spaces, as
     * fixed-width .dbf fields need. "宜山路" is 6 bytes in GBK, so it gets 4 trailing spaces in a
     * 10-byte field. The value must not be longer than length, or Arrays.fill throws for the
     * reversed range.
     */
    private static byte[] pad(byte[] value, int length) {
        byte[] out = Arrays.copyOf(value, length);
        Arrays.fill(out, value.length, length, (byte) ' ');
        return out;
    }

    /** Polyline shapefile with fields ID N(4), NAME C(10), HEIGHT N(6,2) in GBK; record 2 is deleted. */
    private String writeShapefile() throws Exception {
        return writeShapefile("NAME");
    }

    private String writeShapefile(String nameField) throws Exception {
        // Vertex lists of the three polylines; the third has three points and reaches x = 40,
        // which the read test checks through the envelope.
        double[][][] lines = {{{0, 0}, {10, 10}}, {{5, 5}, {6, 6}}, {{20, 0}, {30, 5}, {40, 0}}};
        // Attribute rows in field order ID, name, HEIGHT; row index 1 is written with the deletion
        // flag further down.
        String[][] rows = {{"1", "宜山路", "1.50"}, {"2", "gone", "9.00"}, {"3", "Main", "2.25"}};
        ByteArrayOutputStream records = new ByteArrayOutputStream();
        for (int i = 0; i < lines.length; i++) {
            // Record content in bytes: shape type 4, bounding box 32, part and point counts 8, one
            // part start 4, and 16 per point. For two points that is 4+32+8+4+32 = 80.
            int content = 4 + 32 + 8 + 4 + 16 * lines[i].length;
            ByteBuffer r = ByteBuffer.allocate(8 + content);
            // The record header is big-endian: 1-based record number and content length in 16-bit
            // words. The buffer then switches to little-endian for shape type 3 and everything
            // after it.
            r.putInt(i + 1).putInt(content / 2).order(ByteOrder.LITTLE_ENDIAN).putInt(3);
            // Skips the bounding box, leaving it as zeros.
            r.position(r.position() + 32);
            // One part, the point count, and that part's start index 0.
            r.putInt(1).putInt(lines[i].length).putInt(0);
            for (double[] xy : lines[i]) {
                r.putDouble(xy[0]).putDouble(xy[1]);
            }
            records.write(r.array());
        }
        ByteBuffer shp = ByteBuffer.allocate(100 + records.size());
        // Absolute puts while still big-endian: file code 9994 at 0 and total file length in
        // 16-bit words at 24. The order switch on the next line applies only to the version and
        // shape type written after it.
        shp.putInt(0, 9994).putInt(24, shp.capacity() / 2);
        shp.order(ByteOrder.LITTLE_ENDIAN).putInt(28, 1000).putInt(32, 3);
        // Records follow the 100-byte header.
        shp.position(100);
        shp.put(records.toByteArray());
        File dir = tmp.getRoot();
        Files.write(new File(dir, "roads.shp").toPath(), shp.array());

        // The header is 32 bytes, plus three 32-byte field descriptors and a terminator byte:
        // 32+96+1 = 129. Each row is a deletion flag plus 4+10+6 = 21 bytes, and one extra byte
        // holds the end marker.
        ByteBuffer dbf = ByteBuffer.allocate(129 + 21 * rows.length + 1).order(ByteOrder.LITTLE_ENDIAN);
        // Version byte, then record count, header length 129 and record length 21, all
        // little-endian.
        dbf.put(0, (byte) 3).putInt(4, rows.length).putShort(8, (short) 129).putShort(10, (short) 21).put(29, (byte) 0x4D);
        String[] names = {"ID", nameField, "HEIGHT"};
        char[] types = {'N', 'C', 'N'};
        int[] lengths = {4, 10, 6};
        for (int f = 0; f < 3; f++) {
            // Each descriptor starts at 32 + 32*f, with the name from its start, the type at
            // offset 11 and the length at offset 16. The buffer is zero-filled, so the name ends
            // with zero bytes; "名称" takes 4 of its 11 bytes in GBK.
            dbf.position(32 + 32 * f);
            dbf.put(names[f].getBytes(GBK));
            dbf.put(32 + 32 * f + 11, (byte) types[f]).put(32 + 32 * f + 16, (byte) lengths[f]);
        }
        // Offset 17 of the third descriptor gives HEIGHT two decimal places, so "1.50" reads as
        // 1.5.
        dbf.put(32 + 32 * 2 + 17, (byte) 2);
        // Byte 128 is the last header byte and holds the 0x0D terminator, so rows begin at 129 as
        // the header declares.
        dbf.position(128);
        dbf.put((byte) 0x0D);
        for (int i = 0; i < rows.length; i++) {
            // '*' marks row index 1 (ID 2) as deleted; the other rows start with a space.
            dbf.put((byte) (i == 1 ? '*' : ' '));
            for (int f = 0; f < 3; f++) {
                dbf.put(pad(rows[i][f].getBytes(GBK), lengths[f]));
            }
        }
        dbf.put((byte) 0x1A);
        Files.write(new File(dir, "roads.dbf").toPath(), dbf.array());
        // Only the .shp path is handed out, yet the tests read attributes, so the .dbf must be
        // found beside it under the same base name.
        return new File(dir, "roads.shp").getPath();
    }

    @Test
    public void readsShapesAndAttributesSkippingDeletedRecords() throws Exception {
        FeatureReader reader = new FeatureReader(writeShapefile());
        ArrayList<Feature> features = new ArrayList<>();
        while (reader.hasNext()) {
            features.add(reader.next());
        }
        // Three records were written, but the deleted one leaves only features 1 and 3. Feature
        // IDs follow record numbers, not list positions.
        assertEquals(2, features.size());
        Feature first = features.get(0);
        assertEquals(1, first.getFeatureID());
        assertEquals(Integer.valueOf(1), first.getField("ID").getValue());
        assertEquals("宜山路", first.getField("NAME").getValue());
        // HEIGHT comes back as the Double 1.5 from "1.50" with two decimals, while ID comes back
        // as an Integer.
        assertEquals(1.5, first.getField("HEIGHT").getValue());
        Polyline line = (Polyline) features.get(1).getGeometry();
        assertEquals(3, features.get(1).getFeatureID());
        assertEquals(3, line.getPointCount());
        // The max X of 40 comes from the third line's last vertex.
        assertEquals(40f, line.getEnvelope().getMaxX(), 0f);
        assertFalse(reader.hasNext());
    }

    @Test
    public void readsChineseFieldNamesInTheFileCharset() throws Exception {
        // The text column is named 名称 in GBK, so the header names must be decoded in the same
        // charset as the values for this lookup to work.
        FeatureReader reader = new FeatureReader(writeShapefile("名称"));
        assertTrue(reader.hasNext());
        assertEquals("宜山路", reader.next().getField("名称").getValue());
    }

    @Test
    public void importsShapefileIntoBothDatabaseKinds() throws Exception {
        String shp = writeShapefile();
        PolylineGeoDatabase lines = new PolylineGeoDatabase(new File(tmp.getRoot(), "lines.dbs").getPath(), 1024);
        lines.open();
        // ID is the id field and NAME the tag; the deleted row is skipped, so 2 rows come in, and
        // the tag can then be searched by its text.
        assertEquals(2, lines.convertFromShapefile(shp, "ID", "NAME"));
        MapDataSet2<Polyline> lineSet = new MapDataSet2<>();
        lineSet.connectGDB(lines);
        ArrayList<Polyline> found = lineSet.fetch("tag", "宜山路");
        assertEquals(1, found.size());
        assertEquals("1", found.get(0).getId());
        lines.close();

        GeoDatabase table = new GeoDatabase(new File(tmp.getRoot(), "table.dbs").getPath(), 1024);
        table.open();
        assertEquals(2, table.convertFromShapefile(shp));
        MapDataSet tableSet = new MapDataSet();
        tableSet.connectGDB(table);
        // The plain database keeps every attribute column, so a numeric HEIGHT value finds the row
        // whose NAME is Main.
        ArrayList<Feature> byHeight = tableSet.fetch("HEIGHT", 2.25);
        assertEquals(1, byHeight.size());
        assertEquals("Main", byHeight.get(0).getField("NAME").getValue());
        // The deleted row's name finds nothing, showing it was never imported.
        assertTrue(tableSet.fetch("NAME", "gone").isEmpty());
        table.close();
    }

    @Test
    public void failedImportReportsNothingImported() throws Exception {
        String shp = writeShapefile();
        PolylineGeoDatabase lines = new PolylineGeoDatabase(new File(tmp.getRoot(), "lines.dbs").getPath(), 1024);
        lines.open();
        // the tag field "HEIGHT" holds numbers, not text, so the first row fails
        assertEquals(0, lines.convertFromShapefile(shp, "ID", "HEIGHT"));
        // Besides returning 0, the failed import must leave no rows behind.
        assertTrue(lines.isEmpty());
        lines.close();
    }
}
