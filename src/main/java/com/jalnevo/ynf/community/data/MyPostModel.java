/*
 * Serializable bean for a post in a list: a numeric id, title, HTML content, creation time text,
 * topic and theme ids and names, author nickname and icon, an image URL, a rank and the linked
 * goods.
 */
package com.jalnevo.ynf.community.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyPostModel implements Serializable {

    /**
     * Fixed, so serialized copies stay readable as long as the fields remain compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * An int, unlike the String topic and theme ids; it reads 0 until set.
     */
    private int id;
    private String title;
    private String content;//html 内容
    /**
     * Held as text; nothing here parses or formats it.
     */
    private String createtime;
    private String topicId;
    private String topicName;
    private String themeId;
    private String themeName;
    private String nickName;
    private String icon;
    private String imageUrl;
    /**
     * Reads 0 until set.
     */
    private int postRank;
    /**
     * Starts empty, so a new model returns a list rather than null; setGoodsBriefList stores
     * whatever is passed.
     */
    private List<PostGoodsModel> goodsBriefList = new ArrayList<PostGoodsModel>();//关联商品

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getPostRank() {
        return postRank;
    }

    public void setPostRank(int postRank) {
        this.postRank = postRank;
    }

    public List<PostGoodsModel> getGoodsBriefList() {
        return goodsBriefList;
    }

    public void setGoodsBriefList(List<PostGoodsModel> goodsBriefList) {
        this.goodsBriefList = goodsBriefList;
    }
}
