/*
 * Runs a chat screen with customer service. It shows the messages held in mListData through a
 * reverse-layout RecyclerView, where index 0 is the newest message. On create it loads messages
 * from a cache file. While the screen is resumed it polls for newer messages, waiting 20 seconds
 * after each poll response. It sends text, emoji tokens, goods cards and compressed photos, and it
 * can rate agents, claim gifts and change an order address. Requests for four path fragments are
 * started with onRunButtonPressed, and the overrides executeSample, getBody, httpSuccess and
 * httpFailure each branch on which fragment the URL contains. While a send is in flight,
 * mIsGettingSend blocks further sends and postpones polling. Polling, history loading and quick
 * labels go through three presenters, each reporting to an inner view class. mHandler runs delayed
 * scroll sequences and the rating-list updates on the main thread.
 */
package com.jalnevo.ynf.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.common.utils.helper.PermissionHelper;
import com.common.utils.helper.ToastUtil;
import com.component.common.log.Logger;
import com.component.external.adapter.recycleview.CommonRecyclerAdapter;
import com.devsmart.android.ui.HorizontalListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.AppBaseActivity.BaseRequestCallback;
import com.component.infrastructure.net.ApiResponse;
import com.jalnevo.ynf.FileProviderUtils;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.InlineServiceAdapter;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.ChatActiveDetailModel;
import com.jalnevo.ynf.data.ChatGoodsdetailModel;
import com.jalnevo.ynf.data.ChatMessageInfoModel;
import com.jalnevo.ynf.data.ChatReceiveGiftModel;
import com.jalnevo.ynf.data.ChatSender;
import com.jalnevo.ynf.data.CsInsModel;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.data.InlineModel;
import com.jalnevo.ynf.data.InlineModel2;
import com.jalnevo.ynf.data.MyAddressModel;
import com.jalnevo.ynf.data.OrderAddress;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.mvp.HttpApi;
import com.jalnevo.ynf.mvp.activity.scroll.ScrollVisibilityListener;
import com.jalnevo.ynf.mvp.adapter.ChatListAdapter;
import com.jalnevo.ynf.mvp.chat.ChatListContract;
import com.jalnevo.ynf.mvp.chat.ChatNewDataContract;
import com.jalnevo.ynf.mvp.chat.InlineContract;
import com.jalnevo.ynf.mvp.model.request.ConfirmOrderRequest;
import com.jalnevo.ynf.mvp.presenter.chat.ChatHsPresenter;
import com.jalnevo.ynf.mvp.presenter.chat.ChatPullPresenter;
import com.jalnevo.ynf.mvp.presenter.chat.ChatWantPresenter;
import com.jalnevo.ynf.server.JumpIntent;
import com.jalnevo.ynf.server.JumpServices;
import com.jalnevo.ynf.service.ChatService;
import com.jalnevo.ynf.service.LoginService;
import com.jalnevo.ynf.user.adapter.FaceGridAdapter;
import com.jalnevo.ynf.user.adapter.PopularLabelAdapter;
import com.jalnevo.ynf.user.adapter.ViewPagerAdapter;
import com.app.util.ImageUtils;
import com.app.util.KeyboardUtils;
import com.app.util.OrderAddressConverter;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.MGridView;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 聊天主页面
 */
public class Chat extends AppBaseActivity implements View.OnClickListener, ScrollVisibilityListener, ChatListAdapter.onResendListener {

    /**
     * Every request hook tests URL.contains against these fragments, and the send fragment is
     * tested first, so each fragment must stay a distinct substring of the full request URL.
     */
    private static final String URL_SEND_MULTI = "/send/multi";
    private static final String URL_GIFTS = "/chatgoodsGift/dealChatGifts";
    private static final String URL_DAYSERVICES = "/dayServices";
    private static final String URL_SUBMITSURVEY = "/submitSurvey";


    private final static String TAG = "Chat";
    /**
     * Message codes for mHandler. HANDLE_SCROLL, HANDLE_SCROLL_TOBOTTOM and
     * HANDLE_SCROLL_TOBOTTOM_TWICE chain into one scroll-to-newest sequence.
     */
    private static final int HANDLE_SCROLL = 11;
    private static final int REQUEST_CODE_INIT_HEADER = 9;
    private static final int GET_DAYSERVICES_SUCCESSD = 12;
    private static final int GET_DAYSERVICES_FAILED = 13;
    private static final int HANDLE_SEND_FAILED = 6;
    private static final int HANDLE_SCROLL_TOBOTTOM = 7;
    private static final int HANDLE_SCROLL_TOBOTTOM_TWICE = 20;
    /**
     * Delay in milliseconds (20,000) before the next poll. ChatPullView schedules it after every
     * poll response, including empty and failed ones.
     */
    private static final int GETDATATIME = 1000 * 20;//请求间隔
    /**
     * Values for the type argument of getDataOneMin: SEND starts the send request and PULL
     * schedules a poll.
     */
    private static final int REQUEST_TYPE_SEND = 2;
    private static final int REQUEST_TYPE_PULL = 1;
    /**
     * Absolute path of the photo being taken or the compressed copy of a picked image. It is
     * static and is also saved in onSaveInstanceState, so it is still known when the result comes
     * back after the activity was recreated while the camera or gallery was open.
     */
    private static String TEMP_FILE_PATH;

    public static final String INTENT_KEY_SELECTE_ADD = "selectAdd";
    public static final String JUMP_TO_CHAT_IS_FROM_GOODS_INTO = "JUMP_TO_CHAT_IS_FROM_GOODS_INTO";
    public static final String JUMP_TO_CHAT_GOODS = "JUMP_TO_CHAT_GOODS";
    public static final int REQUEST_CODE_PICK_ADDRESS = 1001;

    private UserModel mUser;
    private RecyclerView mRecyclerView;
    private EditText vEdtChat;
    private int mContenttype;
    private String mContent;
    private Dialog mDialog;
    private EditText vEtCustomerServices;
    private Button vBtnSatisfaction;
    private Button vBtnGeneral;
    private Button vBtnNotSatisfaction;
    private InlineServiceAdapter mInlineAdapter;
    /**
     * One inner list per emoji page, filled from two string-array resources in initEmoji. Each
     * page becomes one GridView in the ViewPager.
     */
    private final ArrayList<ArrayList<String>> images = new ArrayList<>();
    private ViewPager mVpChatEmoji;
    private LinearLayout mLlChatEmoji;
    private LinearLayout mLlChatEmojiImage;
    /**
     * Kept parallel to pageViews: dot i belongs to page i, and the dots for the blank first and
     * last pages are hidden.
     */
    private ArrayList<ImageView> pointViews;
    private ArrayList<View> pageViews;
    private List<FaceGridAdapter> faceAdapters;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Compressed image waiting to be uploaded. While it is non-null, executeSample sends an image
     * post instead of text. It is set to null again after the send succeeds or fails.
     */
    private File GZIP_FILE;
    /**
     * The message currently being sent or resent. A new send appends it to mListData as a
     * placeholder. httpSuccess removes it before adding the server's copy, and httpFailure marks
     * it with msgstatus 1.
     */
    private ChatMessageInfoModel mTempCmInfo;
    private LinearLayout vLlChatDialog;
    /**
     * Agents offered in the rating dialog and the ids of the ones the user selected. Both are
     * cleared after the survey request succeeds or fails.
     */
    private final ArrayList<InlineModel> mInlineList = new ArrayList<>();
    private final ArrayList<String> mInlineServicesIds = new ArrayList<>();
    private String strAdvise;
    private ChatSender mChatSender;
    /**
     * Newest local seq, taken right before a send and posted as the "seq" field. It is an empty
     * string when the list holds no messages.
     */
    private String mLastestSeqId;
    private  final String KEY_IMAGE_PATH = "KEY_IMAGE_PATH";
    /**
     * 保存到缓存文件的数据
     */
    private ArrayList<ChatMessageInfoModel> mCacheListData;
    /**
     * 缓存文件保存路径
     */
    private File mCacheDir;
    private ChatService mChatService;
    private ArrayList<ChatMessageInfoModel> mListData;
    ChatListAdapter mAdapter;
    private String mData;
    private boolean mIsFromGoodsDetailInto;
    private LinearLayout ll_chat_i_want;
    /**
     * Jump target for a quick label. These are fields, so a label whose link lacks "data" reuses
     * the values from an earlier click.
     */
    private int type;
    private String dataStr;
    //服务单号
    private String uuId;
    /**
     * Action parsed from a contenttype 72 message. It starts at 0 and keeps its last value when a
     * message has no detail type. A value of -1 suppresses the jump.
     */
    private int mAction;
    private View mLlChatInfoBoon;
    private GoodsModel goodsModel;
    /**
     * Rating chosen in the dialog: 2, 0 or -1 for the three buttons. It stays null until one of
     * them is tapped.
     */
    private Integer score;
    private PopularLabelAdapter mChatWantAdapter;
    private ArrayList<String> mPopularLabelList;
    private final ArrayList<InlineModel2> mInlineList2 = new ArrayList<>();
    private ChatPullPresenter chatPullPresenter;
    /**
     * True from the start of a send request until httpSuccess or the HANDLE_SEND_FAILED message.
     * sendMsg returns at once while it is set, and polling keeps re-checking instead of
     * requesting.
     */
    private boolean mIsGettingSend;
    private ChatHsPresenter chatHistoryPresenter;
    /**
     * Counts the HANDLE_SCROLL steps. HANDLE_SCROLL_TOBOTTOM_TWICE resets it to start a new run of
     * 20 scrolls.
     */
    private int mScrollTime;
    private String mMaxSeqId;
    /**
     * Set when the user resends an existing message. sendMsg then neither clears the input nor
     * appends a new placeholder, and uploadImage skips its placeholder.
     */
    private boolean mResend;
    /**
     * Set in onPause and cleared in onResume. The next poll is scheduled only while this is false.
     */
    private boolean mStopPullThread;
    /**
     * Set to true before the camera or gallery is opened.
     */
    public static boolean fromPictrue = false;
    private final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private final int DISPLAY_DELAY_TIME = 10;
    /**
     * Index into faceAdapters for the visible emoji page. It is the ViewPager position minus 1,
     * because page 0 is a blank view.
     */
    private int current = 0;
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_SCROLL:
                    // The counter is raised before the check, so starting from 0 this makes 20
                    // smoothToBottom calls, 10 ms apart, and then stops.
                    mScrollTime++;
                    smoothToBottom();
                    if (mScrollTime < 20) {
                        mHandler.sendEmptyMessageDelayed(HANDLE_SCROLL, 10);
                    }

