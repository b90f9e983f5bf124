package com.ixnevex.matrixnum.bean;

import java.util.List;

/**
 * One block of the matrix hub pages: a plate of accounts shown in the template style named by
 * templateConf.style ("banner", "field", "recommend", "everyone", "follow").
 */
public class MatixDataBean {
    public String plate_name;
    public TemplateConf templateConf;
    public List<Matrixlist> matrix_list;

    public static class TemplateConf {
        public String style;
    }
}
