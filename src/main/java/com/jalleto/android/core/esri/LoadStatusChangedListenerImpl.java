/*
 * Forwards map load-status events to a shared list of listeners. On LOADED it first asks the
 * MapHelper to create the overlay controllers, then calls mapLoaded on every non-null listener.
 * LOADING, FAILED_TO_LOAD and NOT_LOADED reach only listeners that also implement
 * OnMapLoadStatusChangedListener. The list is held by reference, so entries the owner adds later
 * are seen on the next event.
 */
package com.jalleto.android.core.esri;

import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.LoadStatusChangedEvent;
import com.esri.arcgisruntime.loadable.LoadStatusChangedListener;
import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.core.esri.callback.OnMapLoadStatusChangedListener;
import com.jalleto.android.core.esri.callback.OnMapLoadedListener;

import java.util.List;

final class LoadStatusChangedListenerImpl implements LoadStatusChangedListener {
    private MapHelper mapHelper;
    private List<OnMapLoadedListener> mapLoadedListenerList;

    LoadStatusChangedListenerImpl(MapHelper mapHelper, List<OnMapLoadedListener> mapLoadedListenerList) {
        this.mapHelper = mapHelper;
        this.mapLoadedListenerList = mapLoadedListenerList;
    }

    /**
     * Lets the same instance report against a replacement helper.
     */
    void setMapHelper(MapHelper mapHelper) {
        this.mapHelper = mapHelper;
    }

    @Override
    public void loadStatusChanged(LoadStatusChangedEvent loadStatusChangedEvent) {
        LoadStatus newLoadStatus = loadStatusChangedEvent.getNewLoadStatus();
        if (newLoadStatus == LoadStatus.LOADED) {
            // Runs before any listener is notified, so listeners can rely on the controllers
            // existing.
            mapHelper.getOverlayControllerHelper().create();
        }
        for(OnMapLoadedListener mapLoadedListener:mapLoadedListenerList) {
            if (newLoadStatus == LoadStatus.LOADED) {
                if(mapLoadedListener!=null) mapLoadedListener.mapLoaded();
            } else if (newLoadStatus == LoadStatus.LOADING) {
                if(mapLoadedListener!=null&&mapLoadedListener instanceof OnMapLoadStatusChangedListener)
                    ((OnMapLoadStatusChangedListener)mapLoadedListener).mapLoading();
            } else if (newLoadStatus == LoadStatus.FAILED_TO_LOAD) {
                // The failure is logged inside the loop, so it is logged once per listener, and
                // not at all when the list is empty.
                LogUtils.e("Load", "地图加载失败", mapHelper.getArcGISMap().getLoadError());
                if(mapLoadedListener!=null&&mapLoadedListener instanceof OnMapLoadStatusChangedListener)
                    ((OnMapLoadStatusChangedListener)mapLoadedListener).mapFailedToLoad(mapHelper.getArcGISMap().getLoadError());
            } else if (newLoadStatus == LoadStatus.NOT_LOADED) {
                if(mapLoadedListener!=null&&mapLoadedListener instanceof OnMapLoadStatusChangedListener)
                    ((OnMapLoadStatusChangedListener)mapLoadedListener).mapNotLoaded();
            }
        }
    }
}
