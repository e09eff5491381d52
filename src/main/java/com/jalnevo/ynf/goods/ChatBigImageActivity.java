/*
 * Shows one image full screen with fade transitions and closes on any tap of the root view. The
 * URL and a layout type come from the intent. Type 1 makes the image a screen-width square, while
 * a missing type (-1) lets FadeInImageListener set the height from the loaded bitmap's aspect
 * ratio. screenWidth and imageType are static so the static listener can read them, which means
 * the values of the most recently created instance apply.
 */
package com.jalnevo.ynf.goods;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.BaseActivity;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ChatBigImageActivity extends BaseActivity implements
		View.OnClickListener {

	private static int screenWidth;

	private ImageView imageView;

	private static int imageType;

	private String imageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFormat(PixelFormat.RGBA_8888);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);

		View v = View.inflate(this, R.layout.chat_image_layout, null);
		setContentView(v);
		v.setOnClickListener(this);

		Intent data = getIntent();
		if (null != data) {
			imageUrl = data.getStringExtra("JUMP_DES_IMAGE_ACTIVITY_DATA");
			// The type is -1 when the extra is missing. Any value other than 1 or -1 leaves the
			// image at its inflated size.
			imageType = data.getIntExtra("JUMP_DES_IMAGE_ACTIVITY_TYPE", -1);
		}
		initViews();
	}

	private void initViews() {
		imageView = (ImageView) findViewById(R.id.iv_chat_img);
		WindowManager wm = this.getWindowManager();
		screenWidth = wm.getDefaultDisplay().getWidth();

		switch (imageType) {
		case 1:
			FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) imageView
					.getLayoutParams();
			flp.width = screenWidth;
			flp.height = screenWidth;
			imageView.setLayoutParams(flp);

			break;
		default:
			break;
		}

		ImageLoader.getInstance().displayImage(imageUrl,
				imageView, new FadeInImageListener());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Repeats the fade so that closing also cross-fades.
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	public static class FadeInImageListener extends
			SimpleImageLoadingListener {

		/**
		 * Process-wide record of URLs already shown, so each URL fades in only the first time it
		 * loads. Entries are never removed.
		 */
		static final List<String> loadedUrls = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {

			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !loadedUrls.contains(imageUri);
				if (imageType == -1) {
					int wid = loadedImage.getWidth(), higt = loadedImage
							.getHeight();
					FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) imageView
							.getLayoutParams();
					// Example: a bitmap 800 wide and 600 high on a 1080 pixel wide screen gets 600
					// / 800 * 1080 = 810 pixels of height.
					flp.height = (int) (((1.0f * higt / wid) * 1.0f) * screenWidth);
					imageView.setLayoutParams(flp);
				}

				if (firstDisplay) {
					// 给图片进行优雅的动画
					FadeInBitmapDisplayer.animate(imageView, 500);
					loadedUrls.add(imageUri);

				}
			}

		}
	}
}
