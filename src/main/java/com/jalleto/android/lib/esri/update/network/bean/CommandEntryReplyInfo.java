/*
 * Builds the token sent back in reply to an entry request, derived only from the timestamp passed
 * to the constructor.
 */
package com.jalleto.android.lib.esri.update.network.bean;

import com.jalleto.android.core.base.serialize.SerializeUtils;
import com.jalleto.android.core.base.serialize.SerializedField;
import com.jalleto.android.core.base.util.Base64Utils;
import com.jalleto.android.core.base.util.Md5Utils;

import java.io.UnsupportedEncodingException;

/**
 * 流程申请回复包内容
 */
public class CommandEntryReplyInfo {

    @SerializedField(order = 0)
    private String token;

    /**
     * The token is the MD5 of the Base64 text of a fixed prefix plus the timestamp, run through
     * string2Unicode before and after encoding; if the encoding throws, the trace is printed and
     * token stays null.
     */
    public CommandEntryReplyInfo(long timestamp) {
        try {
            // 带前缀的时间戳转 Unicode 字节后做 Base64 编码
            byte[] bytes = SerializeUtils.string2Unicode("TOKEN_SALT_PLACEHOLDER" + timestamp);
            String desStr = new String(Base64Utils.encode(bytes, "UTF-8"));
            // 对编码结果再做 md5 得到 token
            token = Md5Utils.MD5(new String(SerializeUtils.string2Unicode(desStr)));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public String getToken() {
        return token;
    }
}
