package com.norronix.superherophotosuit.model;

/** One item of a category: its thumbnail and its full image. */
public class CategoryList {
    private String thumbUrl;
    private String imageUrl;

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
