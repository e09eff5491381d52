/*
 * Serializable bean for a post being written or edited: ids, title, draft save time, chosen topic,
 * cover item, body items and linked goods, plus a flag marking a local draft.
 */
package com.jalnevo.ynf.community.data;

import com.jalnevo.ynf.data.PostTopicModel;

import java.io.Serializable;
import java.util.ArrayList;

public class PostModel implements Serializable {

    /**
     * Fixed, so serialized copies stay readable as long as the fields remain compatible.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private int updateId;//修改的帖子id
    private String title;
    private String draftTime;//草稿保存时间
    private PostTopicModel postTopicModel;//话题
    /**
     * Null until a cover is set.
     */
    private TopicItem topPage;//封面
    /**
     * Typed as ArrayList, the same type TopicItemAdapter's constructor takes; it starts empty
     * rather than null.
     */
    private ArrayList<TopicItem> topicItems = new ArrayList<TopicItem>();//正文
    private ArrayList<PostGoodsModel> goodsBriefList = new ArrayList<PostGoodsModel>();//关联商品

    /**
     * Public, and also written by both setIsFromDraft and setFromDraft, which set the same field.
     */
    public boolean isFromDraft;//是否来自本地草稿

    public boolean getIsFromDraft() {
        return isFromDraft;
    }

    public void setIsFromDraft(boolean isFromDraft) {
        this.isFromDraft = isFromDraft;
    }

    public void setFromDraft(boolean fromDraft) {
        this.isFromDraft = fromDraft;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUpdateId() {
        return updateId;
    }

    public void setUpdateId(int updateId) {
        this.updateId = updateId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDraftTime() {
        return draftTime;
    }

    public void setDraftTime(String draftTime) {
        this.draftTime = draftTime;
    }

    public PostTopicModel getPostTopicModel() {
        return postTopicModel;
    }

    public void setPostTopicModel(PostTopicModel postTopicModel) {
        this.postTopicModel = postTopicModel;
    }

    public TopicItem getTopPage() {
        return topPage;
    }

    public void setTopPage(TopicItem topPage) {
        this.topPage = topPage;
    }

    public ArrayList<TopicItem> getTopicItems() {
        return topicItems;
    }

    public void setTopicItems(ArrayList<TopicItem> topicItems) {
        this.topicItems = topicItems;
    }

    public ArrayList<PostGoodsModel> getGoodsBriefList() {
        return goodsBriefList;
    }

    public void setGoodsBriefList(ArrayList<PostGoodsModel> goodsBriefList) {
        this.goodsBriefList = goodsBriefList;
    }
}
