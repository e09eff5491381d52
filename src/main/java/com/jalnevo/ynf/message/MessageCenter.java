/*
 * Shows the signed-in user's message categories in a swipeable list, with a type-0 entry pinned
 * first and the rest ordered newest first. onCreate merges the locally cached list with messages
 * passed in the launching intent. While the screen is resumed, a 20-second poll and pull-down
 * refresh fetch the list from the server, and messageHandler merges the result by type into
 * messages, the list the adapter shows. A swipe menu sends a delete request for one type, and the
 * handler removes the entry once the server answers. onPause stops polling, cancels requests and
 * writes the shown list back to a per-user cache file.
 */
package com.jalnevo.ynf.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.message.adapter.MessageCenterAdapter;
import com.jalnevo.ynf.message.data.MessageModel;
import com.jalnevo.ynf.service.LoginService;
import com.app.util.DensityUtil;
import com.app.util.DeviceInfo;
import com.app.util.FileCacheUtils;
import com.app.util.LogUtil;
import com.app.util.SensorsDataUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MyStyleTextView;
import com.jalnevo.ynf.widget.swipe.SwipeMenu;
import com.jalnevo.ynf.widget.swipe.SwipeMenuCreator;
import com.jalnevo.ynf.widget.swipe.SwipeMenuItem;
import com.jalnevo.ynf.widget.swipe.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 消息中心模块
 * 
 */
public class MessageCenter extends ActivityBase implements View.OnClickListener {
	
	private static final String logTag2 = "MessageCenter";
	
	private PullToRefreshScrollView refreshView;
	
	private LoadingDialog loadingDialog;
	
	// 显示消息内容的swipelistview
	private SwipeMenuListView listView;
	
	// 消息内容滑动布局的适配器
	private MessageCenterAdapter messageAdapter;
	
	/**
	 * Placeholder shown instead of listView whenever messages is empty; it is sized in initViews
	 * and filled in initEmptyView.
	 */
	private RelativeLayout emptyView;
	
	// 列表中显示的消息集合
	private ArrayList<MessageModel> messages;
	
	// 从外部传来的消息集合
	private ArrayList<MessageModel> incomingMessages;
	
	// 从缓存中读取到的消息集合
	private ArrayList<MessageModel> cachedMessages;
	
	// 是否存在置顶项
	private boolean hasPinnedHeader;
	
	/**
	 * Each path is appended to the protocol prefix to form the request URL, and is matched with
	 * contains on the response URL to tell list replies from delete replies.
	 */
	private final String listPath = "/message/messageCenter/messageList";
	private final String deletePath = "/message/messageCenter/deleteMsg";
	
	// 获取消息列表
	private final int loadSuccessWhat = 1;
	/**
	 * The what codes 1 to 4 (load success, load failure, delete success, delete failure) are the
	 * cases messageHandler switches on, so they must stay distinct.
	 */
	private final int loadFailedWhat = 2;
	
