/*
 * Runs a chat screen that keeps one message list, shows it through ChatAdapter and exchanges
 * messages with a server over /pull, /send/multi and /hs URLs. User actions and HTTP callbacks
 * post numbered messages to one Handler, and that Handler changes the list and views and chains
 * the next pull. scheduleAction starts new pulls and sends, and uses refreshScheduled and
 * sendInProgress to hold back duplicates. executeSample builds each request from the URL and the
 * shared fields currentMessage, uploadFile and isResending. The newest 20 messages are written to
 * chat.dat on pause and read back on create, and a pull runs on each resume.
 */
package com.jalnevo.ynf.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.ChatAdapter;
import com.jalnevo.ynf.base.BaseActivity;
import com.jalnevo.ynf.base.YNFApplication;
import com.app.util.FileUtil;
import com.jalnevo.ynf.util.DrawableUtil;
import com.app.util.LogUtil;
import com.jalnevo.ynf.util.PrefUtils;
import com.app.util.StringUtils;
import com.jalnevo.ynf.data.ChatMessageInfoModel;
import com.jalnevo.ynf.data.ChatSender;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.data.UserModel;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Implements ChatAdapter.OnResendListener so the adapter can hand a failed message back to
 * onResendMessage.
 */
public class ChatActivity extends BaseActivity implements OnClickListener, ChatAdapter.OnResendListener {

    PullToRefreshListView pullToRefreshListView;
    ListView listView;
    ChatAdapter chatAdapter;
    EditText edtChat;

    private UserModel user;
    private ChatSender sender;
    private GoodsModel goodsModel;
    private LinearLayout llDialog;
    private Button btnTakePhoto;
    private Button btnSendPhoto;
    private Button btnVoice;
    private Button btnAdd;
    private Button btnSend;

    /**
     * The one message being sent or resent. executeSample, getRetryEntity, httpFailure and handler
     * case 8 all read it, so it must be set before scheduleAction is called with type 2.
     */
    ChatMessageInfoModel currentMessage;
    /**
     * Backing list of chatAdapter. Pulled batches are inserted at index 0, while new and synced
     * messages are appended, so the adapter must be notified after each change.
     */
    ArrayList<ChatMessageInfoModel> messages;

    /**
     * Filled from chat.dat by loadCache and copied into messages once, in onCreate.
     */
    private ArrayList<ChatMessageInfoModel> cachedMessages;
    public static boolean photoPending;

    /**
     * Absolute path of the file the camera writes to, or that a picked image is re-encoded into.
     * It is saved in onSaveInstanceState and restored in onCreate.
     */
    public String photoPath;

    /**
     * Tick count of the add-panel timer in handler case 7; the input touch cases reset it. Handler
     * case 0 also subtracts refreshCount from it to choose the row to select after a pull.
     */
    int counter;
    int refreshCount;
    /**
     * True while a failed message handed back by the adapter is being sent again. It stops
     * sendText and handleImage from appending a second copy, and handler case 8 clears it.
     */
    boolean isResending;
    boolean isPaused;
    private boolean hasCache;
    /**
     * Set by pull-to-refresh to ask for one extra pull after the current one. It is cleared when a
     * pull returns nothing, cannot be parsed, or when the chained pull has been scheduled.
     */
    boolean hasMore;
    boolean refreshScheduled;
    boolean sendInProgress;
    String tempPath;
    private String imageName;
    String pendingName;
    String pendingText;

    private String cacheSeq;
    String pullSeq;
    private String sendSeq;
    String hsSeq;

    private File imageFile;
    /**
     * Non-null while an image waits to be posted. executeSample takes the image branch whenever it
     * is set, and both success and failure of a send set it back to null.
     */
    private File uploadFile;

    private File cacheDir;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private final int requestCamera = 1;
    private final int requestPick = 2;
    private final int maxSize = 10;

    boolean isFirstPull = true;

