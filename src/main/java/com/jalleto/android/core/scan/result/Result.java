package com.jalleto.android.core.scan.result;

import java.io.Serializable;

/**
 * <p>@文件描述：结果集父类</p>
 */
class Result implements Serializable {
}
