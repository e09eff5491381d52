/*
 * Tests the my-drafts screen, which lists the user's posts from the backend store together with
 * drafts that PostDraftStore keeps on the device. The first test seeds two server posts and one
 * local draft. It checks which rows show, then taps and long-presses rows to check the editor
 * intent and each kind of deletion. The second test has no signed-in user, so only the local draft
 * can appear. The third exercises PostDraftStore alone: resaving with an existing id replaces that
 * draft, and deleting removes only the named one.
 */
package com.jalnevo.ynf.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.community.data.PostModel;
import com.jalnevo.ynf.community.server.PostDraftStore;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.tools.Screens;
import com.jalnevo.ynf.tools.Session;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** My drafts, community/MyDraft: the server's returned posts with the local drafts; open and delete. */
@RunWith(RobolectricTestRunner.class)
public class MyDraftTest {
    /**
     * Upper bound in milliseconds for every poll of a backend-driven change in this class.
     */
    private static final long WAIT = 20000;

    @Test
    public void listsReturnedPostsAndLocalDraftsThatOpenAndDelete() throws Exception {
        UserModel user = Session.signIn();
        // The id is 870000 plus the low four digits of nanoTime, e.g. 874321, so each run seeds a
        // new post; it is later compared as an int with the opened model's id.
        JSONObject returned = JSONObject.parseObject("{id:'" + (870000 + (int) (System.nanoTime() % 10000)) + "',title:'被退回的帖子',"
                + "content:'<p>正文</p>',goodsBriefList:[],auditStatus:'2',createtime:'2024-01-02 09:00:00'}");
        PubliserTopicTest.serverPosts(user).add(returned);
        // This post has auditStatus '1', and the assertion below requires it to stay out of the
        // list, so exactly two rows are expected.
        PubliserTopicTest.serverPosts(user).add(JSONObject.parseObject("{id:'1',title:'审核中的帖子',auditStatus:'1'}"));
        PostModel local = new PostModel();
        local.setTitle("本地草稿");
        PostDraftStore.saveDraft(local);

        Activity activity = Screens.start(new Intent("android.intent.action.MyDraft"));
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_my_draft)).getRefreshableView();
        // Header views count in the adapter, so they are subtracted before comparing with the two
        // expected rows.
        Screens.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 2, WAIT);
        String shown = Screens.texts(activity);
        assertTrue(shown, shown.contains("被退回的帖子") && shown.contains("本地草稿") && !shown.contains("审核中的帖子"));

        // a tap reopens the post in the editor: the returned one by its server id, the local one as a draft
        int first = list.getHeaderViewsCount();
        list.performItemClick(null, first, first);
        PostModel opened = (PostModel) Screens.nextStarted(activity, WAIT).getSerializableExtra("PubliserTopic");
        // The first row is the returned server post, so the editor must get its server id and no
        // draft flag.
        assertEquals(returned.getIntValue("id"), opened.getId());
        assertFalse(opened.getIsFromDraft());
        list.performItemClick(null, first + 1, first + 1);
        assertTrue(((PostModel) Screens.nextStarted(activity, WAIT).getSerializableExtra("PubliserTopic")).getIsFromDraft());

        // a long press deletes: the returned post on the server, the local draft on the device
        list.getOnItemLongClickListener().onItemLongClick(list, null, first, first);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        // Deleting the returned post removes it from the user's server array and leaves only the
        // auditStatus '1' post, hence size 1; it is polled because the delete goes through the
        // backend.
        Screens.until(() -> PubliserTopicTest.serverPosts(user).size() == 1, WAIT);
        // With the server post gone, the local draft is now in the first row, so the same position
        // is pressed again.
        list.getOnItemLongClickListener().onItemLongClick(list, null, first, first);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        assertTrue(PostDraftStore.loadDrafts().isEmpty());
    }

    @Test
    public void localDraftsAreListedAndDeletedWhenTheListRequestFails() throws Exception {
        // signed out: the server refuses the list
        PostModel local = new PostModel();
        local.setTitle("本地草稿");
        PostDraftStore.saveDraft(local);

        Activity activity = Screens.start(new Intent("android.intent.action.MyDraft"));
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_my_draft)).getRefreshableView();
        // Checked right after start with no wait: the local draft must show even though the list
        // request is refused.
        assertTrue(Screens.texts(activity).contains("本地草稿"));

        int first = list.getHeaderViewsCount();
        list.getOnItemLongClickListener().onItemLongClick(list, null, first, first);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        assertTrue(PostDraftStore.loadDrafts().isEmpty());
    }

    @Test
    public void aNewDraftSavedAfterAnEditedOneLeavesTheOthers() {
        PostModel first = new PostModel();
        first.setTitle("草稿一");
        // Saving a model without an id gives it one, which edited then reuses so that its save
        // replaces the first draft instead of adding a fourth.
        PostDraftStore.saveDraft(first);
        PostModel second = new PostModel();
        second.setTitle("草稿二");
        PostDraftStore.saveDraft(second);
        PostModel edited = new PostModel();
        edited.setId(first.getId());
        edited.setTitle("草稿一改");
        PostDraftStore.saveDraft(edited);
        PostModel third = new PostModel();
        third.setTitle("草稿三");
        PostDraftStore.saveDraft(third);

        // Four saves leave three drafts because edited replaced first; deleting third then leaves
        // two.
        PostDraftStore.deleteDraft(third.getId());
        List<PostModel> left = PostDraftStore.loadDrafts();
        assertEquals(2, left.size());
        // The expected order puts the edited draft after 草稿二, so a resaved draft moves behind
        // drafts saved before its last save.
        assertEquals("草稿二", left.get(0).getTitle());
        assertEquals("草稿一改", left.get(1).getTitle());
    }
}
