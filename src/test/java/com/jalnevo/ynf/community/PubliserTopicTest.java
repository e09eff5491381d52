/*
 * Robolectric tests that drive the post-writing screen PubliserTopic against an in-process
 * backend, whose store the tests read and edit directly. open starts the screen and waits until
 * its column list and uploader are loaded, so each test begins from a ready screen. Helpers then
 * click through column choice, title, body sections and photos as a user would. Results are
 * checked on the server through serverPosts, in the draft store, in toasts and in started intents.
 * Each test signs in first through Session, and the shared photos counter keeps picked images and
 * seeded post ids distinct.
 */
package com.jalnevo.ynf.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.community.data.PostGoodsModel;
import com.jalnevo.ynf.community.data.PostModel;
import com.jalnevo.ynf.community.server.PostDraftStore;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.tools.BackendListener;
import com.jalnevo.ynf.tools.Screens;
import com.jalnevo.ynf.tools.Session;
import com.jalnevo.ynf.widget.LinearLayoutForList;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Writing a post, community/PubliserTopic: column, text, emoji, photos, goods, drafts, editing, sending. */
@RunWith(RobolectricTestRunner.class)
public class PubliserTopicTest {
    /**
     * Upper bound in milliseconds for each Screens.until wait on server work.
     */
    private static final long WAIT = 20000;
    /**
     * Grows for every photo added and every post seeded, so content URIs and ids such as 880000 +
     * n never repeat within a run.
     */
    private static int photos;

    /** Starts the screen and waits for the server's columns and upload token. */
    private static PubliserTopic open(Intent intent) {
        PubliserTopic activity = (PubliserTopic) Screens.start(intent);
        AdapterView<?> topics = activity.findViewById(R.id.mgv_post_topic_list);
        // The column grid filling and ossUploader being set both depend on server answers, and
        // sending needs both.
        Screens.until(() -> topics.getAdapter().getCount() > 0 && activity.ossUploader != null, WAIT);
        return activity;
    }

    private static void chooseTopic(Activity activity, int position) {
        // The column grid is reached through the theme header; position is the grid index, so 0
        // picks the first column.
        activity.findViewById(R.id.lil_top_theme).performClick();
        ((AdapterView<?>) activity.findViewById(R.id.mgv_post_topic_list)).performItemClick(null, position, position);
    }

    private static EditText title(Activity activity) {
        return activity.findViewById(R.id.tv_publiser_title);
    }

    /** The text box of body section i. */
    private static EditText section(Activity activity, int i) {
        // Body sections are the rows of the LinearLayoutForList, and each row's first child is its
        // text box.
        return (EditText) ((ViewGroup) ((LinearLayoutForList) activity.findViewById(R.id.lv_publiser)).getChildAt(i)).getChildAt(0);
    }

