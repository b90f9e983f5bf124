/*
 * Stand-in for the host app's link-share payload (com.tenma.ventures, not served by any registry).
 */
package com.tenma.ventures.share.bean;

public class TMLinkShare {
    private String url;
    private String title;
    private String description;
    private String thumb;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
