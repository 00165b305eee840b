package com.jalleto.android.core.esri.layer;

/**
 * <pre>
 *     desc   : Map Creator
 * </pre>
 */
public abstract class BaseThirdMapCreator {

    protected abstract IThirdMapInfo getMapInfo();

    /**
     * create Map
     *
     * @return Map
     */
    public ThirdMapLayer create() {
        // Each call builds a new layer around a fresh map info from getMapInfo, so one creator can
        // produce several independent layers.
        return new ThirdMapLayer(getMapInfo());
    }
}