	/**
	 * Applies network results to the views. The HTTP callbacks only post messages here, so every
	 * list or visibility change after a response happens inside this dispatch.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case loadSuccessWhat:
				if (msg.obj != null) {
					ArrayList<MessageModel> tempDatas = (ArrayList<MessageModel>) msg.obj;
					// An empty reply leaves messages unchanged, but the views below are still
					// refreshed and the indicators closed.
					if (tempDatas.size() == 0) {
						// 没有新消息：列表里已是 onCreate 放入的缓存消息
						LogUtil.d(logTag2, "");
					} else {
						// With nothing shown yet, every fetched entry is taken as new. Otherwise
						// each fetched entry replaces the shown entry of the same type, or is
						// appended when no shown entry has that type.
						if (messages.size() == 0) {
							messages.addAll(tempDatas);
							for (int i = 0; i < messages.size(); i++) {
								messages.get(i).setHasNew(true);
							}
							LogUtil.d(logTag2, "");
						} else {
							LogUtil.d(logTag2, "" + tempDatas.size());
							// Example: shown types [0, 3] and fetched types [3, 7]. Type 3
							// replaces index 1 and breaks. Type 7 differs from 0 (not the last
							// index) and from 3 (the last index), so it is appended at index 2 and
							// flagged new.
							for (int t_index = 0; t_index < tempDatas.size(); t_index++) {
								for (int m_index = 0; m_index < messages.size(); m_index++) {
									if (tempDatas.get(t_index).getMessage_type() == messages.get(m_index)
											.getMessage_type()) {
										// 如果相等，说明是同一消息（替换）
										messages.set(m_index, tempDatas.get(t_index));
										messages.get(m_index).setHasNew(true);
										break;
									} else if (tempDatas.get(t_index).getMessage_type() != messages.get(m_index)
											.getMessage_type()) {
										if (m_index == messages.size() - 1) {
											// 比较到最后都没有与新消息分类相同的，说明是新消息（添加到列表）
											messages.add(tempDatas.get(t_index));
											// m_index + 1 is the slot just appended, because
											// m_index was the last index before the add; the break
											// keeps the inner loop from running on into the grown
											// list.
											messages.get(m_index + 1).setHasNew(true);
											break;
										}
									}
								}
							}
						}
						// Re-pins type 0 and reorders the remaining entries by send time after the
						// merge.
						sortMessages(messages);
					}
				}
				updateListVisibility();
				loadingDialog.dismissLoading();
				refreshView.onRefreshComplete();
				break;
			case loadFailedWhat:
				updateListVisibility();
				loadingDialog.dismissLoading();
				refreshView.onRefreshComplete();
				break;
			// selectedMessage was set by the swipe menu before the delete request was sent;
			// removing it and refreshing visibility brings up the empty view if it was the last
			// entry.
			case deleteSuccessWhat:
				loadingDialog.dismissLoading();
				messages.remove(selectedMessage);
				updateListVisibility();
				break;
			case deleteFailedWhat:
				loadingDialog.dismissLoading();
				// 删除失败后，刷新列表显示
				messageAdapter.notifyDataSetChanged();
				selectedMessage = null;
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Sorts in place: it moves the first type-0 entry to index 0, then orders the remaining
	 * entries by getLastMessageSendTime, latest first. Example: types [2, 0, 5] with times 100,
	 * 50, 300 become [0, 5, 2]. A null or empty list is left as it is.
	 */
	private void sortMessages(ArrayList<MessageModel> list) {
		if (list != null && list.size() > 0) {
			if (list.get(0).getMessage_type() == 0) {
				// 已经置顶
				hasPinnedHeader = true;
			} else {
				// 将分类为0的消息置顶
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getMessage_type() == 0) {
						MessageModel item = list.get(i);
						// The saved reference is removed and reinserted at index 0, and the break
						// stops after the first type-0 entry.
						list.remove(list.get(i));
						list.add(0, item);
						hasPinnedHeader = true;
						break;
					}
				}
			}

