/*
 * Coordinates an input field, the soft keyboard and an emoji panel inside one activity so that at
 * most one of the two is open. The setters store the views; build then switches the window to
 * resize for the keyboard, hides the panel and closes the keyboard, so the views it uses must be
 * set first. Each swap locks the content area at its current pixel height, toggles panel or
 * keyboard, and restores the original layout 200 ms later. The last measured keyboard height is
 * kept in shared preferences and reused to size the panel when no keyboard is open.
 */
package com.jalnevo.ynf.community.emoji.emotionkeyboardview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalnevo.ynf.community.emoji.util.EmojiSizeUtil;

/**
 * 表情键盘：表情按钮在软键盘和表情面板之间切换，点输入框时收起表情面板、弹出软键盘。
 * 切换时先锁定内容区（scrollView）的高度再放开，避免界面跳动；表情面板与软键盘同高（量到的高度存起来）。
 * 用法：create(activity, editText).setExtBar(..).setEmotionLayout(..).setScrollView(..).setEmotionButton(..).build()
 */
public class EmotionKeyboard {

    /**
     * Preference file and key under which getSoftInputHeight stores the last keyboard height in
     * pixels.
     */
    private static final String PREFERENCE_NAME = "EmotionKeyboard";
    private static final String KEY_SOFT_INPUT_HEIGHT = "soft_input_height";

    private final Activity activity;
    private final InputMethodManager inputManager;
    private final SharedPreferences preferences;
    private EditText editText;
    private View extBar;
    private View emotionLayout;
    private View scrollView;

    private EmotionKeyboard(Activity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
        this.inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.preferences = activity.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static EmotionKeyboard create(Context context, EditText editText) {
        // The context must be an Activity, otherwise the cast throws ClassCastException.
        return new EmotionKeyboard((Activity) context, editText);
    }

    /** 表情按钮所在的工具栏，打开表情面板时保持显示 */
    public EmotionKeyboard setExtBar(View extBar) {
        this.extBar = extBar;
        return this;
    }

    public EmotionKeyboard setEmotionLayout(View emotionLayout) {
        this.emotionLayout = emotionLayout;
        return this;
    }

    /** 内容区，切换时锁定它的高度 */
    public EmotionKeyboard setScrollView(View scrollView) {
        this.scrollView = scrollView;
        return this;
    }

    public EmotionKeyboard setEmotionButton(View emotionButton) {
        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases: an open panel swaps to the keyboard, an open keyboard swaps to the
                // panel, and with neither open the panel simply appears without a lock, since
                // nothing is being replaced.
                if (isEmotionShowing()) {
                    lockContentHeight();
                    hideEmotionLayout(true);
                    unlockContentHeightDelayed();
                } else if (isKeyboardShowing()) {
                    lockContentHeight();
                    showEmotionLayout();
                    unlockContentHeightDelayed();
                } else {
                    showEmotionLayout();
                }
            }
        });
        return this;
    }

    public EmotionKeyboard build() {
        // ADJUST_RESIZE makes the window shrink when the keyboard opens, which is the resize the
        // content lock guards against; ALWAYS_HIDDEN keeps the keyboard closed on entry.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Requires setEmotionLayout to have run; the panel starts hidden.
        emotionLayout.setVisibility(View.GONE);
        hideSoftInput();
        return this;
    }

    /** 表情和软键盘输入到这个输入框 */
    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    /** 输入框被触摸：表情面板开着时换成软键盘。不消费事件，输入框照常处理 */
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger-up action triggers the swap, so a down or move event alone leaves the
        // panel open.
        if (event.getAction() == MotionEvent.ACTION_UP && isEmotionShowing()) {
            lockContentHeight();
            hideEmotionLayout(true);
            unlockContentHeightDelayed();
        }
        return false;
    }

    public boolean isEmotionShowing() {
        return emotionLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isKeyboardShowing() {
        // Measures on each call and, as a side effect, stores the height in preferences when it
        // counts as a keyboard.
        return getSoftInputHeight() > 0;
    }

    /** 收起表情面板（不弹软键盘） */
    public void hideEmotionPanel() {
        hideEmotionLayout(false);
    }

    private void showEmotionLayout() {
        // Measured before hideSoftInput runs, because once the keyboard closes the measurement
        // drops to zero. With no keyboard open, the last saved height is used, or 240 dp (480 px
        // at density 2) if none was ever saved.
        int height = getSoftInputHeight();
        if (height == 0) {
            height = preferences.getInt(KEY_SOFT_INPUT_HEIGHT, EmojiSizeUtil.dp2px(activity, 240));
        }
        hideSoftInput();
        // The panel takes the keyboard's height so the content area above keeps the same size
        // during the swap.
        emotionLayout.getLayoutParams().height = height;
        emotionLayout.setVisibility(View.VISIBLE);
        extBar.setVisibility(View.VISIBLE);
    }

    private void hideEmotionLayout(boolean showSoftInput) {
        // Does nothing when the panel is already hidden, so the keyboard is not opened in that
        // case.
        if (isEmotionShowing()) {
            emotionLayout.setVisibility(View.GONE);
            if (showSoftInput) {
                showSoftInput();
            }
        }
    }

    /**
     * Original height and weight of the content area, saved by lockContentHeight and put back by
     * the delayed unlock.
     */
    private int savedHeight;
    private float savedWeight;

    private void lockContentHeight() {
        ViewGroup.LayoutParams params = scrollView.getLayoutParams();
        // Pins the area to its measured height: a view laid out at 1200 px with height 0 and
        // weight 1 becomes height 1200 and weight 0, so the parent LinearLayout no longer resizes
        // it while the window shrinks or grows.
        savedHeight = params.height;
        params.height = scrollView.getHeight();
        if (params instanceof LinearLayout.LayoutParams) {
            savedWeight = ((LinearLayout.LayoutParams) params).weight;
            ((LinearLayout.LayoutParams) params).weight = 0;
        }
        scrollView.setLayoutParams(params);
    }

    private void unlockContentHeightDelayed() {
        // Runs 200 ms later on the input field's queue, giving the keyboard or panel time to
        // settle before the original height and weight return.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = scrollView.getLayoutParams();
                params.height = savedHeight;
                if (params instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) params).weight = savedWeight;
                }
                scrollView.setLayoutParams(params);
            }
        }, 200L);
    }

    private void showSoftInput() {
        // Focus first, then ask for the keyboard from a posted runnable so the request runs after
        // the focus change has been handled.
        editText.requestFocus();
        editText.post(new Runnable() {
            @Override
            public void run() {
                inputManager.showSoftInput(editText, 0);
            }
        });
    }

    private void hideSoftInput() {
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** 软键盘高度：窗口底部被遮住的部分（比导航栏高才算软键盘），量到就记下来 */
    private int getSoftInputHeight() {
        Rect rect = new Rect();
        View decorView = activity.getWindow().getDecorView();
        decorView.getWindowVisibleDisplayFrame(rect);
        // Root view height minus the bottom of the visible frame, e.g. 2340 - 1500 = 840 px
        // covered at the bottom.
        int height = decorView.getRootView().getHeight() - rect.bottom;
        // At density 3 the threshold is 300 px, so 840 counts as a keyboard while 126 px returns 0
        // and is not saved.
        if (height <= EmojiSizeUtil.dp2px(activity, 100)) {
            return 0;
        }
        // apply writes asynchronously, so saving the measurement does not block the UI thread.
        preferences.edit().putInt(KEY_SOFT_INPUT_HEIGHT, height).apply();
        return height;
    }
}
