package com.jalleto.android.filter;

/**
 * ClassName: Filter
 * Description: 查询条件
 */
public interface Filter {

}
