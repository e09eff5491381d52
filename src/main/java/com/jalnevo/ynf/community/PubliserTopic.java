/*
 * Activity for writing a community post: a title, an ordered list of text and image items, a
 * chosen topic (possibly with a theme) and attached goods. It starts empty, from a post passed in
 * the intent (a saved draft, or an existing post that is then reloaded from the server by id), or
 * from saved instance state. On publish, local images are uploaded one item at a time through
 * uploadHandler, which passes the next index or 200 when finished; the items are then turned into
 * HTML and sent as JSON to the send or update endpoint. Leaving with any content offers to store a
 * draft through PostDraftStore. selectedGoods carries a trailing placeholder with id "-1" while it
 * has fewer than five entries, and each content refresh keeps a blank trailing item in topicItems.
 */
package com.jalnevo.ynf.community;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.common.utils.helper.PermissionHelper;
import com.common.utils.helper.ToastUtil;
import com.component.common.log.Logger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.FileProviderUtils;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.community.adapter.PostGoodsThumbAdapter;
import com.jalnevo.ynf.community.adapter.TopicItemAdapter;
import com.jalnevo.ynf.community.server.PostDraftStore;
import com.jalnevo.ynf.community.data.MyPostModel;
import com.jalnevo.ynf.community.data.PostGoodsModel;
import com.jalnevo.ynf.community.data.PostModel;
import com.jalnevo.ynf.community.data.SendPostResultModel;
import com.jalnevo.ynf.community.data.TopicItem;
import com.jalnevo.ynf.community.emoji.helper.EmojiInputHelper;
import com.jalnevo.ynf.community.emoji.adapter.NoHorizontalScrollerVPAdapter;
import com.jalnevo.ynf.community.emoji.emotionkeyboardview.EmotionKeyboard;
import com.jalnevo.ynf.community.emoji.emotionkeyboardview.NoHorizontalScrollerViewPager;
import com.jalnevo.ynf.community.emoji.fragment.EmotiomComplateFragment;
import com.jalnevo.ynf.community.emoji.fragment.EmotiomFragmentFactory;
import com.jalnevo.ynf.data.PostTopicModel;
import com.jalnevo.ynf.goods.adapter.PostTopicAdapter;
import com.jalnevo.ynf.mvp.HttpApi;
import com.jalnevo.ynf.mvp.model.GetUploadTokenResponse;
import com.app.util.CountDownButtonTimer;
import com.app.util.DeviceInfo;
import com.app.util.FileUtil;
import com.app.util.ImageUploader;
import com.app.util.ImageUtils;
import com.app.util.StringUtils;
import com.common.utils.helper.ToastUtil;
import com.jalnevo.ynf.widget.LinearLayoutForList;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MGridView;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class PubliserTopic extends AppBaseActivity
		implements OnClickListener, OnTouchListener {
	/**
	 * Base-class setup hooks are left empty; all setup for this screen happens in onCreate.
	 */
	@Override
	protected void initVariables() {
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
	}

	@Override
	protected void loadData() {
	}

	public static final String TAG = "PubliserTopic";

	/**
	 * Marker stored in arg2 of position messages, so positionHandler changes currentIndex only for
	 * messages built by TitleContentTouchListener.
	 */
	private static final int POSITION_MESSAGE_FLAG = 1001;
	private MyStyleTextView sampleText;// 设个样本查看按钮

	private static final String LOG_TAG = "PubliserTopic";
	private List<PostTopicModel> topicList;
	private MGridView topicGrid;

	private MyStyleTextView noCheckPostMsgText;// 未审核的提示语

	TopicItemAdapter topicItemAdapter;
	private LinearLayoutForList topicListView;
	private PostTopicAdapter topicListAdapter;

	// 数据
	private ArrayList<TopicItem> topicItems;// 存放内容项的数据集合

	private String imagePath;
	private final String IMAGE_PATH_KEY = "PUBLISER_KEY_IMAGE_PATH";

	private SendPostResultModel sendPostResult;
	private Dialog publishSuccessDialog;// 发帖成功提示框

	/**
	 * Entries follow display order. The last entry is the "-1" placeholder whenever
	 * addPlaceholderGoods has run on a list of fewer than five; every method that collects goods
	 * or ids strips it.
	 */
	private final ArrayList<PostGoodsModel> selectedGoods = new ArrayList<PostGoodsModel>();// 发帖宝贝
	private MGridView goodsGrid;
	private PostGoodsThumbAdapter goodsAdapter;

	/**
	 * Request codes for startActivityForResult. Each camera code and each picker code leads to the
	 * same handler; they differ only in the flag passed along.
	 */
	private static final int REQUEST_CAMERA = 3;
	private static final int REQUEST_PICK_IMAGE = 4;
	private static final int REQUEST_PICK_FROM_DIALOG = 7;
	private static final int REQUEST_CAPTURE_FROM_DIALOG = 6;
	/**
	 * showDialog id, a separate number space from request codes, so sharing 3 with REQUEST_CAMERA
	 * causes no clash.
	 */
	private static final int DIALOG_PHOTO_CHOICE = 3;
	private static final int PERMISSION_REQUEST_CODE = 9;

	private EditText titleEdit;
	private EditText currentContentEdit;// 当前操作的编辑框
	private View lastFocusedView;

	private MyStyleTextView topicNameText;
	private MyStyleTextView themeNameText;
	private MyStyleTextView publishTopicText;
	private TextView publishButton;
	private LinearLayout topThemeLayout;
	private LinearLayout themeLayout;
	private Context context;

	/**
	 * Null for a brand-new post; otherwise it decides in submitPost whether the publish updates an
	 * existing post or sends a new one.
	 */
	private PostModel post;// 传递过来的postmodel 有可能是从草稿过来的

	/**
	 * Never null in this class: it starts as an empty model and is only replaced by parsed or
	 * chosen topics.
	 */
	private PostTopicModel selectedTopic = new PostTopicModel();// 选好的栏目

	private final List<Fragment> fragments = new ArrayList<Fragment>();// 表情盘的内容集
	private EmotionKeyboard emotionKeyboard;
	private NoHorizontalScrollerViewPager emotionViewPager;
	private final TitleContentTouchListener touchListener = new TitleContentTouchListener();

	/**
	 * -1 means no server post. A value above zero makes loadPostFromIntent reload the post and is
	 * sent as the id when updating.
	 */
	private int postId = -1;// 帖子后台id
	private LoadingDialog loadingDialog;
	/**
	 * Index in topicItems where the next image is placed. positionHandler sets it from a touched
	 * content field, and onTouch resets it to 0.
	 */
	private int currentIndex = 0;// 当前操作的编辑框position
	/**
	 * Runs on the main thread, where the activity creates it; a message without
	 * POSITION_MESSAGE_FLAG in arg2 is ignored.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler positionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null)
				if (msg.arg2 == POSITION_MESSAGE_FLAG)
					currentIndex = msg.arg1;

		}
	};

	private boolean isFromUpdate = false;

	/**
	 * Drives the sequential upload. what == 200 means every item was handled, so the HTML is built
	 * and submitted; any other value is the next item index. Example: three items run as 0, 1, 2,
	 * then 200 calls submitPost.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				submitPost(PostDraftStore.buildHtml(topicItems));
			} else {
				uploadTopicItem(msg.what);
			}
		}
	};

	private View scrollView;

	/**
	 * Order matters here: the topic from extras and saved state is set before findViews, which
	 * picks the header layout from it; views exist before loadPostFromIntent or restored data
	 * write into them; and context is set before refreshContentList hands it to the adapter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.publiser_topic);
		if (getIntent() == null) {
		} else {
			// This local String shadows the int field postId inside this block; the extra holds
			// topic JSON, not a post id.
			String postId = getIntent().getStringExtra("third_login_data");

			if (getIntent() != null) {
				isFromUpdate = getIntent().getBooleanExtra(
						"fromUpdatePublicTopic", false);
			}

			if (StringUtils.isEmpty(postId)) {

			}
			else {
				// Only JSON containing "topicId" is parsed; its topic id fills both id and topicId
				// of selectedTopic, so the publish check on getId passes.
				if (postId.contains("topicId")) {
					PostTopicModel topicModel = JSON.parseObject(postId,
							PostTopicModel.class);
					selectedTopic.setId(topicModel.getTopicId());
					selectedTopic.setName(topicModel.getTopicName());
					selectedTopic.setTopicId(topicModel.getTopicId());
					selectedTopic.setTopicName(topicModel.getTopicName());
					selectedTopic.setThemeId(topicModel.getThemeId());
					selectedTopic.setThemeName(topicModel.getThemeName());

				}
			}

		}

		topicList = new ArrayList<PostTopicModel>();
		// A topic saved under "mTopPage" by onSaveInstanceState overrides the one taken from the
		// intent.
		if (savedInstanceState != null && savedInstanceState.getString("mTopPage") != null) {
			selectedTopic = JSON.parseObject(savedInstanceState.getString("mTopPage"), PostTopicModel.class);
		}
		findViews();
		// On recreation, items, post and goods come from the bundle, so loadPostFromIntent is
		// skipped and no server reload is made.
		if (savedInstanceState != null) {
			Logger.info(TAG, Logger.getMethodTag() + "savedInstanceState != null");
			imagePath = savedInstanceState.getString(IMAGE_PATH_KEY);

			String topicListJson = savedInstanceState.getString("list");
			if (!StringUtils.isEmpty(topicListJson)) {
				topicItems = JSON.parseObject(topicListJson,
						new TypeReference<ArrayList<TopicItem>>() {
						});
			}
			String postJson = savedInstanceState.getString("postModel");

			if (!StringUtils.isEmpty(postJson)) {
				post = JSON.parseObject(postJson, new TypeReference<PostModel>() {
				});
				postId = post.getId();
			}
			topicNameText.setText(selectedTopic.getName());

		} else {
			// A fresh start creates the list before loadPostFromIntent, which appends the intent's
			// items to it.
			topicItems = new ArrayList<TopicItem>();
			loadPostFromIntent();

		}

		context = this;
		// Adds the trailing blank item and builds the adapter on first call.
		refreshContentList();

		topicListAdapter = new PostTopicAdapter(topicList, this);
		topicGrid.setAdapter(topicListAdapter);
		// Fetches the user's topics; httpSuccess fills topicList and pads it to a multiple of
		// four.
		onRunButtonPressed(YNFApplication.PROTOCOL_POST + "/postCenter/getUserPostTopics", null);

		topicGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Padding entries have an empty name, so tapping one only hides the grid and keeps
				// the current topic.
				if (!StringUtils.isEmpty(topicList.get(position).getName())) {
					topicGrid.setVisibility(View.GONE);
					topicNameText.setText(topicList.get(position).getName());
					selectedTopic = topicList.get(position);
				} else {
					topicGrid.setVisibility(View.GONE);
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});

		// 发布宝贝
		ArrayList<PostGoodsModel> listGoods = (ArrayList<PostGoodsModel>) getIntent()
				.getSerializableExtra("JUMP_POST_GOODS_LIST");
		// On recreation the saved goods replace the intent's goods; the saved list already ends in
		// its placeholder, so addPlaceholderGoods leaves it alone.
		if (savedInstanceState != null) {
			listGoods = (ArrayList<PostGoodsModel>) savedInstanceState.getSerializable("goods");
		}
		if (listGoods != null) {
			selectedGoods.addAll(listGoods);
		}
		addPlaceholderGoods();

		// After a removal the placeholder is restored if needed. Example: five real goods, no
		// placeholder; deleting one leaves four, so a placeholder is appended.
		goodsAdapter = new PostGoodsThumbAdapter(this, selectedGoods, new PostGoodsThumbAdapter.OnDeleteListener() {
			@Override
			public void onDelete(int curPosition) {
				selectedGoods.remove(curPosition);

				addPlaceholderGoods();
				goodsAdapter.notifyDataSetChanged();
			}
		});
		goodsGrid.setAdapter(goodsAdapter);
		// The token is requested at start; the uploader used by uploadTopicItem is needed before
		// any image can be sent.
		loadUploadToken();

		scrollView = findViewById(R.id.scroll_view);

		initEmotion();

		// 权限请求
		PermissionHelper.requestPermissions(this, PERMISSION_REQUEST_CODE, new String[] {
				Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE
		}, new PermissionHelper.PermissionCallback() {
			@Override
			public void onPermissionGranted() {
				Logger.info(TAG, Logger.getMethodTag());
			}

			// Refusal shows a long toast and closes the screen, since capture and image storage
			// need these permissions.
			@Override
			public void onPermissionDenied() {
				Logger.info(TAG, Logger.getMethodTag());
				ToastUtil
						.show(PubliserTopic.this, getResources().getString(R.string.request_camera_toast), Toast.LENGTH_LONG);
				PubliserTopic.this.finish();
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Forwards the result so the callback registered in onCreate is invoked.
		PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Static, so every instance of this screen shares one token; its domain name is prefixed to
	 * object keys to form image URLs after upload.
	 */
	static GetUploadTokenResponse uploadToken = new GetUploadTokenResponse();
	ImageUploader ossUploader;

	/**
	 * The response is handled by UploadTokenCallback.
	 */
	private void loadUploadToken() {
		Logger.info(TAG, Logger.getMethodTag());
		HttpApi.getUploadToken(this, new UploadTokenCallback(this, this));
	}

	/**
	 * Only the last entry is checked. equals is called on its id, so each goods entry must carry a
	 * non-null id.
	 */
	private boolean hasPlaceholderGoods() {
		int size = selectedGoods.size();
		return size > 0 && selectedGoods.get(size - 1).getId().equals("-1");
	}

	/**
	 * Adds the placeholder only below five entries and only if none is present. Example: three
	 * real goods become four entries with the placeholder last; five real goods get none.
	 */
	private void addPlaceholderGoods() {
		if (selectedGoods.size() < 5 && !hasPlaceholderGoods()) {
			PostGoodsModel model = new PostGoodsModel();
			model.setId("-1");
			selectedGoods.add(model);
		}
	}

	/**
	 * Returns a new list, so the draft stored by saveDraft does not hold selectedGoods itself.
	 */
	private ArrayList<PostGoodsModel> getGoodsWithoutPlaceholder() {
		ArrayList<PostGoodsModel> goodsList = new ArrayList<PostGoodsModel>();

		if (hasPlaceholderGoods()) {
			for (int i = 0; i < selectedGoods.size() - 1; i++) {
				PostGoodsModel model = selectedGoods.get(i);
				goodsList.add(model);
			}
		} else {
			goodsList.addAll(selectedGoods);
		}
		return goodsList;
	}

	/**
	 * Same trimming as getGoodsWithoutPlaceholder but ids only; buildPostParams uses it to test
	 * whether any real goods exist.
	 */
	private ArrayList<String> getGoodsIds() {
		ArrayList<String> list = new ArrayList<String>();

		int size = selectedGoods.size();
		if (hasPlaceholderGoods()) {
			--size;
		}
		for (int i = 0; i < size; i++) {
			list.add(selectedGoods.get(i).getId());
		}
		return list;
	}

	/**
	 * Array form sent as goodsIdList. Example: [A, B, placeholder] gives size 3, trimmed to 2, so
	 * the array is ["A", "B"].
	 */
	private String[] getGoodsIdArray() {
		int size = selectedGoods.size();
		if (hasPlaceholderGoods()) {
			--size;
		}

		String[] arr = new String[size];
		for (int i = 0; i < size; i++) {
			arr[i] = selectedGoods.get(i).getId();
		}

		return arr;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Picks the request shape per endpoint by substring match on the URL: myPostById is a GET with
	 * the id query parameter, updatePost and sendPost POST the JSON entity, everything else is a
	 * plain GET.
	 */
	@Override
	public RequestHandle executeSample(AsyncHttpClient client,
											String url, Header[] headers, HttpEntity entity,
											ResponseHandlerInterface responseHandler) {
		Logger.info(TAG, Logger.getMethodTag() + "URL = [" + url + "], entity = ["
				+ entity + "], responseHandler = [" + responseHandler + "]");
		// postId here is the int field, so a reload always asks for the id read from the post.
		if (url.contains("/postCenter/myPostById")) {
			RequestParams params = new RequestParams();
			params.put("id", postId);
			return client.get(this, url, headers, params, responseHandler);
		} else if (url.contains("/postCenter/updatePost")
				|| url.contains("/postCenter/sendPost")) {

			return client.post(this, url, headers, entity,
					"application/json;charset=utf-8", responseHandler);
		} else {
			return client.get(this, url, headers, null, responseHandler);
		}
	}

	/**
	 * The right-hand title button is the publish button; its clicks arrive in onClick under
	 * tv_title_right_2.
	 */
	private void initTitleBar() {
		TextView titleText = (TextView) findViewById(R.id.tv_tilte);
		titleText.setText(getString(R.string.send_post));
		titleText.setVisibility(View.VISIBLE);
		ImageButton backButton = (ImageButton) findViewById(R.id.ibtn_title_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		publishButton = (TextView) findViewById(R.id.tv_title_right_2);
		publishButton.setVisibility(View.VISIBLE);
		publishButton.setText(getString(R.string.create_topic));
		publishButton.setOnClickListener(this);
	}

	/**
	 * Runs only on a fresh start and after findViews, since it writes to views. A draft restores
	 * goods and topic locally; a non-draft post with a positive id is fetched from myPostById, and
	 * httpSuccess replaces items, goods and title. Intent items and title are applied in both
	 * cases, so for a reloaded post they show until the response arrives.
	 */
	private void loadPostFromIntent() {
		Logger.info(TAG, Logger.getMethodTag());
		post = (PostModel) getIntent().getSerializableExtra("PubliserTopic");
		if (post != null) {
			postId = post.getId();

			// Draft goods are stored without the placeholder; onCreate appends it after this
			// method returns.
			if (post.getIsFromDraft()) {
				if (post.getGoodsBriefList() != null) {
					selectedGoods.clear();
					selectedGoods.addAll(post.getGoodsBriefList());
				}

				noCheckPostMsgText.setVisibility(View.GONE);
				sampleText.setVisibility(View.VISIBLE);
				if (post.getPostTopicModel() != null) {
					selectedTopic = post.getPostTopicModel();
				}

				// A theme id switches to the theme header showing topic and theme names; otherwise
				// the tappable topic chooser is shown.
				if (selectedTopic.getThemeId()!=null) {
					topThemeLayout.setVisibility(View.GONE);
					themeLayout.setVisibility(View.VISIBLE);
					themeNameText.setText(selectedTopic.getName());
					publishTopicText.setText(selectedTopic.getThemeName());
				} else {
					topThemeLayout.setVisibility(View.VISIBLE);
					themeLayout.setVisibility(View.GONE);
					topicNameText.setText(selectedTopic.getName());
				}
			} else {
				//从重新编辑跳转过来
				if(isFromUpdate){
					noCheckPostMsgText.setVisibility(View.GONE);
					sampleText.setVisibility(View.VISIBLE);

				}else{
					noCheckPostMsgText.setVisibility(View.VISIBLE);
					sampleText.setVisibility(View.GONE);
				}
				// The loading dialog stays until httpSuccess or httpFailure for myPostById
				// dismisses it.
				if (postId > 0 && !post.getIsFromDraft()) {
					loadingDialog = new LoadingDialog(this, true);
					loadingDialog.show();
					onRunButtonPressed(YNFApplication.PROTOCOL_POST + "/postCenter/myPostById", null);
				}
			}

			// Appended to the list created in onCreate, which stays the same list object the
			// adapter later gets.
			if (post.getTopicItems() != null) {
				topicItems.addAll(post.getTopicItems());
			}
			if (!StringUtils.isEmpty(post.getTitle())) {
				titleEdit.setText(post.getTitle());
			}

		}

	}

	/**
	 * Besides finding views, chooses the theme header or the topic chooser from selectedTopic, so
	 * onCreate must set that first.
	 */
	private void findViews() {
		topicListView = (LinearLayoutForList) findViewById(R.id.lv_publiser);

		topThemeLayout = (LinearLayout) this.findViewById(R.id.lil_top_theme);

		goodsGrid = (MGridView) findViewById(R.id.hsv_post_goods);
		topThemeLayout.setOnClickListener(this);// 点击展开栏目列表

		themeLayout = (LinearLayout) this.findViewById(R.id.lil_theme);
		themeNameText = (MyStyleTextView) this.findViewById(R.id.tv_post_take_part_in_programa);
		publishTopicText = (MyStyleTextView) this.findViewById(R.id.tv_post_publish_topic);
		// Uses an empty-string check on the theme id here, while other places only test for null.
		if (selectedTopic != null && !StringUtils.isEmpty(selectedTopic.getThemeId())) {
			topThemeLayout.setVisibility(View.GONE);
			themeLayout.setVisibility(View.VISIBLE);
			themeNameText.setText(selectedTopic.getName());
			publishTopicText.setText(selectedTopic.getThemeName());
		} else {
			topThemeLayout.setVisibility(View.VISIBLE);
			themeLayout.setVisibility(View.GONE);
		}
		ImageButton backButton = (ImageButton) this
				.findViewById(R.id.ibtn_title_back);

		noCheckPostMsgText = (MyStyleTextView) findViewById(R.id.tv_no_check_post_msg);
		sampleText = (MyStyleTextView) findViewById(R.id.tv_set_a_sample);
		topicNameText = (MyStyleTextView) this
				.findViewById(R.id.tv_post_topic_name);
		initTitleBar();
		topicGrid = (MGridView) findViewById(R.id.mgv_post_topic_list);
		ImageView topPage = (ImageView) findViewById(R.id.iv_top_page);
		ImageView changeTopPage = (ImageView) findViewById(R.id.iv_change_top_page);
		RelativeLayout rel_top_page = (RelativeLayout) findViewById(R.id.rel_top_page);
		LinearLayout lil_top_page = (LinearLayout) findViewById(R.id.lil_top_page);
		lil_top_page.setOnClickListener(this);
		backButton.setOnClickListener(this);

		titleEdit = (EditText) findViewById(R.id.tv_publiser_title);

		View photoButton = findViewById(R.id.img_photo);
		View cameraButton = findViewById(R.id.img_camera);
		noCheckPostMsgText.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		sampleText.setOnClickListener(this);
		changeTopPage.setOnClickListener(this);
		photoButton.setOnClickListener(this);

	}

	/**
	 * Pick image from photo album.
	 */
	private void pickImage(int requestCode) {
		// Generic content picker limited to images; the request code tells onActivityResult which
		// flag to pass to handlePickedImage.
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Closes at once only when title, topic name, each item's text and local image path are empty
	 * and goods hold at most one entry, the placeholder alone; otherwise the draft dialog is
	 * shown.
	 */
	private void confirmExit() {
		Logger.info(TAG, Logger.getMethodTag());
		String title = titleEdit.getText().toString().trim();

		//简单判断是否有内容
		StringBuilder htmlContentBuilder = new StringBuilder();

		// A null or empty list leaves the builder empty, which counts as no content.
		if (topicItems == null || topicItems.size() == 0) {
			//没有内容
		} else {
			for (int i = 0; i < topicItems.size(); i++) {
				TopicItem item = topicItems.get(i);
				htmlContentBuilder.append(StringUtils.isEmpty(item.getContent()) ? "" : item.getContent());
				htmlContentBuilder.append(StringUtils.isEmpty(item.getLocalUrl()) ? "" : item.getLocalUrl());
			}
		}

		if (StringUtils.isEmpty(title)
				&& (StringUtils.isEmpty(selectedTopic.getName()))
				&& StringUtils.isEmpty(htmlContentBuilder.toString())
				&& selectedGoods.size() <= 1) {
			finish();
		} else {
			createSaveDraftDialog().show();
		}
	}

	/**
	 * One dispatcher for every view that registered this activity, including both entries of the
	 * photo dialog from onCreateDialog.
	 */
	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ibtn_title_back:
				confirmExit();
				break;
			case R.id.img_photo:
				pickImage(REQUEST_PICK_IMAGE);
				break;
			case R.id.img_camera:
				// 打开相机
				openCamera(REQUEST_CAMERA);
				break;
			// Photo dialog entries: the dialog is dismissed first, then camera or album starts
			// with the dialog request codes.
			case R.id.tv_edit_user_info_selection_1:
				dismissDialog(DIALOG_PHOTO_CHOICE);
				openCamera(REQUEST_CAPTURE_FROM_DIALOG);
				break;
			case R.id.tv_edit_user_info_selection_2:
				dismissDialog(DIALOG_PHOTO_CHOICE);
				pickImage(REQUEST_PICK_FROM_DIALOG);
				break;
			case R.id.lil_top_page:
				showDialog(DIALOG_PHOTO_CHOICE);
				break;
			case R.id.iv_change_top_page:
				showDialog(DIALOG_PHOTO_CHOICE);
				break;
			case R.id.lil_top_theme:
				topicGrid.setVisibility(View.VISIBLE);
				break;

			// 设个样本
			case R.id.tv_set_a_sample:
				Intent intent = new Intent();
				intent.setAction("android.intent.action.WebActivity");
				intent.putExtra(
						"JUMP_TO_WEBACTIVITY_URL",
						YNFApplication.PROTOCOL_WAP
								+ StringUtils.getConfig("essayRule"));
				startActivity(intent);
				break;
			// 注意重点
			case R.id.tv_no_check_post_msg:
				Intent intentRule = new Intent();
				intentRule.setAction("android.intent.action.WebActivity");
				intentRule.putExtra(
						"JUMP_TO_WEBACTIVITY_URL",
						YNFApplication.PROTOCOL_WAP
								+ StringUtils.getConfig("auditPostIntroduction"));
				startActivity(intentRule);
				break;

			// Checks run in order: topic, title present and at most 15 characters, then at least
			// one item with text or a local image. Each failure shows a toast, and break skips the
			// upload.
			case R.id.tv_title_right_2:
				StringUtils.hideKeyboard(titleEdit);
				if (selectedTopic == null || StringUtils.isEmpty(selectedTopic.getId())) {
					// With no chosen topic id, a topic name on the incoming post is enough to
					// continue.
					if (!(post == null || post.getPostTopicModel() == null || StringUtils.isEmpty(post.getPostTopicModel().getName()))) {
					} else {
						Toast.makeText(context, "请选择栏目！", Toast.LENGTH_SHORT).show();
						break;
					}
				}

				if (TextUtils.isEmpty(titleEdit.getText().toString())) {
					Toast.makeText(context, "请填写标题！", Toast.LENGTH_SHORT).show();
					break;
				} else if (titleEdit.getText().toString().length() > 15) {
					Toast.makeText(context, "标题不能超过15个字！", Toast.LENGTH_SHORT).show();
					break;
				}

				// Null or empty items mean no body; the blank trailing item alone passes here but
				// fails the text check below.
				if (topicItems == null || topicItems.size() == 0) {
					Toast.makeText(context, "请填写正文！", Toast.LENGTH_SHORT).show();
					break;
				}
				// 简单判断正文是否有内容
				StringBuilder sBuilder = new StringBuilder();
				for (int i = 0; i < topicItems.size(); i++) {
					TopicItem item = topicItems.get(i);
					sBuilder.append(StringUtils.isEmpty(item.getContent()) ? "" : item.getContent());
					sBuilder.append(StringUtils.isEmpty(item.getLocalUrl()) ? "" : item.getLocalUrl());

				}
				if (StringUtils.isEmpty(sBuilder.toString())) {
					Toast.makeText(context, "请填写正文！", Toast.LENGTH_SHORT).show();
					break;
				}

				// The button is made unclickable and a 2000 ms timer with 1000 ms ticks runs on
				// it, so quick repeated taps do not start parallel uploads.
				CountDownButtonTimer buttonTimer = new CountDownButtonTimer(this, 2000L,
						1000L, publishButton);
				publishButton.setClickable(false);
				buttonTimer.start();
				loadingDialog = new LoadingDialog(this, true);
				loadingDialog.show("请稍后。。。。。");

				// Starts the upload chain at item 0; submitPost runs once the chain reaches the
				// last item.
				startUpload();
				break;

			default:
				break;
		}
		// Runs after every case, since each ends with break.
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	/**
	 * 保存草稿
	 */
	private void saveDraft() {
		// Stores the screen as a PostModel with the current items, goods without the placeholder,
		// trimmed title and topic.
		String title = titleEdit.getText().toString().trim();

		PostModel postModel = new PostModel();
		// A post not taken from a draft records its id as updateId, so publishing the draft later
		// calls updatePost for it (see submitPost).
		if (post != null) {
			if (!post.getIsFromDraft()) {
				postModel.setUpdateId(post.getId());
			}
		}
		postModel.setTopicItems(topicItems);
		postModel.setId(postId);
		postModel.setGoodsBriefList(getGoodsWithoutPlaceholder());
		if (!StringUtils.isEmpty(title)) {
			postModel.setTitle(title);
		}
		postModel.setPostTopicModel(selectedTopic);

		PostDraftStore.saveDraft(postModel);
	}

	/**
	 * 创建保存草稿的弹窗
	 */
	private Dialog createSaveDraftDialog() {

		// Bottom-anchored dialog with three choices: cancel keeps editing, don't save just closes,
		// save stores the draft and closes.
		LinearLayout layout = (LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.dlg_save_draft, null);
		final Dialog dialog = new Dialog(this, R.style.custom_dialog);
		LayoutParams wmParams = dialog.getWindow().getAttributes();
		// Left-bottom gravity with x equal to the short screen side; the layout is at least that
		// wide.
		wmParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		wmParams.x = DeviceInfo.getScreenShortSide(this);
		wmParams.y = 0;
		layout.setMinimumWidth(DeviceInfo.getScreenShortSide(this));

		TextView cannel = (TextView) layout.findViewById(R.id.tv_draft_cannel);
		TextView noSave = (TextView) layout.findViewById(R.id.tv_draft_nosave);
		TextView save = (TextView) layout.findViewById(R.id.tv_draft_save);

		cannel.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				dialog.dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		noSave.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				dialog.dismiss();
				PubliserTopic.this.finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);

			}
		});

		save.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				saveDraft();
				dialog.dismiss();
				PubliserTopic.this.finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		dialog.onWindowAttributesChanged(wmParams);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(layout);

		return dialog;
	}

	/**
	 * The callback method of creating the dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds the photo-choice dialog for any id; both entries send their clicks back to
		// onClick, which maps them to camera and album.
		Dialog dialog = null;

		LinearLayout layout = (LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.ppw_edit_user_info, null);
		dialog = new Dialog(this, R.style.custom_dialog);
		LayoutParams wmParams = dialog.getWindow().getAttributes();
		wmParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		wmParams.x = DeviceInfo.getScreenShortSide(this);
		wmParams.y = 0;
		layout.setMinimumWidth(DeviceInfo.getScreenShortSide(this));

		TextView photo = (TextView) layout
				.findViewById(R.id.tv_edit_user_info_selection_1);
		TextView album = (TextView) layout
				.findViewById(R.id.tv_edit_user_info_selection_2);

		dialog.onWindowAttributesChanged(wmParams);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		photo.setText(getString(R.string.edit_user_info_icon_take));
		album.setText(getString(R.string.edit_user_info_icon_select));
		photo.setOnClickListener(this);
		album.setOnClickListener(this);
		dialog.setContentView(layout);
		return dialog;
	}

	/**
	 * File path the camera writes into; handleCapturedImage reads the same path back, so it must
	 * stay unchanged between openCamera and the result.
	 */
	private String cameraImagePath = "";

	/**
	 * Creates a file name, gives the camera app its content URI as EXTRA_OUTPUT and starts
	 * capture; a missing SD card or any exception only shows a toast.
	 */
	private void openCamera(int requstCode) {
		// 检测SdCard是否可用
		if (ImageUtils.isSdCardAvailable()) {
			try {
				cameraImagePath = FileProviderUtils.createImageFileName();
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtils.getFileUri(getApplicationContext(), cameraImagePath));
				startActivityForResult(intent, requstCode);
			} catch (Exception e) {
				ToastUtil.show(context, getString(R.string.edit_user_info_image_not_support),
						0);
				Logger.error(TAG, Logger.getMethodTag(), e);
			}

		} else {
			ToastUtil.show(context, getString(R.string.edit_user_info_image_no_sdcard),
					0);
		}

	}

	/**
	 * Resets the insert position to the first item and returns false so the touch is still handled
	 * normally.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		currentIndex = 0;
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The list is recreated if null so the image handlers always have a list to add to.
		super.onActivityResult(requestCode, resultCode, data);
		if (topicItems == null) {
			topicItems = new ArrayList<TopicItem>();
		}

		// Cancelled or failed results are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// 返回选择宝贝的请求
				case 66:
					// Goods-picker result: the returned list replaces the current goods and the
					// placeholder is added again if there is room.
					if (data.getSerializableExtra("JUMP_POST_GOODS_LIST") != null) {
						@SuppressWarnings("unchecked")
						ArrayList<PostGoodsModel> list = (ArrayList<PostGoodsModel>) data
								.getSerializableExtra("JUMP_POST_GOODS_LIST");
						selectedGoods.clear();
						selectedGoods.addAll(list);
						addPlaceholderGoods();
						goodsAdapter.notifyDataSetChanged();
					}
					break;

				// 相机
				case REQUEST_CAMERA:
					handleCapturedImage(false);
					break;
				// 选取图片
				case REQUEST_PICK_IMAGE:
					handlePickedImage(data, false);
					break;
				// 相机
				case REQUEST_CAPTURE_FROM_DIALOG:
					handleCapturedImage(true);
					break;
				// 选取图片
				case REQUEST_PICK_FROM_DIALOG:
					handlePickedImage(data, true);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Loads the full bitmap of the picked content URI and adds it as an item; failures are only
	 * printed, so nothing is added.
	 */
	private void handlePickedImage(Intent data, boolean isFromDailog) {
		try {
			Uri imageUri = data.getData();
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(
					getContentResolver(), imageUri);

			addBitmapItem(bitmap);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads back the file written by the camera through the same content URI used in openCamera.
	 */
	private void handleCapturedImage(boolean isFromDialog) {
		try {
			Bitmap bitmap = ImageUtils.getBitmapFromUri(context,
					FileProviderUtils.getFileUri(getApplicationContext(), cameraImagePath));

			addBitmapItem(bitmap);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Items, post and topic are stored as JSON strings, goods as Serializable, under the keys
	 * onCreate reads back.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString(IMAGE_PATH_KEY, imagePath);
		if (topicItems != null) {
			outState.putString("list", JSON.toJSONString(topicItems));
		}
		if (post != null) {
			outState.putString("postModel", JSON.toJSONString(post));
		}
		if (selectedTopic != null) {
			outState.putString("mTopPage", JSON.toJSONString(selectedTopic));
		}
		outState.putSerializable("goods", selectedGoods);

	}

	/**
	 * 添加图片项
	 */
	private void addBitmapItem(Bitmap bitmap) throws IOException {
		// 按屏幕宽度缩放的比例
		float scale = 1f / ((float) bitmap.getWidth() / (float) DeviceInfo
				.getScreenShortSide(context));
		// The scale above equals shortSide / width, so the image is resized to the screen's short
		// side. Example: a 2160 px wide photo on a 1080 px short side gives 0.5. The copy is saved
		// to the root of external storage, named from the current millis and insert position.
		Long nowTime = System.currentTimeMillis();
		String strPath = Environment.getExternalStorageDirectory().getPath()
				+ "/"
				+ nowTime
				+ "_"
				+ currentIndex
				+ ".jpg";

		Bitmap scaleBitmap = ImageUtils.scaleBitmap(bitmap, scale);

		FileUtil.saveBitmap(scaleBitmap, strPath);

		Log.d(TAG, "list.size() :" + topicItems.size() + ",index=" + currentIndex);
		// If the item at currentIndex is empty (no bitmap, local path or URL) the image fills it;
		// otherwise a new item is inserted, before the last item if the current one has text, else
		// at currentIndex. Example: [text, blank] with index 0 has text at 0, so the image lands
		// at 1, giving [text, image, blank].
		if (topicItems.size() >= currentIndex + 1) {
			TopicItem ti = topicItems.get(currentIndex);

			if (ti.getBitmap() == null && StringUtils.isEmpty(ti.getLocalUrl()) && StringUtils.isEmpty(ti.getUrl())) {
				ti.setBitmap(scaleBitmap);
				ti.setLocalUrl(strPath);

			} else {
				// New image items get a single space as content and URL.
				TopicItem ti2 = new TopicItem();
				ti2.setBitmap(scaleBitmap);
				ti2.setContent(" ");
				ti2.setUrl(" ");
				ti2.setLocalUrl(strPath);

				if (!StringUtils.isEmpty(topicItems.get(currentIndex).getContent())) {
					topicItems.add(topicItems.size() - 1, ti2);
				} else {
					topicItems.add(currentIndex, ti2);
				}

			}
		} else {
			// Here currentIndex is at or past the end; List.add accepts it only when currentIndex
			// equals the size.
			TopicItem ti = new TopicItem();
			ti.setBitmap(scaleBitmap);
			ti.setContent(" ");
			ti.setUrl(" ");
			ti.setLocalUrl(strPath);
			topicItems.add(currentIndex, ti);
		}

		// Adds a trailing blank item if the image took it, then redraws.
		refreshContentList();

	}

	/**
	 * Safe to call when no dialog was created or it is already closed.
	 */
	private void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Chooses the endpoint: a non-draft post updates itself by postId; a draft with a positive
	 * updateId updates that post; other drafts and new posts are sent without an id.
	 */
	private void submitPost(String html) {
		Logger.error(TAG, Logger.getMethodTag());
		String title = titleEdit.getText().toString().trim();

		if (post != null) {
			if (!post.getIsFromDraft()) {
				onRunButtonPressed(YNFApplication.PROTOCOL_POST + "/postCenter/updatePost", true,
						buildPostParams(title, html, "" + postId));
			} else if (post.getUpdateId() > 0) {
				onRunButtonPressed(YNFApplication.PROTOCOL_POST + "/postCenter/updatePost", true,
						buildPostParams(title, html, "" + post.getUpdateId()));
			} else {
				onRunButtonPressed(YNFApplication.PROTOCOL_POST + "/postCenter/sendPost", true,
						buildPostParams(title, html, ""));
			}
		} else {
			onRunButtonPressed(YNFApplication.PROTOCOL_POST + "/postCenter/sendPost", true,
					buildPostParams(title, html, ""));
		}
	}

	/**
	 * Builds the JSON body. goodsIdList is left out when no real goods are chosen, id when empty,
	 * and themeId when the topic has none.
	 */
	private String buildPostParams(String title, String html, String id) {
		Map<String, Object> param = new HashMap<String, Object>();
		try {
			param.put("title", title);
			param.put("topicId", selectedTopic.getId());
			param.put("content", html);
			// 允许宝贝列表为空
			if (!getGoodsIds().isEmpty()) {
				param.put("goodsIdList", getGoodsIdArray());
			}
			if (!StringUtils.isEmpty(id)) {
				param.put("id", id);
			}

			if (selectedTopic == null || StringUtils.isEmpty(selectedTopic.getThemeId())) {
			} else {
				param.put("themeId", selectedTopic.getThemeId());
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception gives an empty body instead of throwing into the upload chain.
			return "";
		}

		return JSON.toJSONString(param);
	}

	/**
	 * 上传item
	 */
	private void uploadTopicItem(final int index) {
		Logger.error(TAG, Logger.getMethodTag() + "indexS:" + index + ",list:" + topicItems);
		// Returns without uploading or submitting while no uploader exists.
		if (ossUploader == null) {
			return;
		}

		// With no items the post is submitted with empty HTML.
		if (topicItems == null || topicItems.size() == 0) {
			submitPost("");
			return;
		}

		// Indexes past the end do nothing.
		if (index < topicItems.size()) {
			TopicItem item = topicItems.get(index);
			if (needsUpload(item)) {
				try {
					final String localUrl = item.getLocalUrl();
					// Example: a local path ending in /123_0.jpg gives the object key
					// post/android/123_0.jpg.
					int lastSlashIndex = localUrl.lastIndexOf("/");
					final String fileName = localUrl.substring(lastSlashIndex + 1);
					final String objectKey = "post/android/" + fileName;
					Logger.error(TAG, Logger.getMethodTag() + "localUrl:" + localUrl + ",objectKey:" + objectKey);

					ossUploader.upload(objectKey, localUrl, new ImageUploader.UploadCallback() {
						@Override
						public void onSuccess(PutObjectRequest request, PutObjectResult result) {
							// The URL is the token's domain name followed by the object key.
							final String imageUrl = uploadToken.getDomainName() + objectKey;

							// Posting to uploadHandler moves the item update and the next step
							// onto the main thread it was created on.
							uploadHandler.post(new Runnable() {
								@Override
								public void run() {
									Logger.error(TAG, Logger.getMethodTag() + "imageUrl:" + imageUrl);
									topicItems.get(index).setUrl(imageUrl);
									if (index == topicItems.size() - 1) {
										uploadHandler.sendEmptyMessage(200);
									} else {
										uploadHandler.sendEmptyMessage(index + 1);
									}
								}
							});
						}

						@Override
						public void onFailure() {
							// On failure the chain stops here: a toast shows, loading is dismissed
							// and nothing is submitted.
							Logger.error(TAG, Logger.getMethodTag());
							ToastUtil.show(PubliserTopic.this, getString(R.string.network_disconnected),
									0);
							dismissLoading();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					Logger.error(TAG, Logger.getMethodTag(), e);
				}
			} else {
				// Items with nothing to upload still advance the chain, ending with 200 on the
				// last index.
				if (index == topicItems.size() - 1) {
					uploadHandler.sendEmptyMessage(200);
				} else {
					uploadHandler.sendEmptyMessage(index + 1);
				}
			}
		}
	}

	/**
	 * True for items with a local file but no remote URL, so items already uploaded or loaded from
	 * the server are skipped on a retry.
	 */
	private boolean needsUpload(TopicItem item) {
		return !StringUtils.isEmpty(item.getLocalUrl()) && StringUtils.isEmpty(item.getUrl());
	}

	/**
	 * The chain always begins at the first item.
	 */
	private void startUpload() {
		uploadTopicItem(0);
	}

	/**
	 * 发布成功提示弹窗
	 */
	private Dialog createPublishSuccessDialog() {

		// The dialog is kept in publishSuccessDialog so the send and update handlers reuse it
		// instead of building another.
		publishSuccessDialog = new Dialog(this, R.style.custom_dialog);
		View view = View.inflate(this, R.layout.dlg_publish_post_success, null);
		String strLottery = "关闭";

		// When the result's isDrawLottery is "1", the cancel button gets the other label and opens
		// the activity URL.
		if (sendPostResult != null) {
			if ("1".equals(sendPostResult.getIsDrawLottery())) {
				strLottery = "抽奖";
			}

		}
		((Button) view.findViewById(R.id.btn_dialog_cancel)).setText(strLottery);
		// Touching outside does not close it, so one of the buttons must be used.
		publishSuccessDialog.setCanceledOnTouchOutside(false);

		// 关闭弹窗按钮监听
		((Button) view.findViewById(R.id.publish_post_close)).setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if (publishSuccessDialog != null && publishSuccessDialog.isShowing()) {
					publishSuccessDialog.dismiss();
					PubliserTopic.this.finish();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		((Button) view.findViewById(R.id.btn_dialog_ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						publishSuccessDialog.dismiss();
						if (sendPostResult != null) {
							// Without a post id the dialog closes but the screen stays open.
							if (StringUtils.isEmpty(sendPostResult.getPostId())) {
								SensorsDataAutoTrackHelper.trackViewOnClick(v);
								return;
							}
							Intent intent = new Intent("android.intent.action.WebActivity");
							intent.putExtra("JUMP_TO_WEBACTIVITY_URL", YNFApplication.PROTOCOL_WAP
									+ "/community/detail.html?id=" + sendPostResult.getPostId());
							intent.putExtra("JUMP_TO_WEBACTIVITY_TITLE", "美啦");
							startActivity(intent);
						}
						PubliserTopic.this.finish();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});

		((Button) view.findViewById(R.id.btn_dialog_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				publishSuccessDialog.dismiss();
				// 抽奖
				if (sendPostResult != null && "1".equals(sendPostResult.getIsDrawLottery())) {
					// Opens the URL from the send result; otherwise the cancel button just closes
					// the screen.
					Intent intent = new Intent("android.intent.action.WebActivity");
					intent.putExtra("JUMP_TO_WEBACTIVITY_URL", sendPostResult.getActivityUrl());
					startActivity(intent);
				}
				PubliserTopic.this.finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		publishSuccessDialog.setContentView(view);
		return publishSuccessDialog;
	}

	/**
	 * Dispatches on a substring of the URL to the reload, send, update or topic-list handling.
	 */
	@Override
	public void httpSuccess(String url, int statusCode, String message, String response) {
		super.httpSuccess(url, statusCode, message, response);
		// Replaces topic, items, goods and title with the server copy; loadingDialog was created
		// in loadPostFromIntent before this request.
		if (url.contains("/postCenter/myPostById")) {
			loadingDialog.dismiss();
			if (!StringUtils.isEmpty(response)) {
				MyPostModel model = JSON.parseObject(response, new TypeReference<MyPostModel>() {
				});
				if (model != null) {

					// post now refers to the same object as selectedTopic, so the overwrites below
					// also change post's topic.
					post.setId(postId);
					post.setPostTopicModel(selectedTopic);
					topicNameText.setText(post.getPostTopicModel().getName());

					resetDraftState();
					// Response topic fields overwrite selectedTopic in place; the parsed topic id
					// becomes its id, which buildPostParams sends.
					selectedTopic.setId(model.getTopicId());
					selectedTopic.setName(model.getTopicName());
					selectedTopic.setThemeId(model.getThemeId());
					selectedTopic.setThemeName(model.getThemeName());
					topicNameText.setText(selectedTopic.getName());

					if (selectedTopic.getThemeId()!=null) {
						topThemeLayout.setVisibility(View.GONE);
						themeLayout.setVisibility(View.VISIBLE);
						themeNameText.setText(selectedTopic.getName());
						publishTopicText.setText(selectedTopic.getThemeName());
					} else {
						topThemeLayout.setVisibility(View.VISIBLE);
						themeLayout.setVisibility(View.GONE);
						topicNameText.setText(post.getPostTopicModel().getName());
					}

					// The same list object is cleared and refilled, since the adapter keeps a
					// reference to it.
					topicItems.clear();
					if (!StringUtils.isEmpty(model.getContent())) {
						topicItems.addAll(PostDraftStore.parseHtml(model.getContent()));
					}

					// A null goods list keeps the current goods.
					if (model.getGoodsBriefList() != null) {
						selectedGoods.clear();
						selectedGoods.addAll(model.getGoodsBriefList());
					}
					// Goods from the server carry no placeholder, so it is added here.
					addPlaceholderGoods();
					goodsAdapter.notifyDataSetChanged();

					refreshContentList();

					if (!StringUtils.isEmpty(model.getTitle())) {
						titleEdit.setText(model.getTitle());
					}
				}
			}
		} else if (url.contains("/postCenter/sendPost")) {
			// A response that fails to parse leaves sendPostResult unchanged; the success dialog
			// shows anyway.
			if (!StringUtils.isEmpty(response)) {
				try {
					sendPostResult = JSON.parseObject(response,
							SendPostResultModel.class);
				} catch (Exception e) {
				}
			}
			// The dialog is created once and only shown again later if it is not already showing.
			dismissLoading();
			if (publishSuccessDialog == null) {
				createPublishSuccessDialog().show();
			} else if (!publishSuccessDialog.isShowing()) {
				publishSuccessDialog.show();
			}
			// A draft that was sent is deleted from the store.
			if (post != null && post.getIsFromDraft()) {
				PostDraftStore.deleteDraft(post.getId());
			}
		} else if (url.contains("/postCenter/updatePost")) {
			// Shows the success dialog, deletes the draft when updateId is positive, then finishes
			// the screen at once.
			dismissLoading();
			if (publishSuccessDialog == null) {
				createPublishSuccessDialog().show();

			} else if (!publishSuccessDialog.isShowing()) {
				publishSuccessDialog.show();
			}
			// Only drafts made from an existing post carry a positive updateId.
			if (post != null && post.getUpdateId() > 0) {
				PostDraftStore.deleteDraft(post.getId());
			}
			finish();
			dismissLoading();

		} else if (url.contains("/postCenter/getUserPostTopics")) {
			// The topic grid is filled in place so topicListAdapter keeps working on the same
			// list.
			if (!StringUtils.isEmpty(response)) {
				List<PostTopicModel> model = JSON.parseObject(response,
						new TypeReference<List<PostTopicModel>>() {
						});
				topicList.clear();
				topicList.addAll(model);
				if (topicList != null && topicList.size() > 0) {
					// Pads with unnamed entries with id "-1" up to a multiple of four. Example: 6
					// topics, 6 % 4 = 2, so 4 - 2 = 2 pads give 8.
					int mod = topicList.size() % 4;
					if (mod > 0) {
						// 补齐4的倍数
						int number = 4 - mod;

						for (int i = 0; i < number; i++) {
							PostTopicModel model1 = new PostTopicModel();
							model1.setId("-1");
							model1.setName("");
							topicList.add(model1);
						}
					}
				}
				topicListAdapter.notifyDataSetChanged();

			}
		}

	}

	private void resetDraftState() {

	}

	/**
	 * 确保最后有一个空的TopicItem
	 */
	private void ensureEmptyTopicItem() {
		// Adds a blank item when the list is empty or the last item has text or a local image, so
		// there is a slot to type in. Example: [text] becomes [text, blank]; [text, blank] stays
		// as is.
		if (topicItems == null || topicItems.size() == 0) {
			topicItems.add(new TopicItem());
			return;
		}

		// A trailing image item also counts as content, so a blank item follows it.
		TopicItem lastTopicItem = topicItems.get(topicItems.size() - 1);
		if (!StringUtils.isEmpty(lastTopicItem.getContent()) || !StringUtils.isEmpty(lastTopicItem.getLocalUrl())) {
			topicItems.add(new TopicItem());
		}
	}

	/**
	 * The first call builds the adapter with the position handler, uploader, token and edit
	 * listener; later calls only refresh the view, which still uses the same topicItems list, so
	 * that list must be changed in place, not replaced.
	 */
	private void refreshContentList() {
		ensureEmptyTopicItem();
		// The adapter receives ossUploader as it is at this first call.
		if (topicItemAdapter == null) {
			topicItemAdapter = new TopicItemAdapter(topicItems, context, positionHandler, ossUploader, uploadToken,
					editTextChangeListener);
			topicListView.setCustomAdapter(topicItemAdapter);
		} else {
			topicListView.refresh();
		}
	}

	/**
	 * Every failure shows the server message and closes any loading dialog.
	 */
	@Override
	public void httpFailure(String url, int statusCode, String message,
							String response) {
		super.httpFailure(url, statusCode, message, response);
		// loadingDialog was created before the myPostById request, so it exists here.
		if (url.contains("/postCenter/myPostById")) {
			loadingDialog.dismiss();
			toast(message);
		} else {
			toast(message);
			dismissLoading();
		}
	}

	/**
	 * The adapter reports the content field in use; it becomes currentContentEdit and gets the
	 * touch listener that sets the insert position and the emoji target.
	 */
	private final TopicItemAdapter.OnEditTextChangeListener editTextChangeListener = new TopicItemAdapter.OnEditTextChangeListener() {
		@Override
		public void onEditTextChanged(EditText editText, int position) {
			if (editText != null) {
				Logger.debug(LOG_TAG, Logger.getMethodTag() + ">>>> onEditTextChanged:" + editText);
				currentContentEdit = editText;
				currentContentEdit.setOnTouchListener(touchListener);
			}
		}
	};

	/**
	 * Back while the emotion panel shows returns false and does not run confirmExit; otherwise
	 * confirmExit decides between closing and the draft dialog.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Logger.info(TAG, Logger.getMethodTag() + "keyCode:" + keyCode);
			if (isEmotionShowing()) {
				return false;
			}

			confirmExit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	private void initEmotion() {

		setupEmotionKeyboard();
	}

	/**
	 * Builds the emotion keyboard around the title field, with its bar, panel, scroll view and
	 * toggle button; img_out hides the panel.
	 */
	private void setupEmotionKeyboard() {
		emotionViewPager = (NoHorizontalScrollerViewPager) findViewById(R.id.vp_emotionview_layout);

		emotionKeyboard = EmotionKeyboard.create(this, titleEdit)
				.setExtBar(findViewById(R.id.ext_bar))
				.setEmotionLayout(findViewById(R.id.ll_emotion_layout))
				.setScrollView(scrollView)
				.setEmotionButton(findViewById(R.id.emotion_button)).build();

		emotionViewPager = (NoHorizontalScrollerViewPager) findViewById(R.id.vp_emotionview_layout);
		// The title field is the initial target for emoji input; touches rebind it to another
		// field.
		EmojiInputHelper.getInstance(this).bindEditText(titleEdit);

		findViewById(R.id.img_out).setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				emotionKeyboard.hideEmotionPanel();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		setupEmotionFragments();

		// Title touches go through the same listener as content fields, so switching between them
		// moves the emoji target.
		titleEdit.setOnTouchListener(touchListener);
	}

	/**
	 * A single emotion page from the factory fills the view pager.
	 */
	private void setupEmotionFragments() {
		Logger.info(TAG, Logger.getMethodTag());
		EmotiomComplateFragment emotiomComplateFragment = (EmotiomComplateFragment) EmotiomFragmentFactory
				.getInstance().createFragment(1);

		fragments.add(emotiomComplateFragment);

		NoHorizontalScrollerVPAdapter adapter = new NoHorizontalScrollerVPAdapter(getSupportFragmentManager(), fragments);
		emotionViewPager.setAdapter(adapter);
	}

	/**
	 * emotionKeyboard is built in onCreate, so this must not run before it.
	 */
	private boolean isEmotionShowing() {
		return emotionKeyboard.isEmotionShowing();
	}

	/**
	 * Binds emoji input and the emotion keyboard to the touched title or current content field. If
	 * the soft keyboard shows and the field is not the last focused one, it only takes focus and
	 * consumes the touch; otherwise it is remembered and the touch goes to emotionKeyboard.
	 */
	private class TitleContentTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			EmojiInputHelper emojiInputHelper = EmojiInputHelper.getInstance(PubliserTopic.this);
			if (v.getId() == titleEdit.getId()) {
				Logger.info(TAG, Logger.getMethodTag() + "Title 被点击 ");
				emojiInputHelper.bindEditText(titleEdit);
				emotionKeyboard.setEditText(titleEdit);

				if (emotionKeyboard.isKeyboardShowing() && titleEdit != lastFocusedView) {
					titleEdit.requestFocus();
					return true;
				} else {
					lastFocusedView = titleEdit;
					return emotionKeyboard.onTouchEvent(event);
				}
			} else {
				// Only the field the adapter last reported is handled; touches on other fields
				// fall through to false.
				if (currentContentEdit != null
						&& v.getId() == currentContentEdit.getId()) {
					// The field's tag must be an Integer item index, since it is cast without a
					// check; it becomes currentIndex through positionHandler.
					int position = (Integer) currentContentEdit.getTag();
					Logger.info(TAG, Logger.getMethodTag() + "Content 被点击:position：" + position);
					Message message = new Message();
					message.arg2 = POSITION_MESSAGE_FLAG;
					message.arg1 = position;
					positionHandler.sendMessage(message);

					emotionKeyboard.setEditText((EditText) v);
					emojiInputHelper.bindEditText((EditText) v);

					if (emotionKeyboard.isKeyboardShowing() && v != lastFocusedView) {
						v.requestFocus();
						Logger.info(TAG, Logger.getMethodTag() + "view.requestFocus()");
						return true;
					}

					lastFocusedView = v;
					return emotionKeyboard.onTouchEvent(event);

				}
				// Returning false lets the view handle the touch itself.
				return false;
			}
		}
	}

}
