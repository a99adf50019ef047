/*
 * Serializable value holder for one news item, passed between screens inside a Bundle. Every field
 * starts as an empty string, so getters return that rather than null until a setter stores
 * something else; setters accept any value, including null. NewsFragment parses newsDate with the
 * pattern yyyy-MM-dd HH:mm:ss.
 */
package com.app.pakistancardiacsociety;

import java.io.Serializable;

public class News implements Serializable
{


    String newsId ="",newsTitle ="",newsContent = "", newsPic = "",newsDate = "";

    public String getNewsContent() {
        return newsContent;
    }

    public String getNewsDate() {
        return newsDate;
    }

    public String getNewsId() {
        return newsId;
    }

    public String getNewsPic() {
        return newsPic;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsContent(String newsContent) {
        this.newsContent = newsContent;
    }

    public void setNewsDate(String newsDate) {
        this.newsDate = newsDate;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public void setNewsPic(String newsPic) {
        this.newsPic = newsPic;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }
}
