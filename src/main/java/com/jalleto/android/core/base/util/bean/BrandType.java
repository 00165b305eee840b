/*
 * Turns a device brand string into a BrandType constant. It compares the string against each
 * constant's stored name, ignoring case, and falls back to OTHER.
 */
package com.jalleto.android.core.base.util.bean;

/**手机品牌
 */
public enum BrandType {
    XIAO_MI("xiaomi"),
    HUA_WEI("Huawei"),
    HONOR("HONOR"),
    MEI_ZU("Meizu"),
    SONY("sony"),
    SAMSUNG("samsung"),
    LG("lg"),
    HTC("htc"),
    NOVA("nova"),
    OPPO("OPPO"),
    LE_MOBILE("LeMobile"),
    LENOVO("lenovo"),
    ONE_PLUS("OnePlus"),
    OTHER("other");

    private final String name;

    BrandType(String name) {
        this.name = name;
    }

    /**
     * Checks the constants in declaration order. For example, "HUAWEI" matches HUA_WEI. A null or
     * unknown name returns OTHER, because equalsIgnoreCase returns false for both.
     */
    public static BrandType getType(String brandName){
        for (BrandType type : values()) {
            if(type.name.equalsIgnoreCase(brandName)){
                return type;
            }
        }
        return OTHER;
    }
}
