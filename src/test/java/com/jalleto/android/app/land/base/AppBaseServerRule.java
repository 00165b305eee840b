package com.jalleto.android.app.land.base;

import com.jalleto.android.app.land.base.bean.ServerConfigInfo;
import com.jalleto.android.app.land.base.bean.ServerItemInfo;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import landserver.LandServer;

/**
 * Starts the server stand-in on a free 127.0.0.1 port and points the app's saved server settings
 * (the way the server settings screen saves them) at it, for every server name the app uses.
 */
public class AppBaseServerRule extends ExternalResource {
    private final TemporaryFolder mUploads = new TemporaryFolder();
    public LandServer server;

    @Override
    protected void before() throws Throwable {
        mUploads.create();
        server = new LandServer(0, new File("stubs/server/sample-data.json"), mUploads.getRoot()).start();
        List<ServerConfigInfo> list = new ArrayList<>();
        for (String name : new String[]{"default", "mobile", "gmap", "survey"}) {
            list.add(config(name, server.port()));
        }
        BaseRequest.Companion.saveServerConfigList(list);
    }

    @Override
    protected void after() {
        server.stop();
        mUploads.delete();
    }

    public static ServerConfigInfo config(String name, int port) {
        return new ServerConfigInfo(name, name, "http://", new ArrayList<>(Arrays.asList(
                new ServerItemInfo("IP地址", "127.0.0.1", ":"),
                new ServerItemInfo("端口", String.valueOf(port), "gmap".equals(name) ? "" : "/"))));
    }
}
