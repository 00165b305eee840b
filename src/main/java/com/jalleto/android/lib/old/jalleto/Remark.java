/*
 * Holds only a fixed notice string, which getDescription returns unchanged.
 */
package com.jalleto.android.lib.old.jalleto;

/**
 * Description: 本包是为了满足从旧版studio框架上搬迁过来的项目，随着时间的推移，此包会逐渐被删除
 */

public class Remark {
    public String getDescription(){
        return "此old包是为了满足从旧版studio框架上搬迁过来的项目，随着时间的推移，此包会" +
                "逐渐被删除";
    }
}
