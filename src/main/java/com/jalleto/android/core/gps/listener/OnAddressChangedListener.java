package com.jalleto.android.core.gps.listener;

import com.jalleto.android.core.gps.bean.AddressInfo;

/**
 * 地址变化监听
 */

public interface OnAddressChangedListener {
    /**
     * 地址变化事件
     * @param address 地址信息
     */
    void addressChanged(AddressInfo address);
}
