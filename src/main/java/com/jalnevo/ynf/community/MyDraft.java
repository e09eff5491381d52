/*
 * Lists the user's drafts by merging posts fetched from the server with drafts kept on the device
 * by PostDraftStore. The user can open a draft in the publisher screen or delete it with a long
 * press. Every onResume or onNewIntent requests the server list; httpSuccess rebuilds drafts from
 * scratch, dropping server posts that a local draft already edits, and httpFailure falls back to
 * the local drafts alone. Deletion goes through a confirm dialog: local drafts are removed from
 * the store directly, server posts by a JSON POST, and in both cases the row leaves the list at
 * once. drafts is the list the adapter shows, so each change ends with notifyDataSetChanged.
 */
package com.jalnevo.ynf.community;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.component.common.log.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.community.adapter.DraftListAdapter;
import com.jalnevo.ynf.community.server.PostDraftStore;
import com.jalnevo.ynf.community.data.MyPostModel;
import com.jalnevo.ynf.community.data.PostModel;
import com.jalnevo.ynf.service.ScrollTopController;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class MyDraft extends ActivityBase implements View.OnClickListener {
	 private static final String TAG = "MyDraft";
	 private PullToRefreshListView pullRefreshList;
	 private RelativeLayout emptyView;
	 private LoadingDialog loadingHelper;
	 /**
	  * Used both to build request URLs and, by substring match, to route them in executeSample and
	  * the http callbacks, so a change here affects both sending and handling.
	  */
	 private String draftListPath = "/postCenter/myPostList";
	 private String deletePath = "/postCenter/del";
     private ImageView gotoTopButton;
     private ScrollTopController gotoTopHelper;
	 private DraftListAdapter draftAdapter;
     /**
      * After a successful load, server posts come first and then local drafts, each flagged by
      * isFromDraft. The adapter holds this same instance.
      */
     private ArrayList<PostModel> drafts = new ArrayList<PostModel>();
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.log(TAG, Logger.randomNonce());
		setContentView(R.layout.my_draft);
		initTitleBar();
		initListView();
		// The loader stays up until a list reply, success or failure, dismisses it; the request
		// itself is sent by onResume, which runs after onCreate.
		loadingHelper = new LoadingDialog(this, true);
		loadingHelper.show();
	}
    
    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.log(TAG, Logger.randomNonce());
		sendRequest(YNFApplication.PROTOCOL_POST + draftListPath, null);
	}
	private void initListView(){
		Logger.log(TAG, Logger.randomNonce());
		initEmptyView();
		 pullRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_my_draft);
		 pullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
		 pullRefreshList.setShowIndicator(false);
		 pullRefreshList.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions reported by the list are one ahead of the drafts index, hence position
				// - 1 here and in the item click below.
				showDeleteDialog(position - 1);
				return true;
			}
		 });
        pullRefreshList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				PostModel post = drafts.get(position - 1);
				// The draft is passed whole as an extra, so PostModel must remain a type that
				// putExtra accepts, such as Serializable or Parcelable.
				Intent intent = new Intent("android.intent.action.PubliserTopic");
				intent.putExtra("PubliserTopic", post);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
		 draftAdapter = new DraftListAdapter(this, drafts);
		 pullRefreshList.setEmptyView(emptyView);
		 pullRefreshList.setAdapter(draftAdapter);
		 gotoTopButton = (ImageView) findViewById(R.id.img_goto_top);
		 gotoTopHelper = new ScrollTopController(this, gotoTopButton, pullRefreshList);
		 gotoTopHelper.bindListeners();
		 gotoTopButton.setOnClickListener(this);
	}
	private void initEmptyView(){
		Logger.log(TAG, Logger.randomNonce());
		emptyView = (RelativeLayout) findViewById(R.id.my_draft_empty);
		ImageView emptyImage = (ImageView)emptyView.findViewById(R.id.iv_my_coupons_empty);
        emptyImage.setImageResource(R.drawable.my_coupon_empty);
        MyStyleTextView tv = (MyStyleTextView)emptyView.findViewById(R.id.tv_my_coupons_empty);
        tv.setText(getString(R.string.my_draft_empty));
	}
	private void initTitleBar() {
		Logger.log(TAG, Logger.randomNonce());
		MyStyleTextView titleTextView = (MyStyleTextView) findViewById(R.id.tv_tilte);
		titleTextView.setVisibility(View.VISIBLE);
		titleTextView.setText(getString(R.string.my_draft));
		ImageButton ibtnBack = (ImageButton) findViewById(R.id.ibtn_title_back);
		ibtnBack.setVisibility(View.VISIBLE);
		ibtnBack.setOnClickListener(this);
		Button btnRight2 = (Button) findViewById(R.id.btn_title_right_2);
		btnRight2.setVisibility(View.GONE);
	}
    private void deleteDraft(int index){
		Logger.log(TAG, Logger.randomNonce());
    	PostModel draft = drafts.get(index);
    	// Local drafts are removed from the device store directly, while server posts are deleted
    	// by POSTing {"id": id} to deletePath. In both cases the row is removed immediately
    	// without waiting for the server, and a failed delete only produces a toast from
    	// httpFailure.
    	if(draft.isFromDraft){
    	    PostDraftStore.deleteDraft(draft.getId());
    	}else {
    		HashMap<String, String> params = new HashMap<String, String>();
    		params.put("id", ""+draft.getId());
    		sendRequest(YNFApplication.PROTOCOL_POST + deletePath, JSON.toJSONString(params));
    	}
    	drafts.remove(index);
    	draftAdapter.notifyDataSetChanged();
    }
	@Override
	public RequestHandle executeSample(AsyncHttpClient client, String url,
			Header[] header, HttpEntity entity, ResponseHandlerInterface handler) {
		if (url.contains(draftListPath)) {
			RequestParams params = new RequestParams();
			// The list request always sends auditStatus 2 and no paging parameters. The delete
			// request sends the prepared JSON body with a UTF-8 JSON content type, and any other
			// URL gets a plain GET.
			params.put("auditStatus", "2");
			return client.get(this, url, header, params, handler);
		}else if(url.contains(deletePath)){
			return client.post(this, url, header, entity, "application/json;charset=utf-8", handler);
		}else{
			return client.get(this, url, header, null, handler);
		}
	}
	/**
	 * index is captured when the dialog opens, so OK deletes whatever row sits at that index in
	 * drafts when the button is tapped.
	 */
	private void showDeleteDialog(final int index) {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		View dlgView = LayoutInflater.from(this).inflate(R.layout.dlg_delete, null);
		MyStyleTextView tvMsg = (MyStyleTextView) dlgView.findViewById(R.id.tv_dialog_msg);
		tvMsg.setText(getString(R.string.delete_post_dialog_msg));
		Button btnOk = (Button) dlgView.findViewById(R.id.btn_dialog_ok);
		btnOk.setText(getString(R.string.shopping_cart_dialog_comfri));
		Button btnCancel = (Button) dlgView.findViewById(R.id.btn_dialog_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				dialog.dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);

			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				deleteDraft(index);
				dialog.dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);

			}
		});
		dialog.setContentView(dlgView);
		// Showing a dialog for an activity that is finishing can fail, so in that case the dialog
		// is built but never shown.
		if (!this.isFinishing())
			dialog.show();
	}
	@Override
    public void httpSuccess(String url, int statusCode, String message,
            String content) {
        super.httpSuccess(url, statusCode, message, content);
		if(url.contains(draftListPath)){
			List<MyPostModel> remoteDrafts = null;
			// Comma-joined updateIds of local drafts, for example "12,40". The check below wraps
			// both this string and the post id in commas, so id 4 does not match inside 40, while
			// id 40 matches ",40,".
			String draftIds = "";
			if(!StringUtils.isEmpty(content)){
				remoteDrafts=JSON.parseObject(content,new TypeReference<List<MyPostModel>>(){});
			}
			drafts.clear();
			// Local drafts are loaded before the server posts are added so their updateIds can be
			// collected first; only updateIds above 0 are counted.
			List<PostModel> localDrafts = PostDraftStore.loadDrafts();
			if (localDrafts != null && localDrafts.size() != 0) {
				for(int i =0; i<localDrafts.size();i++){
					if(localDrafts.get(i).getUpdateId() > 0){
						if(draftIds.length()>0){
						draftIds+=",";
					}
					draftIds+=localDrafts.get(i).getUpdateId();
				}
				}			
			}
			if(remoteDrafts != null){
				for(int i=0; i< remoteDrafts.size(); i++){
					PostModel draft = new PostModel();
					// Each server post becomes a PostModel with only id, creation time as draft
					// time, and title. It is flagged as not local, so deleteDraft sends its
					// deletion to the server.
					draft.setIsFromDraft(false);
					draft.setId(remoteDrafts.get(i).getId());
					draft.setDraftTime(remoteDrafts.get(i).getCreatetime());
					draft.setTitle(remoteDrafts.get(i).getTitle());
					// posts that are being edited in a local draft are shown only once, as the local draft
					if(!("," + draftIds + ",").contains("," + draft.getId() + ",")){
						drafts.add(draft);
					}
				}
			}
			
			if (localDrafts != null) {
				for (int i = 0; i < localDrafts.size(); i++) {
					// Local drafts are flagged again on every reload, because deleteDraft relies
					// on isFromDraft to choose the store over the server.
					localDrafts.get(i).setIsFromDraft(true);
				}
				drafts.addAll(localDrafts);
			}
			pullRefreshList.onRefreshComplete();
			pullRefreshList.setEmptyView(emptyView);
            draftAdapter.notifyDataSetChanged();
			loadingHelper.dismiss();
		}
	}
    @Override
    public void httpFailure(String url, int statusCode, String message,
            String content) {
        super.httpFailure(url, statusCode, message, content);
        if(url.contains(draftListPath)){
        	// Without the server list, only local drafts are shown. If there are none, the
        	// disconnected screen is shown; otherwise a toast reports the error.
        	drafts.clear();
        	List<PostModel> localDrafts = PostDraftStore.loadDrafts();
			if (localDrafts != null) {
				for (int i = 0; i < localDrafts.size(); i++) {
					localDrafts.get(i).setIsFromDraft(true);
				}
				drafts.addAll(localDrafts);
			}
        	draftAdapter.notifyDataSetChanged();
        	if(drafts.isEmpty()){
        		showDisconnected(url, null, getString(R.string.my_draft));
        	}else{
        		showToast(message);
        	}
        	loadingHelper.dismiss();
        	pullRefreshList.onRefreshComplete();
        }else{
        	// Failures of any other request, such as a delete, only show the message, and the
        	// deleted row has already left the list.
        	showToast(message);
        }
    }
	@Override
	public void onResume() {
        super.onResume();
		// The first load happens here rather than in onCreate and repeats on every return, so
		// drafts changed on another screen show up when the user comes back.
		sendRequest(YNFApplication.PROTOCOL_POST + draftListPath, null);
    }
	@Override
	@SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ibtn_title_back) {
            finish();
        }else if(id == R.id.img_goto_top){
        	// Scrolls the inner ListView to the top and hides the go-to-top button directly.
        	pullRefreshList.getRefreshableView().smoothScrollToPosition(0);
        	gotoTopHelper.setButtonVisible(false);
        }
		SensorsDataAutoTrackHelper.trackViewOnClick(v);

	}
	@Override
	public void onLoginCancelled() {
		// Closes the screen when login is cancelled, after the base class's own handling.
		super.onLoginCancelled();
		finish();
	}
}
