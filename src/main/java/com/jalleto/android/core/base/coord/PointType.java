package com.jalleto.android.core.base.coord;

/**
 * 点的坐标维度类型
 */
public enum PointType {

    // X和Y
    NONE(""),

    // X,Y,Z
    Z("Z"),

    // X,Y,M
    M("M"),

    // X,Y,Z,M
    ZM("ZM");

    // 名字（WKT格式中的类型）
    private String name;

    /**
     * 构造
     *
     * @param name 名字
     */
    PointType(String name) {
        this.name = name;
    }

    /**
     * 点类型
     *
     * @return 点类型名字
     */
    public String getName() {
        return name;
    }

    /**
     * 根据名字转成点类型
     *
     * @param name 点类型名字
     * @return 点类型
     */
    public static PointType getType(String name) {
        // The comparison is case-insensitive, and an unknown name falls back to NONE instead of
        // failing; an empty string also matches NONE.
        PointType[] matrixList = PointType.values();
        for (PointType pointType : matrixList) {
            if (pointType.name.equalsIgnoreCase(name)) {
                return pointType;
            }
        }
        return NONE;
    }
}
