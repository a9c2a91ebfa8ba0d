/*
 * Immutable value object for one story. Every field is a string fixed at construction, and the
 * getters hand them out unchanged.
 */
package com.elriro.ibn.model;

/**
 * One news story of the news config: what the list, the browser and the tip show of it.
 */
public class NewsItem {

    private final String id;
    private final String title;
    private final String url;
    private final String source;
    /**
     * Already display text: NewsAdapter puts it on screen as it is.
     */
    private final String time;
    private final String description;
    /**
     * The address of the story's image, separate from url, which is the page itself.
     */
    private final String coverUrl;

    /**
     * Arguments are stored in order with no checks, so any of them may be null.
     */
    public NewsItem(String id, String title, String url, String source, String time,
                    String description, String coverUrl) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.source = source;
        this.time = time;
        this.description = description;
        this.coverUrl = coverUrl;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getSource() {
        return source;
    }

    public String getTime() {
        return time;
    }

    public String getDescription() {
        return description;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
