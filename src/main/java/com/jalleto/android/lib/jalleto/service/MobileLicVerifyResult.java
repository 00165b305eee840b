/*
 * Carries the result of an offline license check across a Binder as a Parcelable, holding a
 * message and a success flag. writeToParcel writes the message and then one byte, and the private
 * Parcel constructor reads them back in the same order. CREATOR uses that constructor to rebuild
 * instances on the receiving side.
 */
package com.jalleto.android.lib.jalleto.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ClassName: MobileLicVerifyResult
 * Description:离线授权验证结果（验证服务与界面之间通过Binder传递）
 */
public class MobileLicVerifyResult implements Parcelable {
    private String message;//结果信息，成功时为空字符串
    private boolean success;//是否验证通过

    /**
     * 构造函数
     *
     * @param message 结果信息
     * @param success 是否验证通过
     */
    public MobileLicVerifyResult(String message, boolean success) {
        this.message = message;
        this.success = success;
    }

    /**
     * 获取对象
     *
     * @param in 输入流
     */
    private MobileLicVerifyResult(Parcel in) {
        // Read in the order writeToParcel writes.
        this.message = in.readString();
        // Any nonzero byte reads as true, while writeToParcel only ever writes 1 or 0.
        this.success = in.readByte() != 0;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.message);
        // The flag is written as one byte to match readByte; changing the order or the type here
        // without changing the Parcel constructor breaks decoding.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
    }

    public static final Creator<MobileLicVerifyResult> CREATOR = new Creator<MobileLicVerifyResult>() {
        @Override
        public MobileLicVerifyResult createFromParcel(Parcel source) {
            return new MobileLicVerifyResult(source);
        }

        @Override
        public MobileLicVerifyResult[] newArray(int size) {
            return new MobileLicVerifyResult[size];
        }
    };
}
