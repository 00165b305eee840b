/*
 * Robolectric tests of the Search that MapView.Companion.getSearch builds from the test config
 * database and the LandServer's URL prefix. The server starts in setUp and stops in tearDown.
 * setUp clears the search history first, so keywords from earlier tests cannot show up in the
 * history asserts. titles() turns each result's title CharSequence into a plain String with
 * toString, which drops any highlight styling. The last test checks AmapSearchData alone, without
 * the server.
 */
package com.jalleto.android.gt.gmap.esri.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalleto.android.core.base.AppData;
import com.jalleto.android.gt.base.map.search.Search;
import com.jalleto.android.gt.base.map.search.SearchData;
import com.jalleto.android.gt.base.map.search.SearchResult;
import com.jalleto.android.gt.base.view.MapView;
import com.jalleto.android.lib.esri.GMapTestConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import landserver.LandServer;

/**
 * The global search the search widget uses: the map server's keyword search on 127.0.0.1 and the
 * config database's quick-locate rows, with the keywords kept as search history.
 */
@RunWith(RobolectricTestRunner.class)
public class GMapEsriSearchTest {
    @Rule
    public TemporaryFolder mUploads = new TemporaryFolder();
    private LandServer mServer;
    /**
     * Built anew in each setUp against that test's server, and shared by the test's searches.
     */
    private Search mSearch;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppData.setContext(context);
        GMapTestConfig.build(context);
        mServer = new LandServer(0, new File("stubs/server/sample-data.json"), mUploads.getRoot()).start();
        mSearch = MapView.Companion.getSearch(GMapTestConfig.dbName,
                mServer.baseUrl().substring(0, mServer.baseUrl().length() - 1));
        mSearch.clearCacheHisData();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private static List<String> titles(SearchResult result) {
        List<String> list = new ArrayList<>();
        for (SearchData data : result.getDataList()) {
            list.add(data.getTitle().toString());
        }
        return list;
    }

    @Test
    public void keywordSearchJoinsServerAndOfflineResultsAndKeepsHistory() throws Exception {
        SearchResult result = mSearch.search("水田", 1);
        // the server's parcel 水田 (with its point), then the offline quick-locate village
        assertEquals(List.of("水田", "水田村"), titles(result));
        // The server result carries x 120.123, and the offline row carries y 5.0.
        assertEquals(120.123, result.getDataList().get(0).getPoint().getX(), 1e-6);
        assertEquals(5.0, result.getDataList().get(1).getPoint().getY(), 1e-9);
        // The result keeps the keyword it was searched with.
        assertEquals("水田", result.getKeyword());

        // offline only: the server is not asked
        mSearch.setSearchType(Search.SearchType.OFFLINE);
        assertEquals(List.of("水田村"), titles(mSearch.search("水田", 1)));
        // " @category" limits the offline rows to that category
        assertTrue(mSearch.search("水田 @道路", 1).getDataList().isEmpty());

        // every keyword searched goes into the history, which the search box filters by part of it
        mSearch.search("果园", 1);
        // Both keywords were searched in this test, so both are in the history.
        assertTrue(mSearch.queryCacheHisData(null).containsAll(List.of("水田", "果园")));
        // Filtering by 果 keeps only 果园 and drops 水田.
        assertEquals(List.of("果园"), mSearch.queryCacheHisData("果"));
        mSearch.clearCacheHisData();
        // Clearing leaves the unfiltered history empty.
        assertTrue(mSearch.queryCacheHisData(null).isEmpty());
    }

    @Test
    public void everyKeywordCharacterIsHighlightedOnceInAmapResults() throws Exception {
        ObjectNode node = (ObjectNode) new ObjectMapper().readTree(
                "{\"id\":\"B1\",\"name\":\"Ring road\",\"address\":\"North gate\",\"location\":\"120.1,30.2\"}");
        // Built from the keyword ro and a JSON node carrying a name, an address and a location.
        AmapSearchData data = new AmapSearchData("ro", node);
        // the markup added for 'r' must not be highlighted again for 'o'
        assertEquals("Ring road", data.getTitle().toString());
        // The content is highlighted the same way and must also keep its text unchanged.
        assertEquals("North gate", data.getContent().toString());
    }
}