                    break;
                case REQUEST_CODE_INIT_HEADER:
                    break;
                case GET_DAYSERVICES_SUCCESSD:
                    // Replaces the rating-list contents with the list sent by httpSuccess.
                    // mInlineAdapter exists by then, because httpSuccess builds the dialog before
                    // it posts this message.
                    mInlineList.clear();
                    if (msg.obj != null) {
                        ArrayList<InlineModel> list = (ArrayList<InlineModel>) msg.obj;
                        mInlineList.addAll(list);
                    }
                    mInlineAdapter.notifyDataSetChanged();
                    break;
                case GET_DAYSERVICES_FAILED:
                    if (mInlineAdapter != null) mInlineAdapter.notifyDataSetChanged();
                    break;
                case HANDLE_SEND_FAILED:
                    // Unlocks sending, then redraws so the failed mark set on mTempCmInfo shows,
                    // and then scrolls to the newest message.
                    mIsGettingSend = false;
                    mAdapter.notifyDataSetChanged();
                    mHandler.sendEmptyMessageDelayed(HANDLE_SCROLL_TOBOTTOM, 10);
                    toast(getString(R.string.send_failed));
                    break;
                case HANDLE_SCROLL_TOBOTTOM:
                    // One scroll now, then after 10 ms the TWICE case resets the counter and runs
                    // the 20-step HANDLE_SCROLL loop, so the list keeps following the bottom while
                    // the layout settles.
                    smoothToBottom();
                    mHandler.sendEmptyMessageDelayed(HANDLE_SCROLL_TOBOTTOM_TWICE, 10);
                    break;
                case HANDLE_SCROLL_TOBOTTOM_TWICE:
                    // 重新开始连续滚动到底部
                    mScrollTime = 0;
                    mHandler.sendEmptyMessageDelayed(HANDLE_SCROLL, 10);
                    break;
                default:
                    break;
            }
        }
    };
    private boolean isPermissionGranted = false;
    /**
     * Permissions requested before either the camera or the gallery is opened.
     */
    String[] permissions = {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate runs. init must come before initWidget, because
        // initWidget reads goodsModel and mIsFromGoodsDetailInto. initWidget creates mListData,
        // mAdapter and mCacheListData, which the cache load below uses.
        setContentView(R.layout.chat_info);
        super.onCreate(savedInstanceState);
        // Restores the pending photo path after the activity was recreated.
        if (savedInstanceState != null) {
            TEMP_FILE_PATH = savedInstanceState.getString(KEY_IMAGE_PATH);
        }
        // getIcon and getId are called on the result, so a logged-in user is required here.
        mUser = LoginService.getUserInfo(this);
        mChatService = new ChatService(this);
        mChatSender = new ChatSender();
        mChatSender.setIcon(mUser.getIcon());
        mChatSender.setId(mUser.getId());
        init();
        initWidget();
        initEmoji();
        initTitleBar();
        mCacheDir = getCacheDir();
        //从文件加载缓存数据到内存
        String filename = ChatService.cacheFileName(this);
        // When cached messages exist, they replace the list through appendHead. mListData is empty
        // at this point, so the duplicate filter is skipped and the whole reversed cache list is
        // inserted.
        ArrayList<ChatMessageInfoModel> cacheListData = mChatService.getCacheData(filename, mCacheListData);
        if (cacheListData != null) {
            mListData.clear();
            appendHead(cacheListData);
            mAdapter.notifyDataSetChanged();
        }
        Logger.debug(TAG, Logger.callerInfo() + "cacheListData:" + cacheListData + ",savedInstanceState:" + savedInstanceState + ",TEMP_FILE_PATH:" + TEMP_FILE_PATH);
        //轮询
        chatPullPresenter = new ChatPullPresenter(this, new ChatPullView());
        //我想
        ChatWantPresenter mChatWantView = new ChatWantPresenter(this, new ChatWantView());
        //下拉查询历史消息
        chatHistoryPresenter = new ChatHsPresenter(this, new ChatHsView());

        mChatWantView.loadInline();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @Override
    protected void loadData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(TAG, Logger.callerInfo());
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
        // Re-enables polling and asks for a poll with no delay. Each poll response then schedules
        // the next one 20 seconds later.
        mStopPullThread = false;
        getDataOneMin(0, REQUEST_TYPE_PULL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug(TAG, Logger.callerInfo());
        // Stops further polls from being scheduled before calling the base class's
        // onCancelButtonPressed. The current list is then written to the cache file that onCreate
        // reads.
        mStopPullThread = true;
        onCancelButtonPressed();
        if (mChatService != null) mChatService.saveDatatoCacheFile(mListData);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, Logger.callerInfo());
    }

    private void smoothToBottom() {
        Logger.debug(TAG, Logger.callerInfo());
        // Nothing to scroll on an empty list. Position 0 is the newest message because of the
        // reverse layout.
        if (mListData != null && mListData.size() > 0) {
            // 列表为倒序布局，位置0即最新消息
            mRecyclerView.smoothScrollToPosition(0);
        }

    }

    /**
     * Builds the pages as a blank view, one GridView per images entry, and another blank view.
     * With both emoji arrays non-empty this gives 4 pages: blank, grid 0, grid 1, blank. When
     * images is empty, only the first blank view is added.
     */
    private void initViewPager() {
        //数据
        pageViews = new ArrayList<View>();

        //左边的view
        View nullView1 = new View(this);
        //设置背景
        nullView1.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView1);

        //中间的gridview ---第一个
        faceAdapters = new ArrayList<>();
        if (images.size() != 0) {
            for (int i = 0; i < images.size(); i++) {
                GridView gridView = new GridView(this);
                FaceGridAdapter faceAdapter = new FaceGridAdapter(this, images.get(i));
                gridView.setAdapter(faceAdapter);
                faceAdapters.add(faceAdapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {

                        //弹出gridview对应的监听事件
                        String item = (String) faceAdapters.get(current).getItem(pos);
                        item = "[ynf_img]" + item + "[/ynf_img]";
                        sendMsg(item, -1);
                        SensorsDataAutoTrackHelper.trackListView(adapterView, view, pos);
                    }
                });
                gridView.setNumColumns(5);
                gridView.setBackgroundColor(Color.TRANSPARENT);
                gridView.setHorizontalSpacing(1);
                gridView.setVerticalSpacing(1);
                gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                // 去除gridview默认的背景色
                gridView.setCacheColorHint(0);
                gridView.setPadding(5, 0, 5, 0);
                gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                gridView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                gridView.setGravity(Gravity.CENTER);
                pageViews.add(gridView);
            }

            //最右边的view
            View nullView2 = new View(this);
            //设置背景----空的----
            nullView2.setBackgroundColor(Color.TRANSPARENT);
            pageViews.add(nullView2);

        }


    }


    /**
     * Adds one 8×8-pixel dot per page into the indicator row. The dots for the two blank pages are
     * hidden, and dot 1 starts selected to match the ViewPager starting at item 1.
     */
    private void initPoint() {

        pointViews = new ArrayList<ImageView>();
        ImageView imageView;

        for (int i = 0; i < pageViews.size(); i++) {
            imageView = new ImageView(this);
            imageView.setBackgroundResource(R.drawable.loop_picture_normal);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.width = 8;
            layoutParams.height = 8;
            mLlChatEmojiImage.addView(imageView, layoutParams);
            if (i == 0 || i == pageViews.size() - 1) {
                imageView.setVisibility(View.GONE);
            }
            if (i == 1) {
                imageView.setBackgroundResource(R.drawable.loop_picture_select);
            }
            pointViews.add(imageView);

        }
    }

    /********
     * 绘制小圆点
     *******/
    private void drawPoint(int index) {
        Logger.debug(TAG, Logger.callerInfo());
        // Starts at 1 because dot 0 belongs to the hidden blank page. The dot whose index equals
        // the selected position gets the selected drawable.
        for (int i = 1; i < pointViews.size(); i++) {
            if (index == i) {
                pointViews.get(i).setBackgroundResource(R.drawable.loop_picture_select);
            } else {
                pointViews.get(i).setBackgroundResource(R.drawable.loop_picture_normal);
            }
        }
    }

    private void initData() {

        // Shows page 1, the first emoji grid, rather than the blank page 0.
        mVpChatEmoji.setAdapter(new ViewPagerAdapter(pageViews));//设置适配器

        mVpChatEmoji.setCurrentItem(1);//显示的监听事件对应的position，起始位置

        current = 0;//初始化监听

        mVpChatEmoji.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                //将当前的gridview对应的position设置为0
                current = position - 1;
                //选中哪个点
                drawPoint(position);
                // Landing on a blank edge page bounces back to the nearest grid. With 4 pages,
                // reaching position 3 moves to 2, and reaching position 0 moves to 1. The nested
                // setCurrentItem fires onPageSelected again, which sets current and the dots for
                // the real page.
                if (position == pointViews.size() - 1 || position == 0) {
                    if (position == 0) {
                        mVpChatEmoji.setCurrentItem(position + 1);//设置当然item，
                        pointViews.get(1).setBackgroundResource(R.drawable.loop_picture_select);
                    } else {
                        mVpChatEmoji.setCurrentItem(position - 1);//设置当然item，
                        pointViews.get(position - 1).setBackgroundResource(R.drawable.loop_picture_select);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    private void initEmoji() {
        mLlChatEmoji = (LinearLayout) findViewById(R.id.ll_chat_emoji);
        mVpChatEmoji = (ViewPager) findViewById(R.id.vp_chat_emoji);
        //创建圆点的布局
        mLlChatEmojiImage = (LinearLayout) findViewById(R.id.ll_chat_emoji_circle_image);
        // Cleared so that building again does not duplicate pages. An empty resource array adds no
        // page.
        images.clear();
        String[] array = getResources().getStringArray(R.array.emoji_url_1);
        String[] array2 = getResources().getStringArray(R.array.emoji_url_2);
        if (array.length != 0) {
            ArrayList<String> list = new ArrayList<String>(Arrays.asList(array));
            images.add(list);

        }
        if (array2.length != 0) {
            ArrayList<String> list = new ArrayList<String>(Arrays.asList(array2));
            images.add(list);
        }
        initViewPager();
        initPoint();
        initData();

    }

    private void init() {

        Intent intent = getIntent();

        // Reads whether the screen was opened from a goods page and which goods to offer as a
        // card.
        if (intent != null) {
            mIsFromGoodsDetailInto = intent.getBooleanExtra(JUMP_TO_CHAT_IS_FROM_GOODS_INTO, false);
            goodsModel = (GoodsModel) intent.getSerializableExtra(JUMP_TO_CHAT_GOODS);
            if (goodsModel != null) Logger.debug(TAG, Logger.callerInfo() + "goodsModel:" + goodsModel);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initWidget() {
        // The adapter is given mListData itself. Later code changes this list in place and then
        // calls notifyDataSetChanged.
        mListData = new ArrayList<>();
        mCacheListData = new ArrayList<>();
        mAdapter = new ChatListAdapter(mListData, this, mUser);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = findViewById(R.id.pulltorefresh_chat_info);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Reverse layout draws adapter position 0 at the bottom. appendHead puts newer messages at
        // index 0 and appendBottom adds older history at the end.
        layoutManager.setReverseLayout(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mLlChatInfoBoon = findViewById(R.id.ll_chat_info_boon_item);
        ImageView ivChatBoonGoodsImg = mLlChatInfoBoon.findViewById(R.id.iv_chat_boon_goods_img);
        MyStyleTextView tvChatBoonGoodsDescription = mLlChatInfoBoon.findViewById(R.id.tv_chat_boon_goods_description);
        MyStyleTextView tvChatBoonGoodsPrice = mLlChatInfoBoon.findViewById(R.id.tv_chat_boon_goods_price);
        Button btnChatBoonGoodsSend = mLlChatInfoBoon.findViewById(R.id.btn_chat_boon_goods_send);
        btnChatBoonGoodsSend.setVisibility(View.VISIBLE);
        btnChatBoonGoodsSend.setOnClickListener(this);
        //我想
        ll_chat_i_want = (LinearLayout) findViewById(R.id.ll_chat_i_want);
        HorizontalListView chatIWantHlv = findViewById(R.id.hlv_chat_i_want);
        ll_chat_i_want.setVisibility(View.GONE);
        mPopularLabelList = new ArrayList<>();
        mChatWantAdapter = new PopularLabelAdapter(this, mPopularLabelList);
        chatIWantHlv.setAdapter(mChatWantAdapter);
        chatIWantHlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mInlineList2, whose names fill the label list in the same
                // order. Detail type "0" follows a link, "1" sends the detail text as a chat
                // message, and "2" opens the dialer.
                InlineModel2 inlineModel2 = mInlineList2.get(position);
                if (inlineModel2.getDetailType().equals("0") && !StringUtils.isEmpty(inlineModel2.getDetailData())) {
                    String host = Uri.parse(inlineModel2.getDetailData()).getHost();
                    if (!StringUtils.isEmpty(host)) {
                        if (host.equals("jump")) {
                            Uri data = Uri.parse(inlineModel2.getDetailData());
                            type = JumpIntent.getActionType(data);
                            if (inlineModel2.getDetailData().contains("data")) {
                                dataStr = inlineModel2.getDetailData().substring(inlineModel2.getDetailData().indexOf("data") + "data".length() + 1);
                            }
                        }
                    }
                    // Runs for every type "0" label, even when the host is not "jump". In that
                    // case the type and data left from an earlier click are used.
                    JumpIntent.getIntent(Chat.this, type, dataStr);
                } else if (inlineModel2.getDetailType().equals("1")) {
                    //发送消息
                    sendMsg(inlineModel2.getDetailData(), -1);
                } else if (inlineModel2.getDetailType().equals("2")) {
                    //拨打电话
                    Intent mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + inlineModel2.getDetailData()));
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mIntent);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        // The goods model carries names both with underscores and in camel case. The underscore
        // name wins when it is non-empty.
        if (goodsModel != null && !StringUtils.isEmpty(goodsModel.getGoods_name())) {
            tvChatBoonGoodsDescription.setText(goodsModel.getGoods_name());
            tvChatBoonGoodsPrice.setText(StringUtils.formatPrice(Chat.this, goodsModel.getShop_price()));
            Glide.with(this).load(goodsModel.getGoods_img()).into(ivChatBoonGoodsImg);
        } else if (goodsModel != null && !StringUtils.isEmpty(goodsModel.getGoodsName())) {
            tvChatBoonGoodsDescription.setText(goodsModel.getGoodsName());
            tvChatBoonGoodsPrice.setText(StringUtils.formatPrice(Chat.this, goodsModel.getShopPrice()));
            Glide.with(this).load(goodsModel.getGoodsImg()).into(ivChatBoonGoodsImg);
        }

        // The goods banner is shown only when goods were passed in and the screen was opened from
        // a goods page.
        if (goodsModel == null || !mIsFromGoodsDetailInto) {
            mLlChatInfoBoon.setVisibility(View.GONE);
        } else {
            mLlChatInfoBoon.setVisibility(View.VISIBLE);
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // Loads history older than the oldest local seq. Parsing and re-formatting the seq
                // drops leading zeros ("007" becomes "7") and requires a numeric string. With no
                // messages, the user gets a toast and the spinner stops.
                String minOldSeq = mChatService.getMinSeq(mListData);
                Logger.debug(TAG, Logger.callerInfo() + ">>> old seq:" + minOldSeq);
                if (!StringUtils.isEmpty(minOldSeq)) {
                    minOldSeq = String.valueOf(Integer.parseInt(minOldSeq));
                    chatHistoryPresenter.loadMessages(minOldSeq);
                } else {
                    toast(getString(R.string.no_chat_history));
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });


        mAdapter.setOnResendListener(this);
        // Any touch on the list hides the keyboard and both bottom panels. Returning false lets
        // the RecyclerView still scroll.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent e) {
                KeyboardUtils.hideKeyboard(Chat.this);
                chatDialogUnShow();
                chatEmojiUnShow();
                return false;
            }
        });

        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                try {
                    Logger.debug(TAG, Logger.callerInfo() + "called with: position = [" + position + "]");
                    // Contenttype 2 holds goods JSON and opens the goods detail for its id.
                    // Contenttype 72 holds a detail type and data for JumpIntent. Parse errors and
                    // a missing position are caught and logged.
                    ChatMessageInfoModel chatMessageInfoModel = mAdapter.getmListData().get(position);
                    if (chatMessageInfoModel.getContenttype() == 2) {
                        ChatGoodsdetailModel chatGoodsdetailModel = JSON.parseObject(chatMessageInfoModel.getContent(), ChatGoodsdetailModel.class);
                        Intent intent = new Intent("android.intent.action.GoodsDetail");
                        intent.putExtra("jump_to_goods_detail_goods_id", chatGoodsdetailModel.getId());
                        startActivity(intent);
                    } else if (chatMessageInfoModel.getContenttype() == 72) {
                        ChatActiveDetailModel chatActiveDetailModel = JSON.parseObject(chatMessageInfoModel.getContent(), ChatActiveDetailModel.class);

                        // An empty detail type keeps the previous mAction, so a message without
                        // one can reuse the action from an earlier tap.
                        if (!StringUtils.isEmpty(chatActiveDetailModel.getDetailtype()))
                            mAction = Integer.parseInt(chatActiveDetailModel.getDetailtype());

                        if (!StringUtils.isEmpty(chatActiveDetailModel.getDetaildata()))
                            mData = chatActiveDetailModel.getDetaildata();

                        if (mAction != -1){
                            JumpIntent.getIntent(Chat.this,mAction,mData);
                        }
                    }
                } catch (Exception e) {
                    Logger.error(TAG, Logger.callerInfo(), e);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                Logger.debug(TAG, Logger.callerInfo() + "called with: view = [" + view + "], holder = [" + holder + "], position = [" + position + "]");
                return false;
            }
        });

        vLlChatDialog = (LinearLayout) findViewById(R.id.ll_chat_dialog);
        Button btnChatTakePhoto = (Button) findViewById(R.id.btn_chat_take_photo);
        Button btnChatSendPhoto = (Button) findViewById(R.id.btn_chat_send_photo);
        Button btnChatEvaluate = (Button) findViewById(R.id.btn_chat_evaluate);

        btnChatEvaluate.setOnClickListener(this);
        btnChatTakePhoto.setOnClickListener(this);
        btnChatSendPhoto.setOnClickListener(this);

        Button btnAdd = (Button) findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(this);

        ImageButton ibtnSendEmoji = (ImageButton) findViewById(R.id.ibtn_send_emoji);
        ibtnSendEmoji.setOnClickListener(this);

        TextView btnSend = (TextView) findViewById(R.id.btn_send);
        btnSend.setOnClickListener(this);

        vEdtChat = (EditText) findViewById(R.id.edt_chat);
        vEdtChat.setOnClickListener(this);

        // Touching the input starts the scroll-to-newest chain and closes both panels. Returning
        // false lets the EditText still take focus and open the keyboard.
        vEdtChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mHandler.sendEmptyMessageDelayed(HANDLE_SCROLL_TOBOTTOM, 10);
                chatDialogUnShow();
                // 底部面板收回
                chatEmojiUnShow();
                return false;
            }
        });
        vEdtChat.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Soft-keyboard actions arrive with a null event. Hardware key events pass only on
                // their release action. Unlike the send button, this path neither filters the text
                // nor resets mContenttype. Returning true consumes the action in every case.
                if (event == null || event.getAction() == MotionEvent.ACTION_UP) {
                    doActionAgain("" +actionId , new DelayedAction() {
                        @Override
                        public void doAction() {
                            mResend = false;
                            mContent = vEdtChat.getEditableText().toString();
                            sendMsg(mContent, -1);
                        }
                    });
                }
                return true;
            }
        });

    }

    /**
     * Builds form parameters only for the send path; every other path gets null. A send carries
     * "seq" and then either the compressed image under "image" or the content and contenttype of
     * mTempCmInfo.
     */
    private RequestParams putParams(String URL, boolean isPost) {

        // Reduces any full send URL to the bare fragment so the switch can match it.
        URL = URL.contains(URL_SEND_MULTI) ? URL_SEND_MULTI : URL;
        RequestParams params = null;
        switch (URL) {
            case URL_SEND_MULTI:
                params = new RequestParams();
                try {
                    if (StringUtils.isEmpty(mLastestSeqId)) {
                        params.put("seq", "");
                    } else {
                        params.put("seq", mLastestSeqId);
                    }
                    if (isPost) {
                        params.put("image", GZIP_FILE);
                    } else {
                        params.put("content", mTempCmInfo.getContent());
                        params.put("contenttype", mTempCmInfo.getContenttype());
                    }
                } catch (Exception e) {
                    // If putting a field fails, for example because the image file cannot be
                    // found, the error is printed and the partly filled params are still returned.
                    e.printStackTrace();
                }
                break;

            case URL_GIFTS:
                break;
            case URL_DAYSERVICES:
                break;
            case URL_SUBMITSURVEY:
                break;
            default:
                break;
        }
        return params;
    }

    @Override
    public RequestHandle executeSample(com.loopj.android.http.AsyncHttpClient client, String URL, Header[] headers, HttpEntity entity, ResponseHandlerInterface responseHandler) {
        boolean isPost = false;
        Logger.debug(TAG, Logger.callerInfo() + "called with: client = [" + client + "], URL = [" + URL + "], entity = [" + entity + "], responseHandler = [" + responseHandler + "]");
        if (URL.contains(URL_SEND_MULTI)) {
            // Records the newest local seq for putParams before the params are built.
            mLastestSeqId = mChatService.getMaxSeq(mListData);
            //校验
            if (GZIP_FILE != null) {
                isPost = true;
                return client.post(this, URL, headers, putParams(URL, isPost), "multipart/form-data", responseHandler);
            } else if (mResend && mTempCmInfo.getContent().contains("[ynf_img_local]")) {
                GZIP_FILE = mChatService.getFileFromPath(mTempCmInfo.getContent());
                isPost = true;
                return client.post(this, URL, headers, putParams(URL, isPost), "multipart/form-data", responseHandler);
            }
            RequestParams params = putParams(URL, isPost);
            Logger.debug(TAG, Logger.callerInfo() + "params:" + params);
            return client.post(this, URL, headers, params, "multipart/form-data", responseHandler);
        } else if (URL.contains(URL_GIFTS)) {
            return client.post(this, URL, headers, entity, null, responseHandler);
        } else if (URL.contains(URL_DAYSERVICES)) {
            return client.get(this, URL, headers, null, responseHandler);
        } else if (URL.contains(URL_SUBMITSURVEY)) {
            return client.post(this, URL, headers, entity, null, responseHandler);
        }
        return null;
    }

    @Override
    public String getBody(String url) {
        Logger.info(TAG, Logger.callerInfo() + "url:" + url);
        if (TextUtils.isEmpty(url)) {
            return null;
        } else if (url.contains(URL_SEND_MULTI)) {
            String maxSeq = mChatService.getMaxSeq(mListData);
            Logger.info(TAG, Logger.callerInfo() + "URL_SEND_MULTI:"+URL_SEND_MULTI+",maxSeq:"+maxSeq);
            if(StringUtils.isEmpty(maxSeq)){
                return this.getString(R.string.chat_content,"", mTempCmInfo.getContent());
            }else{
                return this.getString(R.string.chat_content, maxSeq, mTempCmInfo.getContent());
            }
        } else {
            if (url.contains(URL_GIFTS)) {
                return this.getString(R.string.chat_gifts, uuId);
            } else if (url.contains(URL_SUBMITSURVEY)) {

                CsInsModel csInsModel = new CsInsModel();
                csInsModel.setAdvise(strAdvise);
                csInsModel.setCs_ids(mInlineServicesIds);
                csInsModel.setScore(score);
                String jsonString = JSON.toJSONString(csInsModel);
                return jsonString;
            }
        }
        return null;
    }

    private void initTitleBar() {
        MyStyleTextView tvTitle = (MyStyleTextView) findViewById(R.id.tv_tilte);
        tvTitle.setText(getString(R.string.chat));

        ImageButton ibtnBack = (ImageButton) findViewById(R.id.ibtn_title_back);
        ibtnBack.setVisibility(View.VISIBLE);
        ibtnBack.setOnClickListener(this);
    }

    @Override
    public void httpSuccess(String URL, int stateCode, String msg, String jsonRet) {
        Logger.debug(TAG, Logger.callerInfo() + "called with: url = [" + URL + "], code = [" + stateCode + "], msg = [" + msg + "], data = [" + jsonRet + "]");
        if (URL.contains(URL_SEND_MULTI)) {
            // Clears the uploaded image so the next send is text unless a new image is set.
            GZIP_FILE = null;
            ArrayList<ChatMessageInfoModel> listInfos = null;
            if (!StringUtils.isEmpty(jsonRet)) {
                listInfos = (ArrayList<ChatMessageInfoModel>) JSON.parseArray(jsonRet, ChatMessageInfoModel.class);
            }
            mIsGettingSend = false;
            if (listInfos != null) {
                // The placeholder is removed first. The server list is added unless its oldest seq
                // equals the oldest local seq. Duplicates left after that are dropped by
                // appendHead's filter.
                String minSeq = mChatService.getMinSeq(listInfos);
                String minSeq1 = mChatService.getMinSeq(mListData);
                removeMsg(mTempCmInfo);
                if (!minSeq.equals(minSeq1)) {
                    appendHead(listInfos);
                }
            }
            mAdapter.notifyDataSetChanged();
            // Hides the goods banner once a goods card was sent. mContenttype is set only by the
            // send and goods buttons, so emoji and label sends keep its previous value.
            if (mContenttype == 2) mLlChatInfoBoon.setVisibility(View.GONE);
            mHandler.sendEmptyMessageDelayed(HANDLE_SCROLL_TOBOTTOM, 10);
        } else if (URL.contains(URL_GIFTS)) {
            // Marks the gift whose uuid equals uuId with service status 1.
            getGiftsSucces(1);
            mAdapter.notifyDataSetChanged();
        } else if (URL.contains(URL_DAYSERVICES)) {
            if (!StringUtils.isEmpty(jsonRet)) {
                // The dialog is built before the list is posted, so mInlineAdapter exists when the
                // handler applies it. An empty response shows a toast saying no agent can be rated
                // right now.
                showEvaluateDialog();
                ArrayList<InlineModel> inlineModelArrayList = (ArrayList<InlineModel>) JSON.parseArray(jsonRet, InlineModel.class);
                Message msg1 = mHandler.obtainMessage(GET_DAYSERVICES_SUCCESSD, inlineModelArrayList);
                mHandler.sendMessage(msg1);
            } else {
                toast("当前没有可以评价的客服");
                mHandler.sendEmptyMessage(GET_DAYSERVICES_FAILED);
            }
        } else if (URL.contains(URL_SUBMITSURVEY)) {
            mInlineServicesIds.clear();
            mInlineList.clear();
            toast("评价成功");
        }
        // The base class handler runs after the local updates.
        super.httpSuccess(URL, stateCode, msg, jsonRet);
    }

    /**
     * Scans for contenttype 71 gift messages. The first one whose uuid equals uuId gets the new
     * service status written back into its content JSON, and the scan returns at once. Callers
     * redraw afterwards. A gift message that does not match, or fails to parse, triggers a redraw
     * and the scan continues.
     */
    private void getGiftsSucces(int serviceStatus) {
        Logger.debug(TAG, Logger.callerInfo());
        for (int i = 0; i < mListData.size(); i++) {
            ChatMessageInfoModel chat = mListData.get(i);
            if (chat.getContenttype() == 71) {
                try {
                    ChatReceiveGiftModel chatReceiveGiftModel = JSON.parseObject(chat.getContent(), ChatReceiveGiftModel.class);
                    if (chatReceiveGiftModel != null && chatReceiveGiftModel.getUuid().equals(uuId)) {
                        chatReceiveGiftModel.setServicestatus(serviceStatus);
                        chat.setContent(JSON.toJSONString(chatReceiveGiftModel));
                        return;
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "", e);
                }
                mAdapter.notifyDataSetChanged();
            }

        }
    }

    private void removeMsg(ChatMessageInfoModel chatMessageInfoModel) {
        // Removes the first element equal to the given message, if any.
        mListData.remove(chatMessageInfoModel);
    }

    @Override
    public void httpFailure(String URL, int stateCode, String msg, String content) {
        super.httpFailure(URL, stateCode, msg, content);
        Logger.debug(TAG, Logger.callerInfo() + "called with: url = [" + URL + "], code = [" + stateCode + "], msg = [" + msg + "], data = [" + content + "]");
        // An empty URL is ignored. A send failure clears the image, marks the message with
        // msgstatus 1 and lets the handler unlock sending and show a toast.
        if (TextUtils.isEmpty(URL)) {
        } else if (URL.contains(URL_SEND_MULTI)) {
            GZIP_FILE = null;
            mTempCmInfo.setMsgstatus(1);
            mHandler.sendEmptyMessage(HANDLE_SEND_FAILED);
        } else if (URL.contains(URL_GIFTS)) {
            switch (stateCode) {
                // Gift error codes 40001 to 40004 map to service statuses 1 to 4. Any other code
                // leaves the gift unchanged.
                case 40001:
                    getGiftsSucces(1);
                    break;
                case 40002:
                    getGiftsSucces(2);
                    break;
                case 40003:
                    getGiftsSucces(3);
                    break;
                case 40004:
                    getGiftsSucces(4);
                    break;
            }
            mAdapter.notifyDataSetChanged();
        } else if (URL.contains(URL_DAYSERVICES)) {
            mHandler.sendEmptyMessage(GET_DAYSERVICES_FAILED);
        } else if (URL.contains(URL_SUBMITSURVEY)) {
            mInlineServicesIds.clear();
            mInlineList.clear();
            toast(msg);
        } else {
            // For any other URL the list is redrawn and the refresh spinner stopped.
            mAdapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
        }
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each click runs through the base class's doActionAgain, keyed by the view id. The
        // analytics tracking call runs outside that wrapper.
        doActionAgain("" + v.getId(), new DelayedAction() {
            @Override
            public void doAction() {
                switch (v.getId()) {
                    case R.id.ibtn_title_back:
                        Logger.debug(TAG, Logger.callerInfo() + "ibtn_title_back");
                        finish();
                        break;

                    // 添加按钮，使用toggle按钮
                    case R.id.btn_add:
                        Logger.debug(TAG, Logger.callerInfo() + "btn_add");
                        // Opens or closes the attachment panel, and hides the keyboard so it does
                        // not cover the panel.
                        if (vLlChatDialog.getVisibility() == View.VISIBLE) {
                            chatDialogUnShow();
                        } else {
                            chatDialogShow();
                        }
                        // 隐藏软键盘
                        if (KeyboardUtils.isKeyboardShown((Context) Chat.this)) {
                            KeyboardUtils.hideKeyboard(Chat.this);
                        }
                        break;
                    case R.id.edt_chat:
                        // Restarts the 20-step scroll loop when the input is tapped.
                        mHandler.sendEmptyMessageDelayed(HANDLE_SCROLL_TOBOTTOM_TWICE, 10);
                        break;
                    case R.id.btn_send:
                        Logger.debug(TAG, Logger.callerInfo() + "btn_send");
                        mResend = false;
                        // Plain text is filtered and sent with contentType -1. mResend is cleared
                        // so sendMsg builds a new message.
                        mContent = StringUtils.filterContent(vEdtChat.getText().toString());
                        mContenttype = -1;
                        sendMsg(mContent, mContenttype);
                        break;


                    // 拍照
                    case R.id.btn_chat_take_photo:
                        // The permission request uses code 9, and the result is forwarded through
                        // onRequestPermissionsResult. Once granted, the camera opens. If denied,
                        // the user gets a long toast.
                        PermissionHelper.requestPermissions(Chat.this, REQUEST_CODE_INIT_HEADER
                                , permissions
                                , new PermissionHelper.PermissionCallback() {
                            @Override
                            public void onPermissionGranted() {
                                Logger.debug(TAG, Logger.callerInfo());
                                isPermissionGranted = true;
                                takePhoto();
                            }

                            @Override
                            public void onPermissionDenied() {
                                Logger.debug(TAG, Logger.callerInfo());
                                ToastUtil.show(Chat.this, getResources().getString(R.string.request_camera_toast), Toast.LENGTH_LONG);
                            }
                        });
                        break;
                    // 发送图片
                    case R.id.btn_chat_send_photo:
                        // Same permission request as the camera button, but a grant opens the
                        // gallery picker.
                        PermissionHelper.requestPermissions(Chat.this, REQUEST_CODE_INIT_HEADER
                                , permissions
                                , new PermissionHelper.PermissionCallback() {
                            @Override
                            public void onPermissionGranted() {
                                Logger.debug(TAG, Logger.callerInfo());
                                isPermissionGranted = true;
                                imagePick();
                            }

                            @Override
                            public void onPermissionDenied() {
                                Logger.debug(TAG, Logger.callerInfo());
                                ToastUtil.show(Chat.this, getResources().getString(R.string.request_camera_toast), Toast.LENGTH_LONG);
                            }
                        });
                        break;
                    // 表情按钮
                    case R.id.ibtn_send_emoji:
                        Logger.debug(TAG, Logger.callerInfo() + "ibtn_send_emoji");
                        // Toggles the emoji panel and hides the keyboard. Opening one panel closes
                        // the other.
                        smoothToBottom();
                        if (mLlChatEmoji.getVisibility() == View.VISIBLE) {
                            chatEmojiUnShow();
                        } else {
                            chatEmojiShow();
                        }
                        // 隐藏软键盘
                        if (KeyboardUtils.isKeyboardShown((Context) Chat.this)) {
                            KeyboardUtils.hideKeyboard(Chat.this);
                        }
                        break;
                    case R.id.btn_chat_evaluate:
                        // Fetches the agents that can be rated. httpSuccess opens the rating
                        // dialog when the response is non-empty.
                        onRunButtonPressed(YNFApplication.PROTOCOL_CHAT + URL_DAYSERVICES, true, null);
                        break;


                    //--------------点击发送商品---------------

                    case R.id.btn_chat_boon_goods_send:
                        mResend = false;
                        // Builds the goods card from goodsModel, preferring fields with
                        // underscores and falling back to camel-case ones when a name or image is
                        // empty or a price is not positive. For example, if getShop_price()
                        // returns 0 and getShopPrice() returns 59, the card's shop price is 59.
                        // The card is sent as JSON with contentType 2.
                        mContenttype = 2;
                        if (goodsModel != null) {
                            ChatGoodsdetailModel chatGoodsdetailModel = new ChatGoodsdetailModel();
                            chatGoodsdetailModel.setId(goodsModel.getId());
                            chatGoodsdetailModel.setName(!StringUtils.isEmpty(goodsModel.getGoods_name()) ? goodsModel.getGoods_name() : goodsModel.getGoodsName());
                            chatGoodsdetailModel.setImageurl(!StringUtils.isEmpty(goodsModel.getGoods_img()) ? goodsModel.getGoods_img() : goodsModel.getGoodsImg());
                            chatGoodsdetailModel.setMarket_price(goodsModel.getMarket_price() > 0 ? goodsModel.getMarket_price() : goodsModel.getMarketPrice());
                            chatGoodsdetailModel.setShopprice(goodsModel.getShop_price() > 0 ? goodsModel.getShop_price() : goodsModel.getShopPrice());
                            String content = JSON.toJSONString(chatGoodsdetailModel);
                            sendMsg(content, mContenttype);
                        }
                        break;
                    case R.id.ibtn_dlg_delete:
                        mDialog.dismiss();
                        break;
                    // 满意
                    case R.id.btn_customer_evaluate_satisfaction:
                        // The three rating buttons act as one choice: the tapped one is selected
                        // with white text and the others reset. The score is 2, 0 or -1 depending
                        // on the button.
                        vBtnSatisfaction.setSelected(true);
                        vBtnSatisfaction.setTextColor(getResources().getColor(R.color.white));
                        vBtnGeneral.setSelected(false);
                        vBtnGeneral.setTextColor(getResources().getColor(R.color.text_color_2));
                        vBtnNotSatisfaction.setSelected(false);
                        vBtnNotSatisfaction.setTextColor(getResources().getColor(R.color.text_color_2));
                        score = 2;

                        break;
                    // 一般
                    case R.id.btn_customer_evaluate_general:
                        vBtnGeneral.setSelected(true);
                        vBtnGeneral.setTextColor(getResources().getColor(R.color.white));
                        vBtnSatisfaction.setSelected(false);
                        vBtnSatisfaction.setTextColor(getResources().getColor(R.color.text_color_2));
                        vBtnNotSatisfaction.setSelected(false);
                        vBtnNotSatisfaction.setTextColor(getResources().getColor(R.color.text_color_2));
                        score = 0;

                        break;
                    // 不满意
                    case R.id.btn_customer_evaluate_not_satisfaction:
                        vBtnNotSatisfaction.setSelected(true);
                        vBtnNotSatisfaction.setTextColor(getResources().getColor(R.color.white));
                        vBtnGeneral.setSelected(false);
                        vBtnGeneral.setTextColor(getResources().getColor(R.color.text_color_2));
                        vBtnSatisfaction.setSelected(false);
                        vBtnSatisfaction.setTextColor(getResources().getColor(R.color.text_color_2));
                        score = -1;

                        break;

                    case R.id.btn_dlg_chat_confirm:
                        // strAdvise must be set before getBody builds the survey JSON from it and
                        // the current selection.
                        strAdvise = vEtCustomerServices.getText().toString();
                        mDialog.dismiss();
                        onRunButtonPressed(YNFApplication.PROTOCOL_CHAT + URL_SUBMITSURVEY, true, getBody(URL_SUBMITSURVEY));
                        break;
                }
            }
        });
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    private void showEvaluateDialog() {
        // The dialog is built once and reused, so its views and mInlineAdapter persist between
        // ratings. Exceptions from show are only logged.
        if (mDialog == null) {
            mDialog = getEvaluateDialog();
        }

        if (!mDialog.isShowing()) {
            try {
                mDialog.show();
            } catch (Exception e) {
                Logger.debug(TAG, e.getMessage());
            }
        }
    }

    private Dialog getEvaluateDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dlg_evaluate_info, null);
        Dialog dialog = new Dialog(this, R.style.custom_dialog);
        // Anchors the dialog at the bottom-left edge with full width. Its minimum width is the
        // display width. It can be cancelled by back or by an outside touch.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        lp.x = 0;
        lp.y = 0;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layout.setMinimumWidth(getWindowManager().getDefaultDisplay().getWidth()); // 设置宽度
        dialog.onWindowAttributesChanged(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);

        // Wires the dialog's buttons to this activity's onClick and creates mInlineAdapter over
        // mInlineList.
        initEvaluateView(layout);

        return dialog;
    }


    private void initEvaluateView(LinearLayout layout) {
        // 标题关闭按钮
        ImageButton ibtnDlgDelete = (ImageButton) layout.findViewById(R.id.ibtn_dlg_delete);
        ibtnDlgDelete.setOnClickListener(this);
        // 按钮：满意
        vBtnSatisfaction = (Button) layout.findViewById(R.id.btn_customer_evaluate_satisfaction);
        vBtnSatisfaction.setOnClickListener(this);
        // 按钮：一般
        vBtnGeneral = (Button) layout.findViewById(R.id.btn_customer_evaluate_general);
        vBtnGeneral.setOnClickListener(this);
        // 按钮：不满意
        vBtnNotSatisfaction = (Button) layout.findViewById(R.id.btn_customer_evaluate_not_satisfaction);
        vBtnNotSatisfaction.setOnClickListener(this);

        Button btnDlgChatConfirm = (Button) layout.findViewById(R.id.btn_dlg_chat_confirm);
        btnDlgChatConfirm.setOnClickListener(this);

        // 给出建议编辑框
        vEtCustomerServices = (EditText) layout.findViewById(R.id.et_evaluate_customer_services);
        MGridView gvCustomerServices = (MGridView) layout.findViewById(R.id.gv_customer_services);
        mInlineAdapter = new InlineServiceAdapter(this, mInlineList);
        gvCustomerServices.setAdapter(mInlineAdapter);
        // Keeps mInlineServicesIds in step with the grid selection: selecting adds the agent's id,
        // and deselecting removes it if present.
        mInlineAdapter.setViewStateListener(new InlineServiceAdapter.OnViewStateChangeListener() {
            @Override
            public void onViewstateChange(InlineModel inlineModel, boolean isSelected) {
                if (isSelected) {
                    mInlineServicesIds.add(inlineModel.getCs_id());
                } else {
                    if (mInlineServicesIds.contains(inlineModel.getCs_id()))
                        mInlineServicesIds.remove(inlineModel.getCs_id());
                }
            }
        });
    }

    private void chatDialogShow() {
        // Showing the attachment panel also hides the emoji panel and scrolls to the newest
        // message.
        mHandler.sendEmptyMessageDelayed(HANDLE_SCROLL_TOBOTTOM, 10);
        vLlChatDialog.setVisibility(View.VISIBLE);
        mLlChatEmoji.setVisibility(View.GONE);
    }

    private void chatDialogUnShow() {
        vLlChatDialog.setVisibility(View.GONE);
    }

    private void chatEmojiShow() {
        Logger.debug(TAG, Logger.callerInfo());
        mLlChatEmoji.setVisibility(View.VISIBLE);
        vLlChatDialog.setVisibility(View.GONE);
    }

    private void chatEmojiUnShow() {
        mLlChatEmoji.setVisibility(View.GONE);
    }


    /**
     * Sends an address change for an order as operate type "2". The "" + concatenation turns null
     * values into the text "null". On success, the returned data is serialized back to JSON and
     * applied to the message with the given seq through ChatService.cacheUpData, then the list
     * redraws. Error code 11 has its own toast, and any other failure shows a server-busy toast.
     */
    private void modifyAddress(String orderId, String consignee, String memberAddress, String mobile, String regionId, final String seq, OrderAddress orderAddress) {
        Logger.debug(TAG, Logger.callerInfo() + "called with: orderId = [" + orderId + "], consignee = [" + consignee + "], memberAddress = [" + memberAddress + "], mobile = [" + mobile + "], regionId = [" + regionId + "]");
        BaseRequestCallback callback = new BaseRequestCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                String jsonRet = response.getData() == null ? null : JSON.toJSONString(response.getData());
                Logger.debug(TAG, Logger.callerInfo() + ">>> 选择地址成功 ->");
                toast(getString(R.string.modify_address_success));
                ChatService.cacheUpData(Chat.this,mListData, seq, jsonRet, mChatSender);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int stateCode, String msg) {
                Logger.debug("---", Logger.callerInfo() + ", " + stateCode + ", " + msg);
                super.onFail(stateCode, msg);
                switch (stateCode) {
                    case 11:// 修改失败
                        toast(getString(R.string.modify_order_address_failed));
                        break;
                    default:
                        toast(getString(R.string.modify_order_address_server_busy));
                        break;
                }
            }
        };
        ConfirmOrderRequest orderRequest = new ConfirmOrderRequest();
        orderRequest.setOrderAddress(orderAddress);
        orderRequest.setOperateType("2");
        orderRequest.setConsignee("" + consignee);
        orderRequest.setMemberAddress("" + memberAddress);
        orderRequest.setMobile("" + mobile);
        orderRequest.setRegionId("" + regionId);
        orderRequest.setOrderId("" + orderId);
        HttpApi.confirmOrder(this, callback, orderRequest);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        Logger.debug(TAG, Logger.callerInfo() + "called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (REQUEST_CODE_PICK_ADDRESS == requestCode) {
            // 收货人地址选择
            if (data != null) {
                // The address picker returns the chosen address together with the order id and
                // message seq it was opened for.
                MyAddressModel ma = (MyAddressModel) data.getSerializableExtra(INTENT_KEY_SELECTE_ADD);
                String orderId = data.getStringExtra("orderId");
                String reSeq = data.getStringExtra("seq");
                modifyAddress(orderId, "" + ma.getConsignee(), "" + ma.getFullAddress(), "" + ma.getMobile(), "" + ma.getRegion_id(), reSeq, OrderAddressConverter.convert(ma));
                Logger.debug(TAG, Logger.callerInfo() + ">>> 当选择地址成功 model:" + ma);
            }
        } else {
            // Photo results need the path chosen before the camera or gallery was opened.
            if (StringUtils.isEmpty(TEMP_FILE_PATH)) {
                return;
            }
            final File tPath = new File(TEMP_FILE_PATH);
            switch (requestCode) {
                case PHOTO_REQUEST_TAKEPHOTO:
                    // Compression runs off the main thread. The camera passes the file path it
                    // wrote to, and the gallery passes the result intent.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            uploadImage(null, TEMP_FILE_PATH, tPath);
                        }
                    }.start();
                    break;
                case PHOTO_REQUEST_GALLERY:
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            uploadImage(data, null, tPath);
                        }
                    }.start();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending photo path across recreation. onCreate reads it back under the same
        // key.
        outState.putString(KEY_IMAGE_PATH, TEMP_FILE_PATH);
    }

    private void uploadImage(final Intent data, String path, final File tPath) {
        // Posted to the main thread before compression starts. The later send is posted to the
        // same queue, so the placeholder is always in the list before the send begins. The
        // placeholder's content wraps the path in ynf_img_local tags, which executeSample uses to
        // reload the file on a resend.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mResend) {
                    mTempCmInfo = new ChatMessageInfoModel(TEMP_FILE_PATH, mChatService.getMaxSeq(mListData), mChatSender);
                    mTempCmInfo.setContent("[ynf_img_local]" + TEMP_FILE_PATH + "[/ynf_img_local]");
                    mListData.add(mTempCmInfo);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        File file;
        if (!StringUtils.isEmpty(path)) {
            // Compresses on this worker thread. Only a non-null file is kept and followed by a
            // send. If compression fails, the placeholder stays and nothing is sent.
            file = mChatService.photoBitmap(path, tPath);
            if (file != null) {
                GZIP_FILE = file;
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        getDataOneMin(0, REQUEST_TYPE_SEND);
                    }
                });
            }
        } else if (data != null) {
            file = mChatService.imagePickBitmap(data, tPath);
            if (file != null) {
                GZIP_FILE = file;
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        getDataOneMin(0, REQUEST_TYPE_SEND);
                    }
                });
            }
        }
    }

    private void takePhoto() {
        Logger.debug(TAG, Logger.callerInfo());
        // The camera writes the full image to EXTRA_OUTPUT, a file-provider URI for a new DCIM
        // file whose path is kept in TEMP_FILE_PATH. If no activity can take the intent, a toast
        // is shown. Without external storage the camera is not opened.
        fromPictrue=true;
        if (ImageUtils.isSdcardAvailable()) {
            String imgName = FileProviderUtils.createImageFileName();
            TEMP_FILE_PATH = new File(FileProviderUtils.getDcimPath(imgName)).getAbsolutePath();
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri imguri = FileProviderUtils.getFileUri(getApplicationContext(), imgName);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imguri);
                startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
                chatDialogUnShow();
                chatEmojiUnShow();
            } catch (Exception e) {
                toast(getString(R.string.edit_user_info_image_not_support));
            }
        } else {
            toast(getString(R.string.edit_user_info_image_no_sdcard));
        }
    }

    private void imagePick() {
        Logger.debug(TAG, Logger.callerInfo());
        fromPictrue=true;
        // The target path is a new file in the app cache directory, which the compressed copy of
        // the picked image is written to.
        TEMP_FILE_PATH = new File(mCacheDir, ImageUtils.createImageName()).getAbsolutePath();
        try {
            Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
            intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intentFromGallery, PHOTO_REQUEST_GALLERY);
            chatDialogUnShow();
            chatEmojiUnShow();
        } catch (Exception e) {
            toast(getString(R.string.edit_user_info_image_no_browser));
        }
    }

    private void sendMsg(String content, int contentType) {
        Logger.debug(TAG, Logger.callerInfo() + "called with: content = [" + content + "], contentType = [" + contentType + "]");
        // Returns without clearing the input while another send is in flight, so the typed text is
        // kept.
        if (mIsGettingSend) {
            return;
        }
        // 清空内容
        if(!mResend){
            vEdtChat.getEditableText().clear();
        }

        if (StringUtils.isEmpty(content.trim())) {
            return;
        }

        if (!mResend) {
            // A new message gets the current newest seq and is appended as the placeholder that
            // httpSuccess later removes.
            mTempCmInfo = new ChatMessageInfoModel(content, contentType, mChatService.getMaxSeq(mListData), mChatSender);
            mListData.add(mTempCmInfo);
        }

        //进入发送消息请求
        getDataOneMin(0, REQUEST_TYPE_SEND);
    }

    //------------------定时器------------------------
    private synchronized void getDataOneMin(final int time, final int type) {
        if (type == REQUEST_TYPE_PULL) {//进入轮询
            Logger.debug(TAG, Logger.callerInfo() + "PULL time:" + time + ",type:" + type + ",mIsGettingSend:" + mIsGettingSend);
            if (mIsGettingSend) {//发送中，稍后再轮询
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getDataOneMin(0, REQUEST_TYPE_PULL);
                    }
                }, time);
            } else {

                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        String minSeq = mChatService.getMaxSeq(mListData);
                        mMaxSeqId = minSeq;
                        Logger.debug(TAG, Logger.callerInfo() + "local max seq -> " + minSeq);

                        chatPullPresenter.loadNewData(minSeq);
                    }
                }, time);
            }
        } else {//发送消息
            Logger.debug(TAG, Logger.callerInfo() + "else time:" + time + ",type:" + type);
            if (!mIsGettingSend) {
                mIsGettingSend = true;
                onRunButtonPressed(YNFApplication.PROTOCOL_CHAT + URL_SEND_MULTI, true, null);
            }
        }
    }

    // ---存在本地消息重发------------
    @Override
    public void resend(ChatMessageInfoModel mCmInfo) {
        // Makes the tapped message the one being sent. With mResend set, sendMsg neither clears
        // the input nor appends a copy.
        mTempCmInfo = mCmInfo;
        mResend = true;
        sendMsg(mTempCmInfo.getContent(), mTempCmInfo.getContenttype());
    }

    @Override
    public void ButtonReceive(ChatReceiveGiftModel chatReceiveGiftModel) {
        try {
            // uuId is kept for getBody and getGiftsSucces. Status 0 posts to the gift path, and
            // status 1 navigates by gift skip type 0 to 3. Other statuses and skip types do
            // nothing, and exceptions are printed.
            uuId = chatReceiveGiftModel.getUuid();
            Logger.debug(TAG, Logger.callerInfo() + "chatReceiveGiftModel:" + chatReceiveGiftModel);
            switch (chatReceiveGiftModel.getServicestatus()) {
                case 0:
                    onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + URL_GIFTS, true, getBody(URL_GIFTS));
                    break;
                case 1:
                    switch (chatReceiveGiftModel.getGiftSkipType()) {
                        case 0:
                            JumpServices.openHome(this, 4);
                            break;
                        case 1:
                            JumpServices.openMyCoupon(this, 0);
                            break;
                        case 2:
                            JumpServices.openMyCoupon(this, 1);
                            break;
                        case 3:
                            JumpServices.openMyIntegral(this);
                            break;
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHide() {
        Logger.debug(TAG, Logger.callerInfo());
        // Restores the goods banner to full scale. onShow shrinks it to zero scale.
        ViewCompat.animate(mLlChatInfoBoon).scaleX(1.0f).scaleY(1.0f).start();
    }

    @Override
    public void onShow() {
        Logger.debug(TAG, Logger.callerInfo());
        ViewCompat.animate(mLlChatInfoBoon).scaleX(0.0f).scaleY(0.0f).start();
    }


    /**
     * Reverses the incoming list in place, drops messages already held, and inserts the rest at
     * index 0, the newest end. For example, [a, b, c] becomes [c, b, a]; if b is already present,
     * [c, a] is inserted. The caller's list is changed.
     */
    private List<ChatMessageInfoModel> appendHead(List<ChatMessageInfoModel> list) {
        if (list != null && list.size() > 0) {
            Collections.reverse(list);
            list = duplicateFilter(mListData, list);
            mListData.addAll(0, list);
            mAdapter.notifyDataSetChanged();
        }
        return mListData;
    }

    /**
     * Same reversal and filtering as appendHead, but appends at the end, where older history
     * belongs in the reverse layout.
     */
    private List<ChatMessageInfoModel> appendBottom(List<ChatMessageInfoModel> list) {
        if (list != null && list.size() > 0) {
            Collections.reverse(list);
            list = duplicateFilter(mListData, list);
            mListData.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
        return mListData;
    }

    /**
     * Keeps only appended messages that dataList does not already contain, using equals. The
     * result is written back into appendList, which is returned. When either list is empty,
     * nothing is filtered. Duplicates inside appendList itself are not removed. Errors are logged
     * and the list is returned as it stands.
     */
    private List<ChatMessageInfoModel> duplicateFilter(List<ChatMessageInfoModel> dataList, List<ChatMessageInfoModel> appendList) {
        try {
            if (dataList != null && dataList.size() > 0 && appendList != null && appendList.size() > 0) {
                Logger.info(TAG, Logger.callerInfo() + "去重前 dataList.size()：" + dataList.size() + ",appendList.size():" + appendList.size());
                List<ChatMessageInfoModel> remove = new ArrayList<>();
                for (int i = 0; i < appendList.size(); i++) {
                    ChatMessageInfoModel append = appendList.get(i);
                    if (dataList.contains(append)) {
                        continue;
                    } else {
                        remove.add(append);
                    }
                }
                appendList.clear();
                appendList.addAll(remove);
                Logger.info(TAG, Logger.callerInfo() + "去重后 dataList.size()：" + dataList.size() + ",appendList.size():" + appendList.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, Logger.callerInfo(), e);
        }

        return appendList;
    }

    /**
     * A LinearLayoutManager whose smooth scrolls take MILLISECONDS_PER_INCH / density milliseconds
     * per pixel. By default that is 0.03 / 2 = 0.015 ms on a density-2 screen.
     */
    class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {
        //控制最后速度
        private float MILLISECONDS_PER_INCH = 0.03f;
        private Context contxt;

        public ScrollSpeedLinearLayoutManger(Context context) {
            super(context);
            contxt = context;
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    return ScrollSpeedLinearLayoutManger.this.computeScrollVectorForPosition(targetPosition);
                }

                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    return MILLISECONDS_PER_INCH / displayMetrics.density;
                    //返回滑动一个pixel需要多少毫秒
                }
            };
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

        /**
         * Multiplying by density cancels the division in calculateSpeedPerPixel, so each pixel
         * takes 0.3 ms on any screen. On a density-3 screen, for example, 0.9 / 3 = 0.3.
         */
        public void setSpeedSlow() {
            //自己在这里用density去乘，希望不同分辨率设备上滑动速度相同
            MILLISECONDS_PER_INCH = contxt.getResources().getDisplayMetrics().density * 0.3f;
        }

        public void setSpeedFast() {
            // Same density cancelling as setSpeedSlow, giving 0.03 ms per pixel.
            MILLISECONDS_PER_INCH = contxt.getResources().getDisplayMetrics().density * 0.03f;
        }

    }

    /**
     * Receives history pages loaded by pull-to-refresh. Older messages are appended at the far end
     * of the list, and every callback stops the refresh spinner.
     */
    private class ChatHsView implements ChatListContract.ChatListView {
        private final static String TAG = "Chat.ChatHsView";

        @Override
        public void hasNewData(ArrayList<ChatMessageInfoModel> list) {
            if (list != null && list.size() > 0) {
                Logger.debug(TAG, Logger.callerInfo() + "历史消息 list.size:" + list.size() + ", list:" + list);
                appendBottom(list);
            }
            swipeRefreshLayout.setRefreshing(false);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void noNewData() {
            Logger.debug(TAG, Logger.callerInfo());
            toast(getString(R.string.no_chat_history));
            swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onFail(int resultcode, String messagedesc) {
            Logger.debug(TAG, Logger.callerInfo() + " called with: resultCode = [" + resultcode + "], errorMessage = [" + messagedesc + "]");
            mAdapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void setPresenter(ChatListContract.ChatListPresenter ptr) {

        }
    }

    /**
     * Receives the quick labels. Names are appended in list order, and the label click handler
     * reads mInlineList2 at the clicked position. The label row is shown only when at least one
     * label came back.
     */
    private class ChatWantView implements InlineContract.InlineView {
        private final static String TAG = "Chat.ChatWantView";

        @Override
        public void onSuccess(ArrayList<InlineModel2> list) {
            mInlineList2.clear();
            mInlineList2.addAll(list);
            if (mInlineList2.size() != 0) {
                for (int i = 0; i < mInlineList2.size(); i++) {
                    mPopularLabelList.add(mInlineList2.get(i).getName());
                }
                ll_chat_i_want.setVisibility(View.VISIBLE);
                mChatWantAdapter.notifyDataSetChanged();
            } else {
                ll_chat_i_want.setVisibility(View.GONE);
            }


        }

        @Override
        public void onFail(int resultcode, String messagedesc) {
            Logger.debug(TAG, Logger.callerInfo() + "called with: resultCode = [" + resultcode + "], errorMessage = [" + messagedesc + "]");
        }

        @Override
        public void setPresenter(InlineContract.InlinePresenter ptr) {

        }
    }

    /**
     * Receives poll results. Every result, including empty and failed ones, goes through
     * pullRequestRefreshView, so polling continues until onPause sets mStopPullThread.
     */
    private class ChatPullView implements ChatNewDataContract.ChatNewDataView {
        private final static String TAG = "Chat.ChatPullView";

        void pullRequestRefreshView(List<ChatMessageInfoModel> list) {
            if (list != null && list.size() > 0) {
                String minPullSeq = mChatService.getMinSeq(list);
                String maxLocalSeq = mChatService.getMaxSeq(mListData);
                Logger.debug(TAG, Logger.callerInfo() + "minPullSeq:" + minPullSeq + ",maxLocalSeq:" + maxLocalSeq);
                // If the oldest pulled seq equals the newest local seq, the whole batch is
                // skipped. Otherwise it goes through appendHead, whose duplicate filter drops
                // messages already held.
                if (!TextUtils.equals(minPullSeq, maxLocalSeq)) appendHead(list);
                try {
                Logger.debug(TAG, Logger.callerInfo() + "mListData.size():" + mListData.size() + ",mAdapter.getmListData().size():" + mAdapter.getmListData().size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mAdapter.notifyDataSetChanged();
            } else {
                Logger.debug(TAG, Logger.callerInfo() + "NO NEW DATA!");
            }
            // Schedules the next poll 20 seconds out. getDataOneMin postpones it again while a
            // send is in flight.
            if (!mStopPullThread) getDataOneMin(GETDATATIME, REQUEST_TYPE_PULL);
        }

        @Override
        public void hasNewData(ArrayList<ChatMessageInfoModel> list) {
            Logger.debug(TAG, Logger.callerInfo() + "list:" + list);
            pullRequestRefreshView(list);
            swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void noNewData() {
            Logger.debug(TAG, Logger.callerInfo() );
            pullRequestRefreshView(new ArrayList<ChatMessageInfoModel>());
            swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onFail(int resultcode, String messagedesc) {
            Logger.debug(TAG, Logger.callerInfo() +  "called with: resultCode = [" + resultcode + "], errorMessage = [" + messagedesc + "]");
            // A failed poll is handled like an empty one, so the next poll is still scheduled.
            pullRequestRefreshView(new ArrayList<ChatMessageInfoModel>());
            mAdapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
        }


        @Override
        public void setPresenter(ChatNewDataContract.ChatNewDataPresenter ptr) {

        }
    }

}
