package com.ixnevex.matrixnum.bean;

import java.util.List;

/**
 * A plate (column) an article can be published to, with its child plates.
 */
public class AdvisoryPlat {
    public int plateId;
    public String plateName;
    public List<PlatChild> childs;
    /**
     * Whether the row is expanded in the picker; local state only.
     */
    public transient boolean isOpen;

    public static class PlatChild {
        public int plateId;
        public String plateName;
    }
}
