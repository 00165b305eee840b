package com.jalleto.android.geometry.feature;

import com.jalleto.android.geometry.Envelope;
import com.jalleto.android.geometry.Geometry;

import org.garret.perst.Persistent;

/** 
 * 类Feature定义特征类
 */
public class Feature extends Persistent{
	private Field[] fields; //特征属性集合
	/**
	 * 构造函数
	 */
	public Feature(){
		
	}
	/** 
	 * 构造函数
	 * @param fieldNum 特征属性个数
	 */
	public Feature(int fieldNum){
	     fields=new Field[fieldNum];
	}
	/** 
	 * 获取特征属性
	 * @param FieldOrder 特征名称在数组中的顺序号
	 * @return 特征属性
	 */
	public Field getField(int FieldOrder){
		return fields[FieldOrder];
	}
	/** 
	 * 获取特征属性
	 * @param FieldName 特征名称
	 * @return 返回特征属性 
	 */
	public Field getField(String FieldName)throws NoSuchFieldException{
		Field field = null;
		for(int i=0;i<fields.length;i++){
			if (fields[i].getName().equalsIgnoreCase(FieldName)){
				field = fields[i];
				break;
			}
		}
		// field stays null when no field name matches.
		if (field == null) {
			throw new NoSuchFieldException("No such field: " + FieldName);
		}
		return field;
	}
	/** 
	 * 获取特征属性的集合
	 * @return 特征属性的集合
	 */
	public Field[] getFields(){
		return fields;
	}
	/** 
	 * 赋值特征属性的集合
	 * @param fields 特征属性的集合
	 */
	public void setFields(Field[] fields){
        this.fields=fields;
	}
	/** 
	 * 获取特征属性的个数
	 * @return 特征属性的个数
	 */
	public int getFieldsCount(){
		// Throws if fields was never set, as with the no-argument constructor.
		return fields.length;
	}
	/** 
	 * 获取特征的ID
	 * @return 特征的ID
	 */
	public int getFeatureID(){
		// Field 0 is expected to hold an Integer; any other type throws ClassCastException.
		return ((Integer) fields[0].getValue()).intValue();
	}
	/** 
	 * 获取特征的图形
	 * @return 特征图形
	 */
	public Geometry getGeometry(){
		// Field 1 is expected to hold the geometry.
		return (Geometry) fields[1].getValue();
	}
	/** 
	 * 获取特征的外包矩形
	 * @return 特征外包矩形
	 */
	public Envelope getEnvelope(){
		return getGeometry().getEnvelope();
	}
}
