/*
 * Tests build a tree of Region beans from their annotated id and parent-id fields with
 * TreeNodeHelper, then drive BaseTreeAdapter inside a ListView. The helper test checks roots,
 * child order, levels and parent links, and that getExpandedNodeList shows only roots until a node
 * is expanded. The adapter test clicks rows through the ListView, so every toggle goes through the
 * adapter's click handling. The click listener records each click, and the restore callback
 * pre-expands a node before the first display. regions() supplies the shared, unordered input for
 * both tests.
 */
package com.jalleto.android.lib.base.adapter.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tree building from @TreeNodeId/@TreeNodePid (levels, roots, order) and the tree list adapter
 * showing roots plus children of expanded nodes, toggled by item clicks, indented by level.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseTreeAdapterTest {

    /**
     * The annotated fields are private and final, so TreeNodeHelper can only reach them
     * reflectively; City adds none of its own.
     */
    static class Region {
        @TreeNodeId
        private final String code;
        @TreeNodePid
        private final String parentCode;

        Region(String code, String parentCode) {
            this.code = code;
            this.parentCode = parentCode;
        }
    }

    static class City extends Region { // annotated fields inherited
        City(String code, String parentCode) {
            super(code, parentCode);
        }
    }

    private static List<Region> regions() {
        // children may come before their parent; "999" names a missing parent
        return Arrays.asList(new City("330100", "330000"), new Region("330000", null),
                new Region("330102", "330100"), new City("330200", "330000"), new Region("440000", "999"));
    }

    /**
     * Joins each node's code in list order, for example "[330000, 440000]", so one string
     * assertion checks both membership and order.
     */
    private static String codes(List<TreeNode<Region>> nodes) {
        List<String> list = new ArrayList<>();
        for (TreeNode<Region> node : nodes) list.add(node.getObject().code);
        return list.toString();
    }

    @Test
    public void helperBuildsTreeFromAnnotatedIds() {
        TreeNodeHelper<Region> helper = new TreeNodeHelper<>(regions());

        // 440000 names parent 999, which is not in the input, so it becomes a root instead of
        // being dropped; roots keep their input order.
        List<TreeNode<Region>> roots = helper.getTreeNodeList();
        assertEquals("[330000, 440000]", codes(roots));
        TreeNode<Region> province = roots.get(0);
        assertEquals("[330100, 330200]", codes(province.getChildList()));
        // 330102 sits under 330100, which sits under 330000, so with roots at level 0 its level is
        // 2.
        TreeNode<Region> district = province.getChildList().get(0).getChildList().get(0);
        assertEquals("330102", district.getObject().code);
        assertEquals(2, district.getLevel());
        assertTrue(district.isLeaf());
        assertSame(province, district.getParent().getParent());
        assertNull(province.getParent());

        // Only expanded nodes are descended into, so after the expansion the two children are
        // placed right after 330000 and before the next root, 440000.
        assertEquals("collapsed: roots only", "[330000, 440000]", codes(helper.getExpandedNodeList()));
        province.setIsExpanded(true);
        assertEquals("[330000, 330100, 330200, 440000]", codes(helper.getExpandedNodeList()));
    }

    @Test(expected = IllegalArgumentException.class)
    public void beanWithoutAnnotationsIsRefused() {
        // A String has no @TreeNodeId or @TreeNodePid field, so construction throws.
        new TreeNodeHelper<>(Arrays.asList("no tree fields"));
    }

    @Test
    public void adapterShowsExpandedNodesAndTogglesOnClick() {
        Context context = RuntimeEnvironment.getApplication();
        ListView listView = new ListView(context);
        final List<String> clicks = new ArrayList<>();
        // The click listener records code:isLeaf:shown.size(); the sizes asserted below show that
        // shown is the visible list after the click has toggled.
        BaseTreeAdapter<Region> adapter = new BaseTreeAdapter<Region>(listView, regions(),
                (node, shown, isLeaf) -> clicks.add(node.getObject().code + ":" + isLeaf + ":" + shown.size()),
                nodeList -> {
                    // The restore callback runs on the built node list; marking 330100 expanded
                    // changes nothing on screen until its parent is opened.
                    for (TreeNode<Region> node : nodeList) { // restore: 330100 was left open
                        if ("330100".equals(node.getObject().code)) node.setIsExpanded(true);
                    }
                }) {
            @Override
            public View getConvertView(TreeNode<Region> node, int position, View convertView, ViewGroup parent) {
                // Reuses convertView when the ListView hands back a TextView, and otherwise makes
                // a new one.
                TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
                view.setText(node.getObject().code);
                return view;
            }

            @Override
            public float paddingLeftSize() {
                // Indent per level: 330102 at level 2 gets the asserted left padding of 20.
                return 10;
            }
        };
        listView.setAdapter(adapter);
        // Only 330000 and 440000 show, because 330100 is expanded but its parent 330000 is
        // collapsed.
        assertEquals("330100 open but its parent closed", 2, adapter.getCount());

        listView.performItemClick(null, 0, 0); // open the province
        // Opening 330000 shows 330100 and 330200, plus 330102 because 330100 was restored as
        // expanded: 330000, 330100, 330102, 330200, 440000.
        assertEquals(5, adapter.getCount());
        assertEquals("330102", adapter.getItem(2).getObject().code);
        assertEquals(20, adapter.getView(2, null, listView).getPaddingLeft());

        listView.performItemClick(null, 2, 2); // a leaf: nothing changes
        assertEquals(5, adapter.getCount());
        listView.performItemClick(null, 0, 0); // close the province
        assertEquals(2, adapter.getCount());
        assertEquals("[330000:false:5, 330102:true:5, 330000:false:2]", clicks.toString());

        // With null as the second argument the new tree shows only its root "1", collapsed, and
        // the earlier expansion state does not carry over.
        adapter.replaceData(Arrays.asList(new Region("1", null), new Region("2", "1")), null);
        assertEquals(1, adapter.getCount());
        assertFalse(adapter.getItem(0).isExpanded());
    }
}
