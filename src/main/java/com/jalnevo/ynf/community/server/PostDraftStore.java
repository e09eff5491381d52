/*
 * Keeps post drafts as one JSON array of PostModel under a single config key, and converts a
 * post's rich content between TopicItem lists and a small HTML subset. Each draft operation reads
 * the whole array, changes it in memory and writes it back. buildHtml writes each item as an
 * optional paragraph followed by an optional image tag. parseHtml walks that HTML back, merging an
 * image into the item of the paragraph just before it.
 */
package com.jalnevo.ynf.community.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.component.common.log.Logger;
import com.jalnevo.ynf.community.data.PostModel;
import com.jalnevo.ynf.community.data.TopicItem;
import com.app.util.ConfigUtil;
import com.app.util.DateUtil;
import com.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PostDraftStore {

    private static final String LOG_TAG = "CommunityServer";
    private static final String CACHE_KEY = "community_cache";
    private static final String IMG_TAG_START = "<img src=\"";
    /**
     * The URL ends at the closing quote plus a space, so parsing relies on src being followed by a
     * space, as buildHtml writes it.
     */
    private static final String IMG_TAG_END = "\" ";
    private static final String P_START = "<p>";
    private static final String P_END = "</p>";

    public static boolean saveDraft(PostModel postModel) {
        Logger.log(LOG_TAG, Logger.getCallerInfo() + "postModel:" + postModel);
        // Bitmaps are cleared before serializing so only the other fields go into the stored JSON.
        if (postModel.getTopPage() != null)
            postModel.getTopPage().setBitmap(null);
        if (postModel.getTopicItems() != null) {
            for (int i = 0; i < postModel.getTopicItems().size(); i++) {
                postModel.getTopicItems().get(i).setBitmap(null);
            }
        }
        String json = ConfigUtil.getString(CACHE_KEY);
        // The timestamp is set on the incoming model before either branch, so the update path can
        // copy it onto the stored draft.
        postModel.setDraftTime(DateUtil.format(System.currentTimeMillis(), "yyyy.MM.dd HH:mm:ss"));
        try {
            // A missing, empty or "[]" value starts a fresh list, where the first draft gets id 1.
            if (!StringUtils.isEmpty(json) && !json.trim().equals("[]")) {
                List<PostModel> postModels = JSON.parseObject(json,
                        new TypeReference<List<PostModel>>() {
                        });

                // Only a positive id is looked up. A draft with id 0, or with an id not in the
                // store, falls through and gets a new id.
                if (postModel.getId() > 0) {
                    for (int i = 0; i < postModels.size(); i++) {
                        PostModel pm = postModels.get(i);
                        if (pm.getId() == postModel.getId()) {
                            // The stored entry is removed, updated field by field and appended, so
                            // an edited draft moves to the end of the list. This path returns
                            // false; only a newly added draft returns true.
                            postModels.remove(i);
                            pm.setTitle(postModel.getTitle());
                            pm.setDraftTime(postModel.getDraftTime());
                            pm.setIsFromDraft(postModel.getIsFromDraft());
                            pm.setTopicItems(postModel.getTopicItems());
                            pm.setTopPage(postModel.getTopPage());
                            pm.setPostTopicModel(postModel.getPostTopicModel());
                            postModels.add(pm);
                            ConfigUtil.putString(CACHE_KEY, JSON.toJSONString(postModels));
                            return false;
                        }
                    }
                }

                // The new id is the largest stored id plus one: stored ids 1, 4, 2 give 5,
                // whatever their order in the list.
                int maxIdx = 0;
                for (int i = 1; i < postModels.size(); i++) {
                    if (postModels.get(i).getId() > postModels.get(maxIdx).getId())
                        maxIdx = i;
                }
                postModel.setId(postModels.get(maxIdx).getId() + 1);
                postModels.add(postModel);
                ConfigUtil.putString(CACHE_KEY, JSON.toJSONString(postModels));
            } else {
                List<PostModel> postModels = new ArrayList<PostModel>();
                postModel.setId(1);
                postModels.add(postModel);
                ConfigUtil.putString(CACHE_KEY, JSON.toJSONString(postModels));
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static List<PostModel> loadDrafts() {
        Logger.log(LOG_TAG, Logger.getCallerInfo());
        String json = ConfigUtil.getString(CACHE_KEY);
        try {
            return JSON.parseObject(json,
                    new TypeReference<List<PostModel>>() {
                    });
        } catch (Exception e) {
            // A parse failure returns null, so callers must handle null as well as an empty list.
            return null;
        }
    }

    public static boolean deleteDraft(int id) {
        Logger.log(LOG_TAG, Logger.getCallerInfo() + "id:" + id);
        String json = ConfigUtil.getString(CACHE_KEY);
        try {
            if (!StringUtils.isEmpty(json)) {
                List<PostModel> postModels = JSON.parseObject(json,
                        new TypeReference<List<PostModel>>() {
                        });
                // Only the first draft with a matching id is removed. If none match, the list is
                // still rewritten and true is returned; an empty store returns true with no write.
                for (int i = 0; i < postModels.size(); i++) {
                    if (postModels.get(i).getId() == id) {
                        postModels.remove(i);
                        break;
                    }
                }
                ConfigUtil.putString(CACHE_KEY, JSON.toJSONString(postModels));
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    private static String escapeHtml(String s) {
        // & is replaced first so the entities added next are not escaped twice: "a<b & c" becomes
        // "a&lt;b &amp; c".
        String rs = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        // 替换回车成<br>
        rs = rs.replace("\n", "<br>");
        return rs;
    }

    public static String unescapeHtml(String s) {
        // Reverses only the three entity replacements; <br> is left as it is.
        String rs = s.replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">");
        return rs;
    }

    public static String buildHtml(ArrayList<TopicItem> topicItems) {
        String rs = "";
        rs = "<div id=\"rich_content\" style=\"width: 100;height: 100%;\">";
        try {
            // Each item yields its paragraph (if it has content), then its image (if it has a
            // url), each followed by <br>. An item with both produces a p then an img, which
            // parseHtml later joins back into one item.
            for (int i = 0; i < topicItems.size(); i++) {
                TopicItem topicItem = topicItems.get(i);
                if (!StringUtils.isEmpty(topicItem.getContent()))
                    rs += P_START + escapeHtml(topicItem.getContent()) + P_END + "<br>";
                if (!StringUtils.isEmpty(topicItem.getUrl()))
                    rs += IMG_TAG_START + topicItem.getUrl() + IMG_TAG_END +
                            " style=\"width: 100%; height: auto;\">" + "<br>";
            }
            return rs;
        } catch (Exception e) {
            // Any exception, such as a null list, yields an empty string rather than partial HTML.
            return "";
        }
    }

    private static boolean isImageAfterParagraph(String htmlS) {
        // Called only when both tags are present, so neither index is -1; true means the paragraph
        // comes first.
        return htmlS.indexOf(IMG_TAG_START) > htmlS.indexOf(P_START);
    }

    /**
     * @param topicItems 临时数组
     * @param htmlS      待解析HTML字符串
     * @param isImage    是否有图片tag
     * @param topicItem  main topicItem
     * @param control    是否需要填充数据标识
     * @return 剩余的字符串
     */
    private static String consumeSegment(ArrayList<TopicItem> topicItems, String htmlS, boolean isImage, TopicItem topicItem, int control) {
        // control says how this segment joins earlier items. 0 means the previous segment was a
        // paragraph, so an image sets that item's url and a paragraph appends its text on a new
        // line. -1 or 1 make the supplied topicItem a new entry.
        String result = "";
        if (isImage) {
            // Text before the image tag is dropped. The returned remainder starts right after the
            // quote-space, so the style attribute is passed over by the next search.
            String imgS = htmlS.substring(htmlS.indexOf(IMG_TAG_START));
            int imgIndexEnd = imgS.indexOf(IMG_TAG_END);
            if (control == 0) {
                TopicItem topicItem_temp = topicItems.get(topicItems.size() - 1);
                topicItem_temp.setUrl(imgS.substring(IMG_TAG_START.length(), imgIndexEnd));
            } else {
                topicItem.setUrl(imgS.substring(IMG_TAG_START.length(), imgIndexEnd));
                topicItems.add(topicItem);
            }
            result = imgS.substring(imgIndexEnd + IMG_TAG_END.length());
        } else {
            int pIndex = htmlS.indexOf(P_START);
            int pIndexEnd = htmlS.indexOf(P_END);
            if (control == 0) {
                TopicItem topicItem_temp = topicItems.get(topicItems.size() - 1);
                String tempStr = topicItem_temp.getContent();
                // Inner <br> tags go back to newlines, undoing escapeHtml's line breaks; entities
                // stay escaped here.
                tempStr = tempStr + "\n" + htmlS.substring(pIndex + P_START.length(), pIndexEnd).replace("<br>", "\n");
                topicItem_temp.setContent(tempStr);
            } else {
                topicItem.setContent(htmlS.substring(pIndex + P_START.length(), pIndexEnd).replace("<br>", "\n"));
                topicItems.add(topicItem);
            }
            // Anything between the paragraph end and the next tag is passed over on the next loop
            // pass.
            result = htmlS.substring(pIndexEnd + P_END.length());
        }
        return result;
    }

    public static ArrayList<TopicItem> parseHtml(String htmlS) {
        Logger.log(LOG_TAG, Logger.getCallerInfo() + "htmlS:" + htmlS);
        ArrayList<TopicItem> topicItems = new ArrayList<TopicItem>();
        TopicItem topicItem;
        // -1 before any segment, 1 after an image, 0 after a paragraph; consumeSegment reads it to
        // decide whether to merge or add.
        int control = -1;
        // Each pass consumes the earliest recognised tag and continues on the rest of the string
        // until no tag remains.
        while (htmlS.contains(IMG_TAG_START) || htmlS.contains(P_START)) {
            topicItem = new TopicItem();
            if (htmlS.contains(IMG_TAG_START)) {
                if (!htmlS.contains(P_START)) {
                    htmlS = consumeSegment(topicItems, htmlS, true, topicItem, control);
                    control = 1;
                } else {
                    // With both tags left, whichever comes first is consumed. Example:
                    // "<p>a</p><br><img src=\"u\" ..." gives one item with content a and url u,
                    // because the image follows a paragraph while control is 0.
                    if (!isImageAfterParagraph(htmlS)) {
                        htmlS = consumeSegment(topicItems, htmlS, true, topicItem, control);
                        control = 1;
                    } else {
                        htmlS = consumeSegment(topicItems, htmlS, false, topicItem, control);
                        control = 0;
                    }
                }
            } else {
                htmlS = consumeSegment(topicItems, htmlS, false, topicItem, control);
                control = 0;
            }
        }
        return topicItems;
    }
}
