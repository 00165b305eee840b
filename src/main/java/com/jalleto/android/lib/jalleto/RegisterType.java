/*
 * The three registration modes that GActivity branches on, each tagged with a lowercase string so
 * a mode can be looked up by name.
 */
package com.jalleto.android.lib.jalleto;

/**
 * 注册方式
 */
public enum RegisterType {
    /**
     * 不注册
     */
    NONE("none"),

    /**
     * 在线注册方式
     * <pre>
     * 1、使用网络进行认证
     * 2、具体使用方式如下：
     *      第1步：在onResume中调用getLastVersionInfo()获取最后一次版本信息<br/>
     *      第2步：在onResume中调用registeredResult(...)来处理如果没有注册的情况，具体参数含义参阅相关注释<br/>
     * </pre>
     */
    ONLINE("online"),

    /**
     * 离线注册方式
     * <pre>
     * 1、不用网络，在终端部署验证文件进行验证
     * 2、需要权限：android.permission.READ_PHONE_STATE
     * 		android.permission.READ_EXTERNAL_STORAGE
     * 		android.permission.WRITE_EXTERNAL_STORAGE
     * 3、具体使用方式如下：<br/>
     *      第1步：在onResume中调用registeredResult(...)来处理如果没有注册的情况，具体参数含义参阅相关注释<br/>
     *      第2步：重写getLicenceSettingActivity()方法可指定自己的注册界面，如果自己定了注册界面则在AndroidManifest.xml里定义如下Activity<br/>
     *      第3步：在离线注册界面中调用setLicence(...)处理密钥<br/>
     *      第4步：在离线注册界面中获取离线注册结果进行相关处理<br/>
     * <activity
     *      android:name="com.jalleto.android.lib.jalleto.activity.PortMobileLicSettingActivity"
     *      android:label="[]"
     *      android:screenOrientation="portrait" />
     * </pre>
     */
    OFFLINE("offline");

    /**
     * Lowercase key that getTypeByName compares against.
     */
    private String name;

    private RegisterType(String name) {
        this.name = name;
    }

    /**
     * Case-sensitive linear search. For example, "offline" returns OFFLINE, while "Offline" or a
     * null argument returns null.
     */
    public static RegisterType getTypeByName(String name) {
        for (RegisterType type : values()) {
            if (type.name.equals(name)) {
                return type;
            }
        }
        return null;
    }
}
