package com.ixnevex.matrixnum.bean;

/**
 * A section title of the matrix hub; style "list", "recommend" or "field" decides its "more" link.
 */
public class TitleData {
    private String plate_name;
    private String style;

    public TitleData(String plate_name, String style) {
        this.plate_name = plate_name;
        this.style = style;
    }

    public String getPlate_name() {
        return plate_name;
    }

    public String getStyle() {
        return style;
    }
}