    private String cacheJson = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_info_layout);

        // Reads the stored user under this key; its icon and id become the sender stamped on every
        // message created here.
        user = (UserModel) PrefUtils.getObject(this, "com.yujiahui.ynf.user", UserModel.class);

        sender = new ChatSender();
        sender.setIcon(user.getIcon());
        sender.setId(user.getId());

        initViews();

        if (getIntent().getSerializableExtra("GoodsModel") != null) {
            goodsModel = (GoodsModel) getIntent().getSerializableExtra("GoodsModel");
        }
        initTitle();

        cacheDir = getCacheDir();
        // The camera app can run while this activity is destroyed and rebuilt. Restoring photoPath
        // rebuilds imageFile, so the camera branch of onActivityResult still finds the captured
        // file.
        if (savedInstanceState != null && savedInstanceState.getString("photoPath") != null) {
            photoPath = savedInstanceState.getString("photoPath");
            imageFile = new File(photoPath);
        }

        // Load cache into cached ArrayList
        loadCache("chat.dat");
        // Refresh UI from cache
        messages.clear();
        // messages is cleared first so only cached entries show. The list view itself stays
        // invisible until handler case 0 handles the first pull result.
        messages.addAll(cachedMessages);
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Read file
     *
     * @param filename
     * @return
     */
    private String readFile(String filename) {
        // Returns null when opening or reading fails, for example before any saveCache has created
        // the file; the exception is only logged.
        String content = null;
        try {
            FileInputStream stream = openFileInput(filename);
            content = FileUtil.readStream(stream);
        } catch (IOException e) {
            LogUtil.log("ChatActivity", e.getMessage());
        }
        return content;
    }

    /**
     * Initialize the View components
     */
    private void initViews() {
        // Both lists exist before the adapter is built. The adapter is given messages itself, so
        // it reflects every later change to that list once notified.
        messages = new ArrayList<ChatMessageInfoModel>();
        cachedMessages = new ArrayList<ChatMessageInfoModel>();

        chatAdapter = new ChatAdapter(messages, this, user);

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefresh_chat_info);
        listView = pullToRefreshListView.getRefreshableView();
        pullToRefreshListView.setAdapter(chatAdapter);
        pullToRefreshListView.setVisibility(View.INVISIBLE);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down asks for one pull now and, through hasMore, one more after it
                // returns. refreshCount stores counter for the row selection done in handler case
                // 0.
                hasMore = true;
                refreshCount = counter;
                isFirstPull = false;
                scheduleAction(0, 1);
            }
        });
        chatAdapter.setOnResendListener(this);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setShowIndicator(false);
        // Any touch on the list hides the add panel. Returning false lets the list still scroll
        // and handle clicks.
        listView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideDialog();
                return false;
            }
        });
        llDialog = (LinearLayout) findViewById(R.id.ll_chat_dialog);
        btnTakePhoto = (Button) findViewById(R.id.btn_chat_take_photo);
        btnSendPhoto = (Button) findViewById(R.id.btn_chat_send_photo);
        btnVoice = (Button) findViewById(R.id.btn_chat_voice);

        btnTakePhoto.setOnClickListener(this);
        btnSendPhoto.setOnClickListener(this);

        btnAdd = (Button) findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(this);
        btnSend = (Button) findViewById(R.id.btn_send);
        btnSend.setOnClickListener(this);

        edtChat = (EditText) findViewById(R.id.edt_chat);
        edtChat.setOnClickListener(this);
        edtChat.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press posts message 5 after 300 ms, and a release posts message 4 at once.
                // Both only reset the panel timer and hide the panel if it has ticked. Returning
                // false keeps normal text editing.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        handler.sendEmptyMessageDelayed(5, 300);
                        break;
                    case MotionEvent.ACTION_UP:
                        handler.sendEmptyMessage(4);
                        break;
                }
                return false;
            }
        });
        edtChat.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send, go or enter (IME_NULL) action posts message 6, which
                // schedules a send of currentMessage. It does not read the text box.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_NULL) {
                    handler.sendEmptyMessage(6);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Load cachedMessages
     */
    private void loadCache(String filename) {
        // On an empty or unreadable file nothing changes and hasCache stays false, which
        // httpFailure checks. Otherwise cacheSeq holds the last non-empty seq of the cached list.
        cacheJson = readFile(filename);
        if (!StringUtils.isEmpty(cacheJson)) {
            hasCache = true;
            cachedMessages.clear();
            @SuppressWarnings("unchecked")
            ArrayList<ChatMessageInfoModel> temp = (ArrayList<ChatMessageInfoModel>) JSON.parseArray(cacheJson, ChatMessageInfoModel.class);
            cachedMessages.addAll(temp);
            cacheSeq = lastSeq(cachedMessages);
        }
    }

    /**
     * Execte send request when called
     *
     * @param http
     * @param url
     * @param headers
     * @param url_params
     * @param label
     */
    @Override
    public com.loopj.android.http.RequestHandle executeSample(com.loopj.android.http.AsyncHttpClient http, String url, Header[] headers, HttpEntity url_params, com.loopj.android.http.ResponseHandlerInterface label) {
        com.loopj.android.http.RequestHandle handle = null;
        RequestParams params = null;
        // Pull new messages
        if (url.contains("/pull")) {
            // The pull request carries the last known seq from messages. When no message has a
            // seq, the request goes out without parameters.
            pullSeq = lastSeq(messages);
            if (!StringUtils.isEmpty(pullSeq)) {
                params = new RequestParams();
                params.put("seq", pullSeq);
            }
            handle = http.get(this, url, headers, params, label);
        }
        // Send a message
        else if (url.contains("/send/multi")) {
            // Three send cases are checked in order: a freshly saved image (uploadFile set by
            // saveBitmap or setLocalImagePath), a resend whose content still holds a local image
            // path, and plain text. Each passes the last known seq, or an empty string when
            // messages has none.
            if (uploadFile != null) {
                try {
                    // Chat with pictures
                    params = new RequestParams();
                    sendSeq = lastSeq(messages);
                    if (StringUtils.isEmpty(sendSeq)) {
                        params.put("seq", "");
                    } else {
                        params.put("seq", sendSeq);
                    }
                    params.put("image", uploadFile);
                } catch (FileNotFoundException e) {
                    // RequestParams.put with a File throws FileNotFoundException when the file is
                    // absent. The error is only logged, and the post below still goes out.
                    LogUtil.logException(this, "ChatActivity", e);
                }
                handle = http.post(this, url, headers, params, "multipart/form-data", label);
            }
            // Resend a local picture message that failed before
            else if (isResending && currentMessage.getContent().contains("[ynf_img_local]")) {
                // Rebuilds uploadFile from the path inside the tags, because uploadFile was set to
                // null when the earlier attempt finished.
                setLocalImagePath(currentMessage.getContent());
                RequestParams newParams = new RequestParams();
                sendSeq = lastSeq(messages);
                if (StringUtils.isEmpty(sendSeq)) {
                    newParams.put("seq", "");
                } else {
                    newParams.put("seq", sendSeq);
                }
                try {
                    newParams.put("image", uploadFile);
                } catch (FileNotFoundException e) {
                    LogUtil.logException(this, "ChatActivity", e);
                }
                handle = http.post(this, url, headers, newParams, "multipart/form-data", label);
            }
            // Send only text messages
            else {
                RequestParams newParams = new RequestParams();
                sendSeq = lastSeq(messages);
                if (StringUtils.isEmpty(sendSeq)) {
                    newParams.put("seq", "");
                    newParams.put("content", currentMessage.getContent());
                } else {
                    newParams.put("seq", sendSeq);
                    newParams.put("content", currentMessage.getContent());
                }
                LogUtil.log("ChatActivity", "GZIP_FILE is null");
                handle = http.post(this, url, headers, newParams, "multipart/form-data", label);
            }
        }
        // Synchronize messages
        else if (url.contains("/hs")) {
            if (!StringUtils.isEmpty(hsSeq)) {
                params = new RequestParams();
                params.put("seq", hsSeq);
            }
            handle = http.get(this, url, headers, params, label);
        }
        return handle;
    }

    /**
     * Build the content of a send request
     */
    @Override
    public String getRetryEntity(String url) {
        String new_url = null;
        // Only send URLs get a body: the chat_content string resource formatted with the last seq
        // (or an empty string) and the current content. Any other URL yields null.
        if (url.contains("/send/multi")) {
            sendSeq = lastSeq(messages);
            if (StringUtils.isEmpty(sendSeq)) {
                new_url = getString(R.string.chat_content, "", currentMessage.getContent());
            } else {
                new_url = getString(R.string.chat_content, sendSeq, currentMessage.getContent());
            }
        }
        return new_url;
    }

    /**
     * Initialize the TitleBar
     */
    private void initTitle() {
        ((TextView) findViewById(R.id.tv_tilte)).setText(getString(R.string.chat));
        ImageButton backButton = (ImageButton) findViewById(R.id.ibtn_title_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
    }

    /**
     * HTTP request response handling results
     *
     * @param url
     * @param statusCode
     * @param msg
     * @param result
     */
    @Override
    public void httpSuccess(String url, int statusCode, String msg, String result) {
        ArrayList<ChatMessageInfoModel> temp = null;
        // Each branch parses the JSON array on this callback and hands the list to the Handler,
        // which makes every list and view change.
        if (url.contains("/pull")) {
            if (!StringUtils.isEmpty(result)) {
                try {
                    temp = (ArrayList<ChatMessageInfoModel>) JSON.parseArray(result, ChatMessageInfoModel.class);
                    Message message = handler.obtainMessage(0, temp);
                    handler.sendMessage(message);
                } catch (Exception e) {
                    LogUtil.logException(this, "ChatActivity", e);
                    // A body that is not a valid message array cancels any chained pull, and
                    // message 9 ends the refresh animation.
                    hasMore = false;
                    handler.sendEmptyMessage(9);
                }
            } else {
                // An empty pull result means nothing new, so no chained pull follows. Message 0
                // with no list only ends the refresh and shows the list.
                hasMore = false;
                handler.sendEmptyMessage(0);
            }
        } else if (url.contains("/send/multi")) {
            // The image has been posted, so uploadFile is cleared to keep the next text send out
            // of the image branch. temp stays null on an empty body, which makes handler case 8
            // treat the send as unconfirmed and retry it.
            uploadFile = null;
            if (!StringUtils.isEmpty(result)) {
                temp = (ArrayList<ChatMessageInfoModel>) JSON.parseArray(result, ChatMessageInfoModel.class);
            }
            Message message = handler.obtainMessage(8, temp);
            handler.sendMessage(message);
        } else if (url.contains("/hs")) {
            if (!StringUtils.isEmpty(result)) {
                temp = (ArrayList<ChatMessageInfoModel>) JSON.parseArray(result, ChatMessageInfoModel.class);
                Message message = handler.obtainMessage(2, temp);
                handler.sendMessage(message);
            } else {
                // An empty sync result goes straight to a new pull through handler case 3.
                handler.sendEmptyMessage(3);
            }
        }
        super.httpSuccess(url, statusCode, msg, result);
    }

    /**
     * Delete messages
     *
     * @param message
     */
    private void removeMessage(ChatMessageInfoModel message) {
        // Removes by ChatMessageInfoModel.equals. Handler case 8 uses it to drop the failed
        // original once its resend is confirmed.
        messages.remove(message);
    }

    /**
     * Save messages for local caching
     *
     * @param messages
     */
    private synchronized void saveCache(ArrayList<ChatMessageInfoModel> messages) {
        ArrayList<ChatMessageInfoModel> temp = new ArrayList<ChatMessageInfoModel>();
        // Keeps only the newest 20 entries: with 25 messages, subList(5, 25) stores indices 5 to
        // 24. Each call overwrites chat.dat in private app storage.
        if (messages.size() > 20) {
            temp.addAll(messages.subList(messages.size() - 20, messages.size()));
        } else {
            temp.addAll(messages);
        }
        String json_str = JSON.toJSONString(temp);
        try {
            FileOutputStream outputStream = openFileOutput("chat.dat", Context.MODE_PRIVATE);
            FileUtil.writeStream(outputStream, json_str);
        } catch (FileNotFoundException e) {
            LogUtil.log("ChatActivity", e.getMessage());
        } catch (IOException e) {
            LogUtil.logException(this, "ChatActivity", e);
        }
    }

    /**
     * Called when exception occurs
     *
     * @param http
     * @param error
     * @param s
     * @param throwable
     */
    @Override
    public void httpFailure(String http, int error, String s, String throwable) {
        super.httpFailure(http, error, s, throwable);
        // will handle failure messages
        if (http.contains("/send/multi")) {
            // A failed send drops the pending image and marks currentMessage with status 1, the
            // same status handler case 8 sets after its last retry. Message 1 clears
            // sendInProgress so a new send can start.
            uploadFile = null;
            currentMessage.setMsgstatus(1);
            handler.sendEmptyMessage(1);
        } else if (http.contains("/pull")) {
            // When cached messages are showing and this was the first automatic pull, chained
            // pulls are dropped. Either way, message 0 then ends the refresh and reveals the list.
            if (hasCache && isFirstPull) {
                hasMore = false;
            }
            handler.sendEmptyMessage(0);
        } else {
            // Any other failed URL, such as /hs, only clears sendInProgress.
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Extract local image path
     *
     * @param s
     */
    public void setLocalImagePath(String s) {
        String fileStr = stripImageTags(s);
        // The path inside the message content becomes both imageFile and uploadFile, so
        // executeSample's image branch posts it.
        imageFile = new File(fileStr);
        uploadFile = imageFile;
    }

    /**
     * Remove the image tag extraction
     *
     * @param s
     * @return
     */
    public String stripImageTags(String s) {
        // Removes both tags wherever they occur: "[ynf_img_local]/x/a.jpg[/ynf_img_local]" becomes
        // "/x/a.jpg".
        String s1 = s.replace("[ynf_img_local]", "");
        String s2 = s1.replace("[/ynf_img_local]", "");
        return s2;
    }

    @Override
    public void onClick(final View v) {
        // Each click runs through runOnce, keyed by the view id as a string; the switch then
        // dispatches by that id.
        runOnce("" + v.getId(), new RetryCallback() {
            @Override
            public void execute() {
                switch (v.getId()) {
                    case R.id.ibtn_title_back:
                        finish();
                        break;
                    case R.id.btn_chat_take_photo:
                        hideDialog();
                        // Both photo actions check DrawableUtil.hasSdcard first and show the
                        // not-supported toast otherwise.
                        if (DrawableUtil.hasSdcard()) {
                            takePhoto();
                        } else {
                            showToast(getString(R.string.edit_user_info_image_not_support));
                        }
                        break;
                    case R.id.btn_chat_send_photo:
                        hideDialog();
                        if (DrawableUtil.hasSdcard()) {
                            pickPhoto();
                        } else {
                            showToast(getString(R.string.edit_user_info_image_not_support));
                        }
                        break;
                    case R.id.btn_add:
                        showDialog();
                        break;
                    case R.id.btn_send:
                        sendText(edtChat.getText().toString());
                        break;
                    case R.id.edt_chat:
                        hideDialog();
                        break;
                }
            }
        });
    }

    /**
     * Show dialog
     */
    final void showDialog() {
        // Starts the panel timer. Message 7 arrives after 10 ms and then reposts itself every 100
        // ms, so counter goes 1, 2, 3. At 3, about 210 ms after showing, it resets to 0 and hides
        // the panel, unless a touch hides it earlier.
        handler.sendEmptyMessageDelayed(7, 10);
        llDialog.setVisibility(View.VISIBLE);
    }

    /**
     * Hide dialog
     */
    final void hideDialog() {
        llDialog.setVisibility(View.GONE);
    }

    /**
     * handle intent message
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored. The camera case reads the file written to imageFile,
        // while the pick case decodes the Uri returned in data.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // take a picture
                case requestCamera:
                    handleImage((Intent) null, imageFile.getAbsolutePath());
                    break;
                // select picture from local  File SYTEM
                case requestPick:
                    handleImage(data, null);
                    break;
            }
        }
    }

    /**
     * Process the received picture.
     *
     * @param data
     * @param filePath
     */
    private void handleImage(Intent data, String filePath) {
        // Add message placeholder
        if (!isResending) {
            // Unless resending, this appends a placeholder whose content is photoPath wrapped in
            // the local image tags. A later resend and the retry in handler case 8 unwrap that
            // form again.
            currentMessage = new ChatMessageInfoModel(photoPath, lastSeq(messages), sender);
            currentMessage.setContent("[ynf_img_local]" + photoPath + "[/ynf_img_local]");
            messages.add(currentMessage);
        }
        // filePath converted into bitmap variable send
        if (!StringUtils.isEmpty(filePath)) {
            // Rotate the picture by its recorded angle
            int angle = DrawableUtil.readPictureDegree(filePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 4 decodes at a quarter of the width and height. A 4000x3000 photo
            // becomes 1000x750, one sixteenth of the pixels, before it is rotated.
            options.inSampleSize = 4;
            Bitmap bm = BitmapFactory.decodeFile(filePath, options);
            if (bm != null) {
                bm = DrawableUtil.rotateBitmap(angle, bm);
                // The rotated bitmap overwrites the captured file through saveBitmap. Only a
                // successful decode leads to a send.
                saveBitmap(bm);
                scheduleAction(0, 2);
            }
        } else if (data != null) {
            // select image from SDcard
            Bitmap bitmap = DrawableUtil.getBitmapFromUri(this, data.getData());
            if (bitmap != null) {
                saveBitmap(bitmap);
                scheduleAction(0, 2);
            }
        }
    }

    /**
     * Take a photo
     */
    public void takePhoto() {
        photoPending = true;
        if (DrawableUtil.hasSdcard()) {
            // The target file gets a name from DrawableUtil.getPhotoFileName and sits under DCIM
            // on external storage. The camera is told through EXTRA_OUTPUT to write there, and
            // photoPath keeps the path for onActivityResult and for recreation.
            String defaultPath = Environment.getExternalStorageDirectory() + "/DCIM/";
            FileUtil.mkdirs(defaultPath);
            imageName = DrawableUtil.getPhotoFileName();
            imageFile = new File(Environment.getExternalStorageDirectory() + "/DCIM/", imageName);
            photoPath = imageFile.getAbsolutePath();
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                startActivityForResult(intent, requestCamera);
                hideDialog();
            } catch (Exception e) {
                showToast(getString(R.string.edit_user_info_image_not_support));
            }
        } else {
            showToast(getString(R.string.edit_user_info_image_no_sdcard));
        }
    }

    /**
     * Select picture from local disk
     */
    final void pickPhoto() {
        photoPending = true;
        // The picked image is only copied into this cache-dir file later, in handleImage, so
        // imageFile and photoPath are set before the picker opens.
        imageFile = new File(cacheDir, DrawableUtil.getPhotoFileName());
        photoPath = imageFile.getAbsolutePath();
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, requestPick);
            hideDialog();
        } catch (Exception e) {
            showToast(getString(R.string.edit_user_info_image_no_browser));
        }
    }

    /**
     * Convert Bitmap to File for sending
     *
     * @param bitmap
     */
    private void saveBitmap(Bitmap bitmap) {
        // Sets uploadFile before writing, so executeSample takes the image branch. The file is
        // written as JPEG at quality 90; a write failure is only logged and leaves uploadFile set.
        uploadFile = imageFile;
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(uploadFile));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            LogUtil.logException(this, "ChatActivity", e);
        }
    }

    /**
     * Clear chat input box and send the text
     *
     * @param string
     */
    final void sendText(String string) {
        // While a send is active the call returns at once, and the typed text stays in the box.
        if (sendInProgress) {
            return;
        }
        if (!isResending) {
            edtChat.getEditableText().clear();
        }
        // The box is cleared even when the input is blank, and blank input after trimming sends
        // nothing. For a resend, string is the stored content and currentMessage already points at
        // that message.
        if (!StringUtils.isEmpty(string.trim())) {
            if (!isResending) {
                currentMessage = new ChatMessageInfoModel(string, lastSeq(messages), sender);
                messages.add(currentMessage);
            }
            scheduleAction(0, 2);
        }
    }

    /**
     * Determine whether the two seq next
     *
     * @param newer
     * @param older
     * @return
     */
    public boolean isNextSeq(String newer, String older) {
        // Parses both seqs as ints: newer "42" after older "41" gives true, "43" gives false, and
        // a null older gives false. A non-numeric seq throws NumberFormatException.
        boolean issequential = false;
        if (older != null) {
            int newer_i = Integer.parseInt(newer);
            int older_i = Integer.parseInt(older);
            if (older_i + 1 == newer_i) {
                issequential = true;
            }
        }
        return issequential;
    }

    /**
     * Given a list, return the last non-empty seq number.
     * returns null if there is none
     *
     * @return String
     */
    public String lastSeq(List<ChatMessageInfoModel> list) {
        // Scans from the end: seqs "5", "6", "" give "6". An empty list, or one with no non-empty
        // seq, gives null.
        for (int i = list.size() - 1; i >= 0; i--) {
            String seq = list.get(i).getSeq();
            if (!StringUtils.isEmpty(seq)) {
                return seq;
            }
        }
        return null;
    }

    /**
     * Given a list, return the first non-empty seq number.
     * returns null if there is none
     *
     * @return String
     */
    public String firstSeq(List<ChatMessageInfoModel> list) {
        int size = list.size();
        // Scans from the start: seqs "", "7", "8" give "7"; if none is non-empty the result is
        // null.
        for (int i = 0; i < size; i++) {
            String seq = list.get(i).getSeq();
            if (!StringUtils.isEmpty(seq)) {
                return seq;
            }
        }
        return null;
    }

    /**
     * Perform some actions
     *
     * @param type 1 to pull messages, otherwise send the current message
     * @param time delay in milliseconds before pulling
     */
    private synchronized void scheduleAction(int time, int type) {
        // Type 1 requests a pull after time ms, and any other type starts a send. Callers in this
        // class pass 0 as the delay.
        if (type == 1) {
            if (!refreshScheduled) {
                // A pull requested while sendInProgress is set re-posts itself with the same
                // delay, so it is held back until that flag clears.
                if (sendInProgress) {
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            scheduleAction(0, 1);
                        }
                    }, time);
                } else {
                    // refreshScheduled stays true until the posted runnable fires, so pull
                    // requests made in the meantime are dropped rather than queued.
                    refreshScheduled = true;
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            refreshScheduled = false;
                            sendLoginRequest(YNFApplication.PROTOCOL_MOBILE + "/pull", false, null);
                        }
                    }, time);
                }
            }
        } else {
            // A send starts only if none is marked active. sendInProgress is cleared by handler
            // case 1 on failure and by case 8 on any send result.
            if (!sendInProgress) {
                sendInProgress = true;
                sendLoginRequest(YNFApplication.PROTOCOL_MOBILE + "/send/multi", false, null);
            }
        }
    }

    /**
     * Execute when the message sending exception
     *
     * @param message
     */
    @Override
    public void onResendMessage(ChatMessageInfoModel message) {
        // The adapter hands back a failed message; isResending makes sendText reuse it instead of
        // appending a new one.
        currentMessage = message;
        isResending = true;
        sendText(currentMessage.getContent());
    }

    /**
     * get focus
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the foreground pulls, so messages that arrived while paused are fetched.
        isPaused = false;
        // pull chatMessage
        scheduleAction(0, 1);
    }

    /**
     * lose focus
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Pending requests are cancelled before the list is saved. saveCache stores the newest 20
        // messages for the next onCreate.
        isPaused = true;
        // Stop pending requests
        cancelRequests();
        // Save messages
        saveCache(messages);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
    }

    /**
     * give a message handler according to the received results
     */
    Handler handler = new Handler() {

        // Every list and view update runs here on the main thread, keyed by message.what: 0 pull
        // result, 1 request failure, 2 and 3 sync results, 4 and 5 input touches, 6 send, 7 panel
        // timer, 8 send result, 9 pull parse error.
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // pulled messages
                case 0:
                    if (message.obj != null) {
                        // Pulled messages are inserted at the front, above those already shown.
                        messages.addAll(0, (ArrayList<ChatMessageInfoModel>) message.obj);
                    }
                    pullToRefreshListView.onRefreshComplete();
                    pullToRefreshListView.setVisibility(View.VISIBLE);
                    // When counter has not changed since the pull-down set refreshCount, selection
                    // is 0, the top row.
                    int selection = counter - refreshCount;
                    if (selection >= 0 || selection < refreshCount) {
                        listView.setSelection(selection);
                    }
                    refreshCount = counter;
                    chatAdapter.notifyDataSetChanged();
                    // If a request is pending, call the method immediately after the synchronization with the server messages
                    if (hasMore) {
                        // This is the single chained pull that onRefresh asked for. Clearing
                        // hasMore first stops a further chain.
                        hasMore = false;
                        scheduleAction(0, 1);
                    }
                    break;
                // hs to server error
                case 1:
                    sendInProgress = false;
                    break;
                // synchronized messages
                case 2:
                    // A non-empty sync batch is appended to the end of messages in both branches.
                    // When its first seq equals that of messages, the view is also moved to the
                    // batch's first row.
                    if (message.obj != null && ((ArrayList<ChatMessageInfoModel>) message.obj).size() > 0) {
                        if (firstSeq((ArrayList<ChatMessageInfoModel>) message.obj).equals(firstSeq(messages))) {
                            messages.addAll((ArrayList<ChatMessageInfoModel>) message.obj);
                            chatAdapter.notifyDataSetChanged();
                            listView.setSelection(chatAdapter.getCount() - ((ArrayList<ChatMessageInfoModel>) message.obj).size() + 1);
                        }
                        else {
                            messages.addAll(messages.size(), (ArrayList<ChatMessageInfoModel>) message.obj);
                        }
                        chatAdapter.notifyDataSetChanged();
                        // The batch's last seq is compared as a string with the seq of the last
                        // visible row. The result decides between selecting the batch start and
                        // the end of the list.
                        if (lastSeq((ArrayList<ChatMessageInfoModel>) message.obj).compareTo(messages.get(listView.getLastVisiblePosition()).getSeq()) < 0) {
                            ArrayList<ChatMessageInfoModel> temp = new ArrayList<ChatMessageInfoModel>();
                            for (ChatMessageInfoModel item : (ArrayList<ChatMessageInfoModel>) message.obj) {
                                ChatMessageInfoModel model = item;
                                temp.add(model);
                            }
                            chatAdapter.notifyDataSetChanged();
                            listView.setSelection(chatAdapter.getCount() - ((ArrayList<ChatMessageInfoModel>) message.obj).size() + 1);
                        } else {
                            chatAdapter.notifyDataSetChanged();
                            listView.setSelection(chatAdapter.getCount());
                            }
                    }
                    // Every sync result, empty or not, leads to another pull.
                    scheduleAction(0, 1);
                    break;
                case 3:
                    scheduleAction(0, 1);
                    break;
                // touch released on the input box
                case 4:
                    // Touch cases 4 and 5 stop the panel timer and hide the panel only if it has
                    // ticked at least once.
                    if (counter > 0) {
                        counter = 0;
                        hideDialog();
                    }
                    break;
                // long touch edittext with no action
                case 5:
                    if (counter > 0) {
                        counter = 0;
                        hideDialog();
                    }
                    break;
                // send the current message
                case 6:
                    scheduleAction(0, 2);
                    break;
                // dialog timer
                case 7:
                    // Each tick advances counter; see showDialog for the timing.
                    counter++;
                    if (counter > 2) {
                        counter = 0;
                        hideDialog();
                    } else {
                        handler.sendEmptyMessageDelayed(7, 100);
                    }
                    break;
                // send result
                case 8:
                    // sendInProgress and uploadFile are cleared for every send result, before
                    // deciding between success and retry.
                    sendInProgress = false;
                    // clear the uploaded picture file
                    uploadFile = null;
                    // If successfully sent messages can receive service-side seq
                    if (message.obj != null && ((ArrayList<ChatMessageInfoModel>) message.obj).size() > 0) {
                        String firstSeq = firstSeq((ArrayList<ChatMessageInfoModel>) message.obj);
                        // Only the first returned message is appended, and only when its seq
                        // directly follows the last one held. With last "41" and returned "42" it
                        // is appended; otherwise it is left for a later pull.
                        if (isNextSeq(firstSeq, lastSeq(messages))) {
                            ChatMessageInfoModel chatMessage = ((ArrayList<ChatMessageInfoModel>) message.obj).get(0);
                            messages.add(chatMessage);
                        }
                        // a resent message replaces the failed one
                        if (isResending) {
                            // The failed original is removed so the message is not shown twice.
                            removeMessage(currentMessage);
                            isResending = false;
                        }
                        // Update sendView
                        for (ChatMessageInfoModel chatMessageInfoModel : messages) {
                            // The entry sharing currentMessage's local seq gets status 0.
                            // getLocalSeq must be non-null on each message scanned up to the
                            // match.
                            if (chatMessageInfoModel.getLocalSeq().equals(currentMessage.getLocalSeq())) {
                                chatMessageInfoModel.setMsgstatus(0);
                                break;
                            }
                        }
                        chatAdapter.notifyDataSetChanged();
                        listView.setSelection(chatAdapter.getCount());
                        scheduleAction(0, 1);
                    } else {
                        // retry up to three times
                        if (currentMessage.getMsgNumber() <= 3) {
                            // An empty reply counts as unconfirmed, and the same message is posted
                            // again directly, bypassing scheduleAction, while getMsgNumber is at
                            // most 3. For image messages, uploadFile is rebuilt from the content
                            // because it was just cleared.
                            currentMessage.setMsgNumber(currentMessage.getMsgNumber() + 1);
                            if (currentMessage.getContent().contains("[ynf_img_local]")) {
                                setLocalImagePath(currentMessage.getContent());
                            }
                            // resend message
                            sendLoginRequest(YNFApplication.PROTOCOL_MOBILE + "/send/multi", false, null);
                        } else {
                            // After the last retry the count restarts at 1 for a later resend, the
                            // message keeps status 1, and a toast reports the error.
                            currentMessage.setMsgNumber(1);
                            currentMessage.setMsgstatus(1);
                            // mark the message as failed
                            for (ChatMessageInfoModel chatMessageInfoModel : messages) {
                                if (chatMessageInfoModel.getSeq().equals(currentMessage.getSeq())) {
                                    currentMessage.setMsgstatus(1);
                                    break;
                                }
                            }
                            chatAdapter.notifyDataSetChanged();
                            showToast(getString(R.string.chat_send_error));
                        }
                    }
                    // isResending is cleared on every send result, so the next sendText or image
                    // appends a new message again.
                    if (isResending) {
                        isResending = false;
                    }
                    break;
                // pull failed
                case 9:
                    // Only ends the refresh animation; the list stays as it was.
                    pullToRefreshListView.onRefreshComplete();
                    break;
            }
        }
    };

}
