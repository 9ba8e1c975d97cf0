package com.lorrinex.weilicai.global.model;

public class ScreenModel {
    /**
     * 宽度    ，像素
     */
    public int screenWidth;
    /**
     * 高度
     */
    public int screenHeight;
    /**
     * 像素密度
     */
    public float density;
    /**
     * x 方向每英寸的像素点数目
     */
    public float xdpi;
    /**
     * y 方向每英寸的像素点数目
     */
    public float ydpi;
}
