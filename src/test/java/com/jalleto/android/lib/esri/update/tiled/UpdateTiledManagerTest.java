/*
 * Builds a small compact-cache bundle on disk with the project's writer and an update package of
 * one PNG plus a summery.db table listing two tiles, runs UpdateTiledManager.updateTiled over both
 * folders, then reads the bundle back. The writer leaves its output under names ending in '~', so
 * the test renames the files to their final names before the update runs. The checks cover a
 * replaced tile, an untouched tile, a listed tile with no PNG, and the patched header.
 */
package com.jalleto.android.lib.esri.update.tiled;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jalleto.android.core.base.AppData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * A tile update package (summery.db listing changed tiles, with their PNGs) patches a compact
 * cache (v1) bundle: listed tiles are replaced, the others keep their images.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTiledManagerTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * Different lengths and contents let each read-back assertion tell the tiles apart.
     */
    private static final byte[] TILE_A = {1, 2, 3};
    private static final byte[] TILE_B = {4, 5, 6, 7};
    private static final byte[] TILE_NEW = {9, 9, 9, 9, 9};

    @Test
    public void updatePackageReplacesListedTilesOfTheBundle() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Gives AppData the Robolectric application before any project code below runs.
        AppData.setContext(context);
        // a level-2 bundle of rows 0-1 and columns 0-1, written by the project's writer
        File cache = mFolder.newFolder("Layers");
        File level = new File(cache, "_alllayers/L02");
        level.mkdirs();
        BundleHeader header = new BundleHeader();
        header.setFixedValue1(new byte[8]);
        header.setFixedValue2(new byte[4]);
        header.setFixedValue3(new byte[12]);
        // The header and index parts are zero-filled buffers; the index content holds 128 × 128
        // slots of 5 bytes, 81920 bytes in all.
        header.setEmptyData(new byte[65536]);
        // Row end 1 and column end 1 make the bundle cover the 2 × 2 tiles written below.
        header.setRowEnd(1);
        header.setColumnEnd(1);
        BundlxInfo index = new BundlxInfo();
        index.setStart(new byte[16]);
        index.setContent(new byte[128 * 128 * 5]);
        index.setEnd(new byte[16]);
        FileWriteHelper writer = new Esri1FileWriteHelper(level, "R0000C0000");
        writer.writeImage(index, 0, 0, TILE_A);
        // A null image writes an empty slot, so tiles (0,1) and (1,1) start without an image.
        writer.writeImage(index, 0, 1, null);
        writer.writeImage(index, 1, 0, TILE_B);
        writer.writeImage(index, 1, 1, null);
        // Header and index are written only after all four tiles, and the writer is closed before
        // the files are renamed.
        writer.writeStartEnd(header, index);
        writer.close();
        // Drops the trailing '~' so the files carry the names the reader below opens for
        // "R0000C0000".
        new File(level, "R0000C0000.bundle~").renameTo(new File(level, "R0000C0000.bundle"));
        new File(level, "R0000C0000.bundlx~").renameTo(new File(level, "R0000C0000.bundlx"));

        // the package: tile row 1 column 0 changed; row 0 column 1 is listed without an image
        File pack = mFolder.newFolder("pack");
        new File(pack, "L02").mkdirs();
        // The image is named row x column inside the level folder, matching IMAGE '1x0' in the
        // table.
        try (FileOutputStream out = new FileOutputStream(new File(pack, "L02/1x0.png"))) {
            out.write(TILE_NEW);
        }
        SQLiteDatabase summery = SQLiteDatabase.openOrCreateDatabase(new File(pack, "summery.db"), null);
        // ROW and COLUMN are quoted because COLUMN is an SQLite keyword.
        summery.execSQL("CREATE TABLE T_TILE_IMAGE_INFO (IMAGE TEXT, BUNDLE TEXT, LEVEL INTEGER, \"ROW\" INTEGER, \"COLUMN\" INTEGER)");
        // The second row lists tile (0,1), but no 0x1.png is written, so the package has no image
        // for it.
        summery.execSQL("INSERT INTO T_TILE_IMAGE_INFO VALUES ('1x0', 'R0000C0000', 2, 1, 0), ('0x1', 'R0000C0000', 2, 0, 1)");
        summery.close();

        UpdateTiledManager.updateTiled(context, cache, pack);

        FileReaderHelper reader = new Esri1FileReaderHelper(level, "R0000C0000");
        assertArrayEquals(TILE_NEW, reader.readImage(1, 0));
        assertArrayEquals(TILE_A, reader.readImage(0, 0));
        // Tile (0,1) was empty before and its PNG is missing, so it stays empty after the update.
        assertNull(reader.readImage(0, 1));
        BundleHeader patched = reader.readBundleHeader();
        assertEquals(2 * 4, patched.getNonEmptyCount());
        assertEquals(1, patched.getColumnEnd());
        reader.close();
    }
}
