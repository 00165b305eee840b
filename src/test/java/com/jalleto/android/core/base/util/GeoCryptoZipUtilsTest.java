/*
 * Plain JUnit checks, with no Android runtime, of four utilities: reversing the GCJ-02 offset back
 * to WGS-84, great-circle distance in metres, password-based encryption to and from a hex string,
 * and unzipping into a folder. Each test stands alone, and only the unzip test touches the file
 * system.
 */
package com.jalleto.android.core.base.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalleto.android.core.base.coord.latlng.LatLngInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * GCJ-02纠偏、经纬度距离、PBE加解密与解压
 */
public class GeoCryptoZipUtilsTest {

    /**
     * Gives each test a fresh directory that JUnit deletes afterwards, so the zip and its output
     * never collide between runs.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void gcj02ToGps84InvertsTheChinaOffsetAndLeavesForeignPointsAlone() {
        // WGS-84 (39.915, 116.404) is published as GCJ-02 (39.91640428150164, 116.41024449916938).
        LatLngInfo wgs = MarsCoordinatesUtils.gcj02ToGps84(39.91640428150164, 116.41024449916938);
        assertEquals(39.915, wgs.getLatitude(), 1e-8);
        assertEquals(116.404, wgs.getLongitude(), 1e-8);

        // A point outside China must come back unchanged, which is why the tolerance below is
        // zero.
        LatLngInfo tokyo = MarsCoordinatesUtils.gcj02ToGps84(35.6895, 139.6917);
        assertEquals(35.6895, tokyo.getLatitude(), 0);
        assertEquals(139.6917, tokyo.getLongitude(), 0);
    }

    /**
     * The latitude-60 figure is cos 60 = 0.5 times 111319.49. Its 1 m tolerance leaves room for
     * the great-circle path being slightly shorter than the arc along the parallel.
     */
    @Test
    public void lonLatDistanceIsGreatCircleMetres() {
        // One degree along a meridian: 6378137 * PI / 180.
        assertEquals(111319.49, CalculateUtils.getLonLatDistance(120, 30, 120, 31), 0.01);
        // One degree along latitude 60 is half as long.
        assertEquals(55659.75, CalculateUtils.getLonLatDistance(120, 60, 121, 60), 1);
    }

    @Test
    public void pbeHexRoundTripsAndRefusesWrongPasswordOrText() {
        byte[] data = "com.jalleto.android.app.land.zhej,device-1".getBytes(StandardCharsets.UTF_8);
        String hex = EncryptUtils.encryptPBE2HexString(data, "secret".toCharArray());
        // The ciphertext must be hex digits only, so it can be carried as text.
        assertTrue(hex.matches("[0-9a-fA-F]+"));
        assertArrayEquals(data, EncryptUtils.decryptHexStringPBE(hex, "secret".toCharArray()));

        // A wrong password, a string that is not a valid ciphertext, and null all give null rather
        // than an exception.
        assertNull(EncryptUtils.decryptHexStringPBE(hex, "other".toCharArray()));
        assertNull(EncryptUtils.decryptHexStringPBE("abc", "secret".toCharArray()));
        assertNull(EncryptUtils.decryptHexStringPBE(null, "secret".toCharArray()));
    }

    @Test
    public void unzipFileRestoresFoldersAndFiles() throws Exception {
        File zip = tmp.newFile("flag.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Only "flag/" gets a directory entry. "flag/layer/" has none, so the unzip must
            // create missing parent folders itself.
            out.putNextEntry(new ZipEntry("flag/"));
            out.putNextEntry(new ZipEntry("flag/layer/data.txt"));
            out.write("spot".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("readme.txt"));
            out.write("hi".getBytes(StandardCharsets.UTF_8));
        }
        // The destination folder does not exist yet, so unzipFile must also create it.
        File dest = new File(tmp.getRoot(), "out");

        assertTrue(ZipUtils.unzipFile(zip, dest));
        assertEquals("spot", new String(Files.readAllBytes(new File(dest, "flag/layer/data.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("hi", new String(Files.readAllBytes(new File(dest, "readme.txt").toPath()), StandardCharsets.UTF_8));
    }
}
