/*
 * Result of one feature query, carrying feature ID, geometry, attributes and objtype, and bound to
 * the QueryDataModel that produced it. Setters are package-private, so only the query models in
 * this package fill it in. getGeometry and getAttrMap load any value left unset from that model by
 * feature ID on first use and keep it. Spatial queries usually set the geometry, and condition
 * queries usually set the attributes.
 */
package com.jalleto.android.core.esri.query;

import com.esri.arcgisruntime.geometry.Geometry;

import java.io.Serializable;
import java.util.Map;

/**
 * 描述：快速查询结果
 */
public class QueryResultInfo implements Serializable {
    /**
     * 空间要素ID
     */
    private String featid;
    /**
     * 空间要素的几何图形
     */
    private Geometry geometry;
    /**
     * 空间要素的属性表内容，key属性名称，value属性值
     */
    private Map<String, Object> attrMap;
    /**
     * 空间要素的类型标识
     */
    private String objtype;
    /**
     * 关联数据模型
     */
     private QueryDataModel queryDataModel;

     /**
      * The model may be null, but then getAttrMap and getGeometry can only return values that were
      * set beforehand.
      */
     QueryResultInfo(QueryDataModel queryDataModel){
        this.queryDataModel = queryDataModel;
    }

    public String getModelName(){
         // Returns null when no model is bound instead of failing.
         return queryDataModel==null?null:queryDataModel.getModelName();
    }

    /**
     * @return 返回要素的ID
     */
    public String getFeatid() {
        return featid;
    }

    void setFeatid(String featid) {
        this.featid = featid;
    }

    /**
     * @return 返回objtype
     */
    public String getObjtype() {
        return objtype;
    }

    void setObjtype(String objtype) {
        this.objtype = objtype;
    }

    /**
     * 返回对应的属性，未设置时按要素ID从数据模型中查询
     *
     * @return 属性map，key为字段名称，value为字段内容
     */
    public Map<String, Object> getAttrMap() {
        // A null answer, such as no attribute database or no matching row, is not kept, so each
        // later call queries the model again.
        if(attrMap == null){
            attrMap = queryDataModel.queryAttributeByFeatid(featid);
        }
        return attrMap;
    }

    void setAttrMap(Map<String, Object> attrMap) {
        this.attrMap = attrMap;
    }

    /**
     * 返回当前要素的geometry，未设置时按要素ID从数据模型中查询
     *
     * @return geometry对象
     */
    public Geometry getGeometry() {
        // As with attributes, a null geometry from the model is retried on every call rather than
        // cached.
        if(geometry == null){
            geometry = queryDataModel.queryGeometryByFeatid(featid);
        }
        return geometry;
    }

    void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

}
