package com.ixnevex.matrixnum.bean;

/**
 * The module's app configuration: share logo, SaaS domain and the display switches.
 */
public class AppConfig {
    public Data data;

    public static class Data {
        public Config config;
    }

    public static class Config {
        public String shareLogo;
        public String saasDomain;
        public int showStatistics;
        public int showScanNum;
        public int showRecommendNum;
        public int showSendQuestion;
        public int showShareIcon;
    }
}
