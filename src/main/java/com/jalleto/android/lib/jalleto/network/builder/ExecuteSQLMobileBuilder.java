/*
 * Sends a raw SQL statement with string parameters as an execute request. Serialization and the
 * optional SQL defense come from BaseSQLMobileBuilder.
 */
package com.jalleto.android.lib.jalleto.network.builder;

import com.jalleto.android.lib.jalleto.network.BuilderType;
import com.jalleto.android.lib.jalleto.network.IMobileBuilder;

class ExecuteSQLMobileBuilder extends BaseSQLMobileBuilder implements IMobileBuilder {

    /**
     * 构造方法
     *
     * @param sql
     * @param params
     */
    ExecuteSQLMobileBuilder(String sql, String... params) {
        super(sql, params);
    }

    @Override
    public BuilderType getBuilderType() {
        return BuilderType.SQL_EXECUTE;
    }
}
