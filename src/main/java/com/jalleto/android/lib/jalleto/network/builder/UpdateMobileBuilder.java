/*
 * Marks an entity's serialized form as an update request. All field handling comes from
 * BaseObjectMobileBuilder; this class only supplies the type.
 */
package com.jalleto.android.lib.jalleto.network.builder;

import com.jalleto.android.lib.jalleto.network.BuilderType;
import com.jalleto.android.lib.jalleto.network.IMobileBuilder;

class UpdateMobileBuilder extends BaseObjectMobileBuilder implements IMobileBuilder {


    /**
     * 构造方法
     *
     * @param object
     */
    UpdateMobileBuilder(Object object) {
        super(object);
    }

    @Override
    public BuilderType getBuilderType() {
        return BuilderType.UPDATE;
    }
}
