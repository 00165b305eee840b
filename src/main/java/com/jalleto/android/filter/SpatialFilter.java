/*
 * Holds the parameters of a spatial query on top of QueryFilter's where clause. These are the
 * geometry to test against, a search distance applied when that geometry is a point, and a
 * SearchType that decides whether features only partly in the polygon still count.
 */
package com.jalleto.android.filter;

import com.jalleto.android.geometry.Geometry;

/**
 * ClassName: SpatialFilter
 * Description:空间查询条件
 */
public class SpatialFilter extends QueryFilter {

    private Geometry geometry;
    /**
     * Defaults to 0.0. It is compared inclusively with distances and also sets the half-size of
     * the candidate box in point searches.
     */
    private double searchDistance;
    /**
     * Defaults to PartIn, so unless Contain is set, lines and polygons that only cross the filter
     * polygon are selected too.
     */
    private SearchType searchMethod = SearchType.PartIn;


    /**
     * 获取几何对象
     *
     * @return 几何对象
     */
    public Geometry getGeometry() {
        return geometry;
    }

    /**
     * 设置几何对象
     *
     * @param geometry 几何对象
     */
    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    /**
     * 获取几何对象搜索距离。
     *
     * @return 搜索距离
     */
    public double getSearchDistance() {
        return searchDistance;
    }

    /**
     * 设置几何对象搜索距离。
     *
     * @param searchDistance 空间对象搜索距离
     */
    public void setSearchDistance(double searchDistance) {
        this.searchDistance = searchDistance;
    }

    public SearchType getSearchMethod() {
        return searchMethod;
    }

    public void setSearchMethod(SearchType searchMethod) {
        this.searchMethod = searchMethod;
    }

    /**
     * PartIn also accepts crossing features; Contain keeps only features with every vertex inside
     * the filter polygon.
     */
    public enum SearchType {
        PartIn, Contain
    }
}
