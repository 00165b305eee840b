package com.jalleto.android.core.esri.utils;

import com.esri.arcgisruntime.data.TileKey;
import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.coord.geometry.Envelope;
import com.jalleto.android.core.base.coord.geometry.Point;
import com.jalleto.android.core.base.util.Md5Utils;
import com.jalleto.android.core.esri.cache.CacheTiledUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Tiles of an ArcGIS tile service on 127.0.0.1 are fetched once, kept in the mbtiles cache
 * (cache_tiled.mbtiles) and read back from it; old tiles are purged by date.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheMbtilesArcGISTiledLayerTest {
    /**
     * Arbitrary payload; every fetched or cached tile must equal it byte for byte.
     */
    private static final byte[] TILE = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4};

    private HttpServer mServer;
    /**
     * Filled on the server's threads and read on the test thread, hence a concurrent list.
     */
    private final List<String> mPaths = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppData.setContext(RuntimeEnvironment.getApplication());
        // the cache keeps its DAO (and an earlier test's database file) in a static field
        org.robolectric.util.ReflectionHelpers.setStaticField(CacheTiledUtils.class, "cacheDao", null);
        // An ephemeral port on the loopback address keeps the test off the network and away from
        // fixed-port clashes.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            mPaths.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, TILE.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(TILE);
            }
        });
        mServer.start();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    @Test
    public void fetchesTileOnceAndReadsItBackFromTheCache() throws Exception {
        String url = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/arcgis/rest/services/dlg/MapServer";
        // WKID 4490 with an initial extent inside the full extent. The tile scheme has two levels
        // with origin (-180, 90), and level 1 halves both the resolution and the scale of level 0.
        MapInfo mapInfo = new MapInfo(4490, new Envelope(120.1, 30.1, 120.3, 30.3), new Envelope(120, 30, 121, 31),
                new TileInfo("PNG", 96, 256, 256, new Point(-180, 90),
                        Arrays.asList(new TileLevel(0, 0.703125, 2.958293554545656E8), new TileLevel(1, 0.3515625, 1.479146777272828E8))));
        CacheMbtilesArcGISTiledLayer layer = new CacheMbtilesArcGISTiledLayer(url, mapInfo);
        // The name must be set before tiles are cached, since it is part of the layer id used as
        // the cache key.
        layer.setName("dlg");

        // level 1, column 3, row 2 -> <url>/tile/1/2/3
        assertArrayEquals(TILE, layer.getTile(new TileKey(1, 3, 2)));
        // TileKey is (level, column, row), but the REST path is level/row/column, so (1, 3, 2)
        // becomes tile/1/2/3. The list must hold exactly that one request.
        assertEquals(Arrays.asList("/arcgis/rest/services/dlg/MapServer/tile/1/2/3"), mPaths);

        // the tile is written to the mbtiles cache in the background, under the layer's id
        String layerId = Md5Utils.MD5("dlg_" + url);
        // Polls every 20 ms for up to 10 s, because the write runs off the calling thread.
        long end = System.currentTimeMillis() + 10000;
        while (CacheTiledUtils.readTiled(layerId, 1, 3, 2) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Asserted again after the loop, so a timeout fails here instead of passing silently.
        assertArrayEquals(TILE, CacheTiledUtils.readTiled(layerId, 1, 3, 2));

        // read back from the cache: the server is not asked again
        assertArrayEquals(TILE, layer.getTile(new TileKey(1, 3, 2)));
        // Still one request: the second tile came from the cache.
        assertEquals(1, mPaths.size());

        // tiles cached before the given date are purged
        CacheTiledUtils.clearTiledBeforeDate(new Date(System.currentTimeMillis() - 60000));
        assertArrayEquals(TILE, CacheTiledUtils.readTiled(layerId, 1, 3, 2));
        CacheTiledUtils.clearTiledBeforeDate(new Date(System.currentTimeMillis() + 60000));
        assertNull(CacheTiledUtils.readTiled(layerId, 1, 3, 2));
    }
}