			// 剔除置顶项
			List<MessageModel> restList = hasPinnedHeader ? list.subList(1, list.size()) : list;
			// 按最后一次发送的时间倒序排序
			Collections.sort(restList, new Comparator<Object>() {

				// Sorting the subList view reorders the backing list directly and leaves index 0
				// in place when an entry is pinned. The comparator returns 1 when left was sent
				// earlier, so later send times come first.
				@Override
				public int compare(Object lhs, Object rhs) {
					MessageModel left = (MessageModel) lhs;
					MessageModel right = (MessageModel) rhs;
					if (left.getLastMessageSendTime() < right.getLastMessageSendTime()) {
						return 1;
					} else if (left.getLastMessageSendTime() == right.getLastMessageSendTime()) {
						return 0;
					} else if (left.getLastMessageSendTime() > right.getLastMessageSendTime()) {
						return -1;
					}
					return 0;
				}
			});
		}
	}

	// 要删除的消息项
	private MessageModel selectedMessage;

	// 要删除的消息项的分类（删除消息传到服务端）
	private int deletingType;
	
	// 删除消息失败
	private final int deleteFailedWhat = 4;

	/**
	 * Chooses between listView and emptyView from the size of messages; the adapter is only
	 * notified when there is something to show.
	 */
	private void updateListVisibility() {
		// 如果无数据，显示空数据标志
		if (messages.size() == 0) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			messageAdapter.notifyDataSetChanged();
		}
	}

	private final int deleteSuccessWhat = 3;
	
	/**
	 * Delay between list requests while polling: 20000 ms, which is 20 seconds.
	 */
	private final int pollIntervalMs = 20000;
	
	/**
	 * Order matters here. initViews creates messages and cachedMessages, and loadCachedMessages
	 * and mergeIncomingMessages then fill them. The merged cache becomes the first content of
	 * messages before any server reply.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_center_layout);
		this.loadingDialog = new LoadingDialog(this, true);
		loadingDialog.showLoading();
		this.readIntentData();
		this.initTitleBar();
		this.initViews();
		this.loadCachedMessages();
		this.mergeIncomingMessages();
	
		this.messages.clear();
		this.messages.addAll(this.cachedMessages);
		messageAdapter.notifyDataSetChanged();
	}
	
	
	private void initEmptyView() {
	        
		emptyView = (RelativeLayout) findViewById(R.id.message_center_empty);
		ImageView imageView = (ImageView) emptyView
				.findViewById(R.id.iv_my_coupons_empty);
		
		imageView.setImageResource(R.drawable.message_center_chat_icon);
		MyStyleTextView textView = (MyStyleTextView) emptyView
				.findViewById(R.id.tv_my_coupons_empty);
		textView.setText(getString(R.string.message_center_empty));
	}

	/**
	 * Reads the serialized list stored under the extra "mCacheListData"; with no intent the
	 * activity finishes and nothing is read.
	 */
	private void readIntentData() {
		Intent intent = getIntent();
		if (intent == null) {
			this.finish();
			return;
		}
		this.incomingMessages = (ArrayList<MessageModel>) intent.getSerializableExtra("mCacheListData");
	}
	
	/**
	 * Prefixed with the current user name, so each account has its own cache file. The same name
	 * is used for reading in loadCachedMessages and for writing in onPause.
	 */
	private final static String cacheFileName = "message.dat";
	
	private void loadCachedMessages() {
		// An empty read leaves cachedMessages unchanged; otherwise its contents are replaced by
		// the parsed array.
		String tempResult = FileCacheUtils.readCache(this, LoginService.getUserInfo(this).getUser_name()+cacheFileName);
		if (!StringUtils.isEmpty(tempResult)) {
			// 本地缓存的消息记录
			this.cachedMessages.clear();
			ArrayList<MessageModel> tempMessages = (ArrayList<MessageModel>) JSON.parseArray(tempResult, MessageModel.class);
			this.cachedMessages.addAll(tempMessages);
		}
	}
	
	/**
	 * Folds incomingMessages into cachedMessages by message type, flags every merged entry as new,
	 * then sorts. It must run after loadCachedMessages, so the cache has already been read.
	 */
	private void mergeIncomingMessages() {
		if (this.incomingMessages.size() > 0) {
			if (this.cachedMessages.size() == 0) {
				// 如果缓存数据是空，直接添加到缓存列表
				cachedMessages.addAll(incomingMessages);
				
				// 去掉分类重复的消息
				if(cachedMessages.size() >= 2){
					// Keeps the first entry of each type. j walks down from the end, so removals
					// never shift indices still to be checked. Example: types [3, 5, 3] lose index
					// 2 and become [3, 5].
					for(int i = 0;i < cachedMessages.size();i++){
						for(int j = cachedMessages.size() - 1;j > i;j--){
							if(cachedMessages.get(i).getMessage_type() == cachedMessages.get(j).getMessage_type()){
								cachedMessages.remove(j);
							}
						}
					}
				}
				
				for (int m_index = 0; m_index < cachedMessages.size(); m_index++) {
					cachedMessages.get(m_index).setHasNew(true);
				}
			} else {
				// 添加到缓存数据
				LogUtil.d(logTag2, "tester---compareNewAndCache-----新消息数目==" + this.incomingMessages.size());
				// Uses the same replace-or-append merge as messageHandler: a matching type
				// replaces the cached entry, and a type that matches none is appended after the
				// last comparison.
				for (int t_index = 0; t_index < incomingMessages.size(); t_index++) {
					for (int m_index = 0; m_index < cachedMessages.size(); m_index++) {
						if (incomingMessages.get(t_index).getMessage_type() == cachedMessages.get(m_index)
								.getMessage_type()) {
							// 如果相等，说明是同一消息（替换）
							cachedMessages.set(m_index, incomingMessages.get(t_index));
							cachedMessages.get(m_index).setHasNew(true);
							break;
						} else if (incomingMessages.get(t_index).getMessage_type() != cachedMessages.get(m_index)
								.getMessage_type()) {
							if (m_index == cachedMessages.size() - 1) {
								// 如果缓存数据比较到最后，都没有与新消息分类相同的，说明是新消息（添加到列表）
								this.cachedMessages.add(incomingMessages.get(t_index));
								// m_index + 1 addresses the element just appended.
								this.cachedMessages.get(m_index + 1).setHasNew(true);
								break;
							}
						}
					}
				}
			}
		}
		// Runs even when nothing came in, so a cached list is still pinned and ordered.
		sortMessages(this.cachedMessages);
	}
	
	/**
	 * Creates both lists before anything else uses them, sizes the empty view to the screen's
	 * short side by its long side minus 45dp, and wires the item-click, swipe-delete and pull-down
	 * listeners.
	 */
	private void initViews() {
		messages = new ArrayList<MessageModel>();
		cachedMessages = new ArrayList<MessageModel>();
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		emptyView = (RelativeLayout) findViewById(R.id.message_center_empty);
		params.width = DeviceInfo.getScreenShortSide(this);
		params.height = DeviceInfo.getScreenLongSide(this)
				- DensityUtil.dip2px(this, 45.0F);
		emptyView.setLayoutParams(params);

		initEmptyView();

		refreshView = (PullToRefreshScrollView) findViewById(R.id.sv_message_center);
		listView = (SwipeMenuListView) findViewById(R.id.swipelv_refresh_message_center);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from the adapter at the clicked position. Its message type picks
				// the intent action, with types 0 to 9 each mapped to one action; any other type
				// leaves the intent without an action.
				MessageModel item = (MessageModel) parent.getAdapter().getItem(position);
				Intent intent = new Intent();
				if (item.getMessage_type() == 0) {
					SensorsDataUtil.trackContactService(MessageCenter.this, "msg");
					intent.setAction("android.intent.action.Chat");
				} else if (item.getMessage_type() == 1) {
					intent.setAction("android.intent.action.RecommendEvent");
				} else if (item.getMessage_type() == 2) {
					intent.setAction("android.intent.action.MedleyGroup");
				} else if (item.getMessage_type() == 3) {
					intent.setAction("android.intent.action.MemberMessage");
				} else if (item.getMessage_type() == 4) {
					intent.setAction("android.intent.action.LotteryResult");
				} else if (item.getMessage_type() == 5) {
					intent.setAction("android.intent.action.RefundLogistics");
				} else if (item.getMessage_type() == 6) {
					intent.setAction("android.intent.action.EvaluateMsg");
				} else if (item.getMessage_type() == 7) {
					intent.setAction("android.intent.action.CouponShipCardWarn");
				} else if (item.getMessage_type() == 8) {
					intent.setAction("android.intent.action.PreviewSale");
				} else if (item.getMessage_type() == 9) {
					intent.setAction("android.intent.action.GroupBuy");
				}
				// The flag is cleared on the shared model, so the change reaches the list when
				// onResume calls notifyDataSetChanged.
				item.setHasNew(false);
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});

		// The adapter is built over messages; the handler and onCreate call notifyDataSetChanged
		// after they change that list.
		messageAdapter = new MessageCenterAdapter(this, messages);
		listView.setAdapter(messageAdapter);

		// 初始化侧滑菜单标签 ~~~~~~~~~~~~~~~~~~
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			// Every row gets a single 70dp delete item, so menu index 0 means delete.
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(MessageCenter.this);
				// 设置背景色
				openItem.setBackground(R.color.color_main);
				// 设置宽度
				openItem.setWidth(DensityUtil.dip2px(MessageCenter.this, 70.0F));
				openItem.setTitle(R.string.delete);

				openItem.setTitleColor(R.color.gray_shallow);
				openItem.setTitleSize(18);
				// 添加删除项到侧滑菜单
				menu.addMenuItem(openItem);
			}
		};

		listView.setMenuCreator(creator);

		// 侧滑菜单项点击事件 ~~~~~~~~~~~~~~~~~~~~~~~
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				MessageModel item = messages.get(position);
				switch (index) {
				case 0:
					// 删除消息
					selectedMessage = item;
					// getRetryEntity reads deletingType when it builds the delete body, so it must
					// be set before sendRequest.
					deletingType = item.getMessage_type();
					sendRequest(YNFApplication.PROTOCOL + deletePath, getRetryEntity(deletePath));
					break;
				}
			}
		});

		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down sends the same list request that the poll uses; getRetryEntity gives
				// null as the body for the list path.
				sendRequest(YNFApplication.PROTOCOL + listPath, getRetryEntity(listPath));
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				
			}
		});

		// 设置刷新模式，PULL_FROM_START～下拉
		refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}
	
	private void initTitleBar() {
		
		MyStyleTextView textTitle = (MyStyleTextView) this.findViewById(R.id.tv_tilte);
		textTitle.setText(this.getString(R.string.message_center));
		
		ImageButton btnBackHome = (ImageButton) this.findViewById(R.id.ibtn_title_back);
		btnBackHome.setVisibility(View.VISIBLE);
		btnBackHome.setOnClickListener(this);
		
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		if (v.getId() == R.id.ibtn_title_back) {
			this.finish();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public String getRetryEntity(String path) {
		// Only the delete request has a body, {"message_type":"<deletingType>"}; for example,
		// {"message_type":"3"} when a type-3 entry is swiped away. Every other path gets null.
		if (path.contains(deletePath)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("message_type", String.valueOf(this.deletingType));
			return JSON.toJSONString(params);
		}
		return null;
	}
	
	@Override
	public com.loopj.android.http.RequestHandle executeSample(com.loopj.android.http.AsyncHttpClient requestSender, String getPath, Header[] headers,
			HttpEntity entity, com.loopj.android.http.ResponseHandlerInterface responseHandler) {
		return requestSender.post(this, getPath, headers, entity, null, responseHandler);
	}
	
	@Override
	public void httpSuccess(String responseUrl, int statusCode, String headers, String responseMessage) {
		super.httpSuccess(responseUrl, statusCode, headers, responseMessage);
		// Replies are routed by path; an empty or unparsable list reply counts as a load failure.
		if (responseUrl.contains(listPath)) {
			if (!StringUtils.isEmpty(responseMessage)) {
				try {
					List<MessageModel> list = JSON.parseObject(responseMessage, new TypeReference<List<MessageModel>>(){});
					// The parsed list is handed to messageHandler as msg.obj, where the merge and
					// view updates happen.
					Message message = messageHandler.obtainMessage(loadSuccessWhat, list);
					// 刷新UI
					messageHandler.sendMessage(message);
				} catch (Exception e) {
					LogUtil.e(this, logTag2, e);
					messageHandler.sendEmptyMessage(loadFailedWhat);
				}
			} else {
				messageHandler.sendEmptyMessage(loadFailedWhat);
			}
		} else if (responseUrl.contains(deletePath)) {
			messageHandler.sendEmptyMessage(deleteSuccessWhat);
		}
	}
	
	/**
	 * A failed list load shows the disconnected page only while nothing is listed, and a toast
	 * otherwise. It still lets messageHandler close the dialog and the refresh indicator. Any
	 * failure not on the list path is handled as a failed delete.
	 */
	@Override
	public void httpFailure(String responseUrl, int statusCode, String headers, String errorMsg) {
		if (responseUrl.contains(listPath)) {
			// 获取消息列表失败
			if (messages.isEmpty()) {
				showDisconnected(responseUrl, null, getString(R.string.message_center));
			} else {
				showToast(errorMsg);
			}
			messageHandler.sendEmptyMessage(loadFailedWhat);
		} else {
			if (!responseUrl.contains(listPath)) {
				// 不是轮询，才提示消息
				showToast(errorMsg);

			}
			// 删除消息失败
			messageHandler.sendEmptyMessage(deleteFailedWhat);
		}
	}
	
	/**
	 * The current poll task; kept so onPause can remove the instance that was posted.
	 */
	private Runnable pollRunnable;
	
	private Handler pollHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * Builds a self-reposting task: each run sends a list request and schedules itself again
	 * pollIntervalMs later, so requests repeat every 20 seconds until onPause removes it. The
	 * first run is posted with no delay.
	 */
	private synchronized void startPolling() {
		pollRunnable = new Runnable() {

			@Override
			public void run() {
				sendRequest(YNFApplication.PROTOCOL + listPath, getRetryEntity(listPath));

				pollHandler.postDelayed(pollRunnable, pollIntervalMs);
			}
		};
		pollHandler.postDelayed(pollRunnable, 0);
	}
	
	/**
	 * Notifies the adapter so the read flag cleared on click shows on return, then starts polling.
	 * onPause is the paired step that stops it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (this.messageAdapter != null) {
			this.messageAdapter.notifyDataSetChanged();
		}
		this.startPolling();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		pollHandler.removeCallbacks(pollRunnable);
		cancelRequests();
		// Writes what is shown, including merged server data and deletions, to the per-user file
		// that loadCachedMessages reads on the next onCreate.
		FileCacheUtils.writeCache(this, messages,  LoginService.getUserInfo(this).getUser_name() + cacheFileName);
	}
}
