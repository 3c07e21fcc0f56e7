package com.norronix.superherophotosuit.model;

import java.util.List;

/** One category of the backend's lists (suits or hair stickers) with its items. */
public class Suit {
    private String categoryName;
    private List<CategoryList> categoryList;

    public String getCategoryName() {
        return categoryName;
    }

    public List<CategoryList> getCategoryList() {
        return categoryList;
    }
}
