/*
 * Two window styles, each holding a fixed integer code returned by getStyle.
 */
package com.elnoren.mobile.yslive;

public enum  YSWindowStyle {

    NORMAL (0),
    LARGE(1);

    private int style;

    private YSWindowStyle(int style){
        this.style = style;
    }


    public int getStyle() {
        return style;
    }
}
