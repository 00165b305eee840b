/*
 * Abstract dictionary source for the select layouts. It holds a dictionary type and a database
 * name, and subclasses supply the option labels and map each label to a code and an alias.
 * BaseValueLayout creates a subclass by reflection, which needs a public no-argument constructor,
 * and then sets both fields. BaseSelectLayout copies the labels from getDictOptions into its own
 * list.
 */
package com.jalleto.android.lib.widget.view;

import java.util.List;

@Deprecated
public abstract class AbstractSelectLayoutDict {

    /**
     * 字典类型
     */
    private String dictType;
    /**
     * 数据库名称，默认为GMobile
     */
    private String databaseName;

    public String getDictType() {
        return dictType;
    }

    public void setDictType(String dictType) {
        this.dictType = dictType;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    /**
     * 获取选项内容
     *
     * @return
     */
    public abstract List<CharSequence> getDictOptions();

    /**
     * 获取选项的值
     *
     * @param option
     * @return
     */
    public abstract CharSequence getOptionCode(CharSequence option);

    /**
     * 获取选项的别名
     *
     * @param option
     * @return
     */
    public abstract CharSequence getOptionAlias(CharSequence option);

}
