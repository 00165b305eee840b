package com.jalleto.android.core.esri.layer.wmts;

import com.esri.arcgisruntime.data.TileKey;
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
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * A WMTS service on the tianditu CGCS2000 grid, served on 127.0.0.1: the tile request and the
 * tile scheme the layer reports.
 */
@RunWith(RobolectricTestRunner.class)
public class WmtsTdtMapLayerTest {
    /**
     * Arbitrary payload the stub returns for every request; the test only compares the layer's
     * tile bytes with it.
     */
    private static final byte[] TILE = {(byte) 0x89, 'P', 'N', 'G', 9, 8, 7};

    private HttpServer mServer;
    /**
     * Written by the server's handler threads and read by the test thread, hence a concurrent
     * list.
     */
    private final List<String> mQueries = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppData.setContext(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port, which the layer URL then reads back from
        // getAddress.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            mQueries.add(exchange.getRequestURI().getQuery());
            // The declared length matches the body exactly, so the client reads the whole tile and
            // the response ends cleanly.
            exchange.sendResponseHeaders(200, TILE.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(TILE);
            }
        });
        mServer.start();
    }

    @After
    public void tearDown() {
        // A zero delay frees the port at once, without waiting for open exchanges.
        mServer.stop(0);
    }

    @Test
    public void requestsTileByMatrixRowAndColumnOnTheCgcs2000Grid() {
        WmtsTdtMapLayer layer = new WmtsTdtMapLayer("http://127.0.0.1:" + mServer.getAddress().getPort() + "/vec_c/wmts");

        assertArrayEquals(TILE, layer.getTile(new TileKey(5, 26, 6)));
        // TileKey takes level, column, row, so (5, 26, 6) must come out as TILEMATRIX=5,
        // TILEROW=6, TILECOL=26, and nothing else may be in the query.
        assertEquals("REQUEST=GetTile&TILEMATRIX=5&TILEROW=6&TILECOL=26", mQueries.get(0));

        // tianditu's "c" grid: 0.703125 degree per pixel at matrix 1, i.e. 1:295829355 at 96 dpi
        assertEquals(4490, layer.getTileInfo().getSpatialReference().getWkid());
        // With the scale halving per matrix, twice the matrix-1 scale is one level coarser. The
        // minimum scale is the matrix-1 scale halved 17 more times, which is matrix 18.
        assertEquals(2 * 2.958293554545656E8, layer.getMaxScale(), 1);
        assertEquals(2.958293554545656E8 / Math.pow(2, 17), layer.getMinScale(), 1e-3);
        // Only the east and south edges are checked: the extent reaches 180 degrees east and 90
        // degrees south.
        assertEquals(180, layer.getFullExtent().getXMax(), 0);
        assertEquals(-90, layer.getFullExtent().getYMin(), 0);

        // an unreachable service leaves the tile blank
        assertNull(new WmtsTdtMapLayer("http://127.0.0.1:1/vec_c/wmts").getTile(new TileKey(5, 26, 6)));
    }
}
