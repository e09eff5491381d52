/*
 * Process-wide singleton holding a weak link to one input field; bindEditText must run before
 * input or delete have any effect, and each call replaces the previous binding.
 */
package com.jalnevo.ynf.community.emoji.helper;

import android.content.Context;
import android.text.Editable;
import android.view.KeyEvent;
import android.widget.EditText;

import java.lang.ref.WeakReference;

/**
 * 表情输入：表情盘点中的表情插入到当前绑定的输入框光标处，删除键删掉光标前一个字符（表情整个删掉）
 */
public class EmojiInputHelper {

    private static EmojiInputHelper instance;

    /**
     * Weak so the helper does not keep a closed screen's input field alive; once collected, input
     * and delete silently do nothing.
     */
    private WeakReference<EditText> editTextRef;

    private EmojiInputHelper() {
    }

    public static synchronized EmojiInputHelper getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiInputHelper();
        }
        return instance;
    }

    /** 表情输入到这个输入框 */
    public void bindEditText(EditText editText) {
        editTextRef = new WeakReference<EditText>(editText);
    }

    public void input(String emoji) {
        EditText editText = editTextRef == null ? null : editTextRef.get();
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();
        // Selection is -1 when the field has none, so it is clamped to 0. The ends are reordered,
        // so a backward selection from 5 to 2 replaces characters 2 to 5; an empty selection just
        // inserts at the cursor.
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editable.replace(Math.min(start, end), Math.max(start, end), emoji);
    }

    public void delete() {
        EditText editText = editTextRef == null ? null : editTextRef.get();
        if (editText == null) {
            return;
        }
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }
}