    /** Picks a photo from the gallery, as the picker answers. */
    private static void addPhoto(Activity activity) {
        activity.findViewById(R.id.img_photo).performClick();
        // The photo button must start an ACTION_GET_CONTENT picker, which the test then answers
        // itself.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A 60 by 40 PNG is registered under a fresh content URI, so the screen reads real image
        // bytes when it gets the result.
        Uri uri = Uri.parse("content://media/external/images/media/" + (++photos));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** The user's posts on the server. */
    static JSONArray serverPosts(UserModel user) {
        Store store;
        try {
            store = BackendListener.server().store();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Returns the live posts array of the user's server record, creating it under the store
        // lock when missing; tests add or remove posts here to change what the server holds.
        JSONObject u = store.users.get(user.getId());
        synchronized (store) {
            if (u.getJSONArray("posts") == null) {
                u.put("posts", new JSONArray());
            }
            return u.getJSONArray("posts");
        }
    }

    @Test
    public void sendsAPostWithColumnTextEmojiPhotosAndGoods() throws Exception {
        UserModel user = Session.signIn();
        PubliserTopic activity = open(new Intent("android.intent.action.PubliserTopic"));
        chooseTopic(activity, 0);
        assertEquals("补水心得", ((TextView) activity.findViewById(R.id.tv_post_topic_name)).getText().toString());
        title(activity).setText("补水日记");
        // A cursor after the fourth character makes the emoji land at the end of the title.
        title(activity).setSelection(4);
        // the emoji keyboard types at the title's cursor
        assertTrue(Screens.texts(activity).contains("表情\n拍照\n相册"));
        activity.findViewById(R.id.emotion_button).performClick();
        Screens.idle(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_emotion_layout).getVisibility());
        assertTrue(Screens.texts(activity).contains("收起表情"));
        GridView emojis = Screens.find(activity.findViewById(R.id.vp_emotionview_layout), GridView.class, v -> true);
        // The first emoji of the first page is a surrogate pair, which the title must keep whole
        // through sending.
        emojis.performItemClick(null, 0, 0);
        assertEquals("补水日记\uD83D\uDE00", title(activity).getText().toString());
        activity.findViewById(R.id.img_out).performClick();

        section(activity, 0).setText("每天一片");
        addPhoto(activity);
        addPhoto(activity);
        // the goods placeholder opens the goods picker; its answer fills the goods row
        AdapterView<?> goodsGrid = activity.findViewById(R.id.hsv_post_goods);
        // The first cell of the goods grid is the placeholder whose thumbnail opens the goods
        // picker.
        goodsGrid.getAdapter().getView(0, null, goodsGrid).findViewById(R.id.iv_post_goods_thum_photo2).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.intent.action.PostGoods", picker.getAction());
        PostGoodsModel goods = new PostGoodsModel();
        goods.setId("102");
        ArrayList<PostGoodsModel> picked = new ArrayList<PostGoodsModel>();
        picked.add(goods);
        // Answers the picker with one goods item, id 102, in the list extra the screen reads.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(PostGoods.EXTRA_POST_GOODS_LIST, picked));
        assertEquals(2, goodsGrid.getAdapter().getCount());

        activity.findViewById(R.id.tv_title_right_2).performClick();
        // Sending is asynchronous; the post counts as sent once it appears among the user's posts
        // on the server.
        Screens.until(() -> serverPosts(user).size() == 1, WAIT);
        JSONObject post = serverPosts(user).getJSONObject(0);
        assertEquals("补水日记\uD83D\uDE00", post.getString("title"));
        // Column 0, shown above as 补水心得, is stored as topicId 1.
        assertEquals("1", post.getString("topicId"));
        assertEquals("102", post.getJSONArray("goodsBriefList").getJSONObject(0).getString("id"));
        String content = post.getString("content");
        assertTrue(content, content.contains("<p>每天一片</p>"));
        // both photos, the one in the first section and the one added as a new section, were uploaded
        String[] images = content.split("<img src=\"");
        // Splitting on the img tag prefix gives the text before the first image plus one part per
        // image, so two photos give 3 parts.
        assertEquals(content, 3, images.length);
        for (int i = 1; i < images.length; i++) {
            String url = images[i].substring(0, images[i].indexOf('"'));
            // Each URL must match a file the server received, keyed by the text after "/static/",
            // which is 8 characters long.
            assertTrue(url, BackendListener.server().store().files.containsKey(url.substring(url.indexOf("/static/") + 8)));
        }

        // After the send, the OK button of the success dialog opens the post's detail page in
        // WebActivity.
        Screens.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok) != null, WAIT);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.intent.action.WebActivity", detail.getAction());
        assertTrue(detail.getStringExtra("JUMP_TO_WEBACTIVITY_URL").endsWith("/community/detail.html?id=" + post.getString("id")));
    }

    @Test
    public void sendingNeedsAColumnATitleOfAtMost15AndABody() throws Exception {
        Session.signIn();
        PubliserTopic activity = open(new Intent("android.intent.action.PubliserTopic"));
        View send = activity.findViewById(R.id.tv_title_right_2);
        // Each send stops at the first rule broken, in this order: column, title, title length,
        // body.
        send.performClick();
        assertEquals("请选择栏目！", ShadowToast.getTextOfLatestToast());
        chooseTopic(activity, 1);
        send.performClick();
        assertEquals("请填写标题！", ShadowToast.getTextOfLatestToast());
        // Sixteen characters, one over the limit.
        title(activity).setText("一二三四五六七八九十一二三四五六");
        send.performClick();
        assertEquals("标题不能超过15个字！", ShadowToast.getTextOfLatestToast());
        title(activity).setText("今日妆容");
        send.performClick();
        assertEquals("请填写正文！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backSavesADraftThatOpensAgain() throws Exception {
        Session.signIn();
        PubliserTopic activity = open(new Intent("android.intent.action.PubliserTopic"));
        chooseTopic(activity, 0);
        title(activity).setText("草稿标题");
        section(activity, 0).setText("还没写完");
        // Back opens the leave dialog; its save choice stores the draft and closes the screen.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_draft_save).performClick();
        assertTrue(activity.isFinishing());

        List<PostModel> drafts = PostDraftStore.loadDrafts();
        assertEquals(1, drafts.size());
        // The saved draft is reopened with its from-draft flag set, and its title and first
        // section must come back as written.
        drafts.get(0).setIsFromDraft(true);
        PubliserTopic again = open(new Intent("android.intent.action.PubliserTopic").putExtra("PubliserTopic", drafts.get(0)));
        assertEquals("草稿标题", title(again).getText().toString());
        assertEquals("还没写完", section(again, 0).getText().toString());
    }

    @Test
    public void editsAPostFromTheServer() throws Exception {
        UserModel user = Session.signIn();
        // A post already on the server with audit status 2; its id comes from the shared counter.
        JSONObject old = JSONObject.parseObject("{id:'" + (880000 + (++photos)) + "',title:'旧标题',topicId:'2',topicName:'今日妆容',"
                + "themeId:'2',themeName:'彩妆',content:'<p>旧正文</p><br>',goodsBriefList:[],auditStatus:'2',createtime:'2024-01-01 10:00:00'}");
        serverPosts(user).add(old);
        PostModel post = new PostModel();
        post.setId(old.getIntValue("id"));
        // The post extra carries only an id, so the wait on the title shows the screen loaded the
        // rest from the server.
        PubliserTopic activity = open(new Intent("android.intent.action.PubliserTopic").putExtra("PubliserTopic", post)
                .putExtra("fromUpdatePublicTopic", true));
        Screens.until(() -> "旧标题".equals(title(activity).getText().toString()), WAIT);
        assertEquals("旧正文", section(activity, 0).getText().toString());

        title(activity).setText("新标题");
        activity.findViewById(R.id.tv_title_right_2).performClick();
        // The server changes its record in place, so the test waits on that same JSONObject; after
        // the resend, auditStatus goes from 2 to 1 and the old body is kept.
        Screens.until(() -> "新标题".equals(old.getString("title")), WAIT);
        assertEquals("1", old.getString("auditStatus"));
        assertTrue(old.getString("content").contains("<p>旧正文</p>"));
    }

    @Test
    public void aPostBeingEditedKeepsItsColumnGoodsAndIdWhenTheScreenIsMadeAgain() throws Exception {
        UserModel user = Session.signIn();
        JSONObject old = JSONObject.parseObject("{id:'" + (870000 + (++photos)) + "',title:'旧标题',topicId:'1',topicName:'补水心得',"
                + "content:'<p>旧正文</p>',goodsBriefList:[{id:'102'}],auditStatus:'2',createtime:'2024-01-03 10:00:00'}");
        serverPosts(user).add(old);
        PostModel post = new PostModel();
        post.setId(old.getIntValue("id"));
        // Built with an ActivityController rather than open, so the test can recreate this same
        // screen.
        ActivityController<PubliserTopic> screen = Robolectric.buildActivity(PubliserTopic.class, new Intent("android.intent.action.PubliserTopic")
                .putExtra("PubliserTopic", post).putExtra("fromUpdatePublicTopic", true)).setup();
        Screens.until(() -> "旧标题".equals(title(screen.get()).getText().toString()), WAIT);
        // the phone is turned: the screen is made again from its saved state
        PubliserTopic activity = screen.recreate().get();
        // The recreated screen must get its uploader again before it can send.
        Screens.until(() -> activity.ossUploader != null, WAIT);
        assertEquals("补水心得", ((TextView) activity.findViewById(R.id.tv_post_topic_name)).getText().toString());
        title(activity).setText("新标题");
        activity.findViewById(R.id.tv_title_right_2).performClick();
        Screens.until(() -> "新标题".equals(old.getString("title")), WAIT);
        assertEquals("1", old.getString("topicId"));
        assertEquals("102", old.getJSONArray("goodsBriefList").getJSONObject(0).getString("id"));
    }

    @Test
    public void aDraftOrAReturnedPostWithoutAColumnOpensAndAsksForOneOnSend() throws Exception {
        UserModel user = Session.signIn();
        // A returned post without a column; it is removed from the server below, after the draft
        // list has shown it.
        JSONObject returned = JSONObject.parseObject("{id:'" + (890000 + (++photos)) + "',title:'被退回的帖子',"
                + "content:'<p>正文</p>',goodsBriefList:[],auditStatus:'2',createtime:'2024-01-02 09:00:00'}");
        serverPosts(user).add(returned);
        PostModel draft = new PostModel();
        draft.setTitle("没有栏目的草稿");
        // A local draft without a column, listed next to the returned post.
        PostDraftStore.saveDraft(draft);
        Activity myDraft = Screens.start(new Intent("android.intent.action.MyDraft"));
        ListView list = ((PullToRefreshListView) myDraft.findViewById(R.id.pull_refresh_my_draft)).getRefreshableView();
        // The adapter also counts header views, so these are subtracted; two rows means both the
        // draft and the returned post are listed.
        Screens.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 2, WAIT);
        // the returned post is deleted on the server (from another device) before it is opened here
        serverPosts(user).remove(returned);

        for (int row = 0; row < 2; row++) {
            // Row positions are offset by the header count before clicking.
            int position = list.getHeaderViewsCount() + row;
            list.performItemClick(null, position, position);
            // Each row must open PubliserTopic, even for the post gone from the server, and
            // sending must stop at the column check.
            PubliserTopic activity = open(Screens.nextStarted(myDraft, WAIT));
            activity.findViewById(R.id.tv_title_right_2).performClick();
            assertEquals("请选择栏目！", ShadowToast.getTextOfLatestToast());
        }
    }
}
