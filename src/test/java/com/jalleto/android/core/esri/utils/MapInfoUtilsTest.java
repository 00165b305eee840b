package com.jalleto.android.core.esri.utils;

import android.os.Looper;

import com.jalleto.android.core.base.AppData;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MapInfoUtils reads an ArcGIS REST map service description (spatial reference, extents, tile
 * scheme) from a server on 127.0.0.1 and keeps it in a cache file named by the url.
 */
@RunWith(RobolectricTestRunner.class)
public class MapInfoUtilsTest {
    /**
     * Tiled service description: WKID 4490, initial and full extents, a 256-pixel PNG scheme with
     * origin (-180, 90), and two levels in which level 1 halves level 0's resolution and scale.
     */
    private static final String SERVICE = "{\"spatialReference\":{\"wkid\":4490},"
            + "\"initialExtent\":{\"xmin\":120.1,\"ymin\":30.1,\"xmax\":120.3,\"ymax\":30.3},"
            + "\"fullExtent\":{\"xmin\":120.0,\"ymin\":30.0,\"xmax\":121.0,\"ymax\":31.0},"
            + "\"tileInfo\":{\"rows\":256,\"cols\":256,\"dpi\":96,\"format\":\"PNG\",\"origin\":{\"x\":-180,\"y\":90},"
            + "\"lods\":[{\"level\":0,\"resolution\":0.703125,\"scale\":2.958293554545656E8},"
            + "{\"level\":1,\"resolution\":0.3515625,\"scale\":1.479146777272828E8}]}}";

    private HttpServer mServer;
    /**
     * Counts every request the stub answers, across its handler threads. The cache tests rely on
     * this count.
     */
    private final AtomicInteger mHits = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        AppData.setContext(RuntimeEnvironment.getApplication());
        // The memory cache is static, so it is cleared to keep an earlier test's entries from
        // answering this one.
        MapInfoUtils.clearCacheOnlyMemory();
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            mHits.incrementAndGet();
            // a service without a tile scheme (a dynamic map service) for the "dynamic" path
            String path = exchange.getRequestURI().getPath();
            // The regex removes the whole initialExtent object together with its trailing comma,
            // so the reply stays valid JSON. It works because that object has no nested braces.
            String body = path.contains("dynamic") ? "{\"spatialReference\":{\"wkid\":4490}}"
                    : path.contains("noinitial") ? SERVICE.replaceAll("\"initialExtent\":\\{[^}]*\\},", "") : SERVICE;
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        mServer.start();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    private String url(String path) {
        // The f=json query is part of the URL and therefore of the cache key. The stub ignores it.
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + path + "?f=json";
    }

    /**
     * Returns whatever MapInfo the callback delivered. It polls for up to 10 s, running the main
     * looper each pass in case the callback is posted there, and asserts that the callback fired
     * exactly once.
     */
    private MapInfo query(String url) throws InterruptedException {
        AtomicReference<MapInfo> result = new AtomicReference<>();
        AtomicInteger calls = new AtomicInteger();
        MapInfoUtils.queryMapInfoByUrl(url, mapInfo -> {
            result.set(mapInfo);
            calls.incrementAndGet();
        });
        long end = System.currentTimeMillis() + 10000;
        while (calls.get() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, calls.get());
        return result.get();
    }

    @Test
    public void readsServiceDescriptionAndCachesIt() throws Exception {
        String url = url("/arcgis/rest/services/dlg/MapServer");
        MapInfo mapInfo = query(url);

        assertEquals(4490, mapInfo.getWkid());
        assertEquals(121.0, mapInfo.getFullEnvelope().getMaxx(), 1e-9);
        assertEquals(30.1, mapInfo.getInitEnvelope().getMiny(), 1e-9);
        TileInfo tileInfo = mapInfo.getTileInfo();
        assertEquals("PNG", tileInfo.getFormat());
        assertEquals(256, tileInfo.getRow());
        assertEquals(-180, tileInfo.getOrigin().getX(), 1e-9);
        assertEquals(2, tileInfo.getLods().size());
        assertEquals(0.3515625, tileInfo.getLods().get(1).getResolution(), 1e-12);
        // The largest scale (level 0) becomes the maximum scale and the smallest (level 1) the
        // minimum.
        assertEquals(2.958293554545656E8, mapInfo.getMaxScale(), 1);
        assertEquals(1.479146777272828E8, mapInfo.getMinScale(), 1);
        // The memory map is keyed by the full URL, query string included.
        assertTrue(MapInfoUtils.getMapInfoMap().containsKey(url));

        // the second query, with the memory cache cleared, is answered from the cache file
        MapInfoUtils.clearCacheOnlyMemory();
        MapInfo cached = query(url);
        // One hit in total: after clearing the memory cache, the second result came from the cache
        // file.
        assertEquals(1, mHits.get());
        assertEquals(4490, cached.getWkid());
        assertEquals(0.3515625, cached.getTileInfo().getLods().get(1).getResolution(), 1e-12);
        assertEquals(90, cached.getTileInfo().getOrigin().getY(), 1e-9);
    }

    @Test
    public void serviceWithoutTileSchemeGivesNullAndIsNotCached() throws Exception {
        String url = url("/arcgis/rest/services/dynamic/MapServer");
        assertNull(query(url));
        assertNull(query(url));
        // Two hits, because a null result is never cached and each query goes back to the server.
        assertEquals(2, mHits.get());
        assertFalse(MapInfoUtils.getMapInfoMap().containsKey(url));
    }

    @Test
    public void serviceWithoutInitialExtentIsStillRead() throws Exception {
        // The parser must tolerate the missing initialExtent object and still read the other
        // fields.
        MapInfo mapInfo = query(url("/arcgis/rest/services/noinitial/MapServer"));
        assertEquals(4490, mapInfo.getWkid());
        assertEquals(121.0, mapInfo.getFullEnvelope().getMaxx(), 1e-9);
        assertEquals(2, mapInfo.getTileInfo().getLods().size());
    }
}
