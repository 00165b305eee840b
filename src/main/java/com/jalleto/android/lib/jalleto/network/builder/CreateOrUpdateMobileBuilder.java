/*
 * Marks an entity's serialized form as a create-or-update request. All field handling comes from
 * BaseObjectMobileBuilder; this class only supplies the type.
 */
package com.jalleto.android.lib.jalleto.network.builder;

import com.jalleto.android.lib.jalleto.network.BuilderType;
import com.jalleto.android.lib.jalleto.network.IMobileBuilder;

class CreateOrUpdateMobileBuilder extends BaseObjectMobileBuilder implements IMobileBuilder {

    /**
     * 构造方法
     *
     * @param object
     */
    CreateOrUpdateMobileBuilder(Object object) {
        super(object);
    }

    @Override
    public BuilderType getBuilderType() {
        return BuilderType.CREATE_OR_UPDATE;
    }
}
