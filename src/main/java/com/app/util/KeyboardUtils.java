/*
 * Shows, hides and toggles the soft keyboard through InputMethodManager, and sets a window's soft
 * input state. The hide, show, toggle and active-check methods catch any exception and log it
 * through LogUtil.warnException instead of throwing. hasInputMethods, setAdjustResize and
 * setAdjustPan have no such guard. Several public methods are aliases for one of these actions.
 */
package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.List;

public class KeyboardUtils {
	private static final String TAG = "ImeUtil";

	/**
	 * Use this method to hide keyboard
	 */
	public static void hideSoftKeyboard(Activity act) {

		if (act == null)
			return;

		try {
			// peekDecorView returns null before the decor view exists, and the token is null
			// before the window is attached; in either case nothing is hidden.
			View v = act.getWindow().peekDecorView();

			if (v != null && v.getWindowToken() != null) {
				((InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
						v.getWindowToken(),
						0);
			}

		}
		catch (Exception e) {
			LogUtil.warnException(TAG, e);
		}

	}

	public static void hideKeyboard(Activity activity, EditText editText) {

		if (activity == null || editText == null) return;

		try {
			// Uses the edit text's own window token, which is null while the view is detached, so
			// nothing happens then.
			IBinder binder = editText.getWindowToken();

			if (binder != null) {

                InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

				im.hideSoftInputFromWindow(binder,
						InputMethodManager.RESULT_UNCHANGED_SHOWN);

			}
		} catch (Exception e) {
			LogUtil.warnException(TAG, e);
		}

	}


	public static void hideKeyboard(Activity activity) {
		hideSoftKeyboard(activity);
	}

	public static void hideSoftInput(Activity activity) {
		hideSoftKeyboard(activity);
	}

	public static boolean isKeyboardShown(Context ctx) {
		return isInputMethodActive(ctx);
	}

	/**
	 * The edit box was touched: let the keyboard show when the window gets focus
	 */
	public static void onEditTouch(Activity activity) {
		setAdjustResize(activity);
	}

	/**
	 * Use this method to show keyboard
	 */
	public static void showSoftKeyboard(Activity act) {
		if (act == null)
			return;

		try {
			// The focused view can be null when nothing has focus; the call is still made, and any
			// exception is logged.
			View v = act.getCurrentFocus();

			((InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(v, 0);

		}
		catch (Exception e) {
			LogUtil.warnException(TAG, e);
		}
	}


	public static void toggleSoftKeyboard(Context ctx) {
		try {
			InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);

			// Flips between shown and hidden; HIDE_NOT_ALWAYS means a hide applies only if the
			// keyboard was not forced open.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
		catch (Exception e) {
			LogUtil.warnException(TAG, e);
		}
	}

	public static boolean isInputMethodActive(Context ctx) {

		boolean result = false;
		try {
			InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);

			// isActive reports whether any view is active in the input method, and isKeyboardShown
			// relies on this value; any failure gives false.
			result = imm.isActive();
		}
		catch (Exception e) {
			LogUtil.warnException(TAG, e);
			result = false;
		}
		return result;
	}

	/**
	 * Sets the soft input state so the keyboard is shown when the window gets focus.
	 */
	public static void setAdjustResize(Activity activity) {
		// Passes only the state-visible flag, so the new mode carries no adjust flag.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	/**
	 * Sets the soft input state so the keyboard is hidden when the window gets focus.
	 */
	public static void setAdjustPan(Activity activity) {
		// Same as setAdjustResize but with the hidden state, again with no adjust flag.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	public static boolean hasInputMethods(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		List<InputMethodInfo> inputMethodList = imm.getInputMethodList();

		// True when at least one input method is installed; the manager is used without a null
		// check.
		return inputMethodList.size() > 0;
	}

}
