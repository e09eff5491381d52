/*
 * Lets the user drag and pinch-zoom a picture behind a square crop frame, then cuts the framed
 * square out of a screenshot of the window and returns it as a saved JPEG file. onCreate reads the
 * picture Uri from the Intent, binds the buttons and loads the bitmap. If loading fails, the
 * Handler retries once after 500 ms before giving up. Touch events edit imageMatrix and clamp its
 * translation against the frame, whose side equals screenWidth and which is centred vertically in
 * a view screenHeight tall. The confirm button crops, then posts the result to the Handler, which
 * writes the file and finishes with RESULT_OK.
 */
package com.jalnevo.ynf.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.BaseActivity;
import com.jalnevo.ynf.util.DrawableUtil;
import com.app.util.ImageUtils;
import com.app.util.LogUtil;
import com.jalnevo.ynf.widget.ClipView;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 截取头像类
 *
 */
public class ClipPictureActivity extends BaseActivity implements
		View.OnTouchListener, View.OnClickListener {

	private final String tag = "ClipPictureActivity";
	// 整张图片控件
	ImageView imageView;
	// 绘图区域的最大值，300px
	private final int maxSize = 300;
	// 绘图区域的最小值，100px
	private final int minSize = 100;
	// 边界距离6px
	private final int edgeMargin = 6;
	// 屏幕的宽
	int screenWidth;
	/**
	 * Status bar height, taken from the visible display frame's top by updateWindowOffsets just
	 * before each crop.
	 */
	private int statusBarHeight;
	/**
	 * Content view top minus statusBarHeight, so the two together give the content view's top in
	 * window coordinates.
	 */
	private int contentOffset;
	// 控件的高
	int screenHeight;
	// 图片的加载的路径
	private Uri imageUri;
	/**
	 * Stays null when loading fails, in which case the touch listener is never installed.
	 */
	private Bitmap bitmap;
	// 原图宽，默认为0
	int bitmapWidth = 0;
	// 原图高，默认为0
	int bitmapHeight = 0;

	// 截图视图
	private ClipView clipView;

	// 截图按钮，取消按钮
	private Button backButton, sureButton;

	// 无，移动，缩放
	private final int modeNone = 0, modeDrag = 1, modeZoom = 2;
	// 内边距
	private final int padding = 9;
	// 用于比对两指间的距离
	private final float minSpacing = 10f;
	// 移动距离
	private float dx, dy, scale;
	/**
	 * Lowest total x-scale a pinch may reach; onTouch caps the top at the larger of 10 and this
	 * value.
	 */
	float minScale = 0.2f;

	// 初始移动矩阵
	final Matrix imageMatrix = new Matrix();
	// 保存的矩阵
	private final Matrix savedMatrix = new Matrix();
	// 移动模式
	private int mode = modeNone;
	private final PointF startPoint = new PointF();
	private final PointF midPoint = new PointF();
	/**
	 * Finger spacing at the start of a pinch; newDist / oldDist is the total factor wanted since
	 * then.
	 */
	private float oldDist = 1f;

	// 图片加载失败时延迟重试；确定后返回截图
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 comes from the delayed retry and passes false, so a second failure ends
			// the screen instead of scheduling another retry.
			if (msg.what == 0) {
				loadImage(false);
			} else if (msg.what == 1) {
				returnClippedImage((Bitmap) msg.obj);
			}
		}
	};

	/**
	 * 保存截图并返回给调用页面
	 */
	private void returnClippedImage(Bitmap clipped) {
		if (clipped == null) {
			showToast(getString(R.string.clip_picture_image_load_fail));
			return;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		clipped.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		File file = ImageUtils.saveBytesToFile(this, bos.toByteArray(),
				Glide.getPhotoCacheDir(this).getAbsolutePath(), ImageUtils.createImageFileName());
		Intent data = new Intent();
		// The File object itself goes into the extras under "data" (File is Serializable), not a
		// Uri.
		data.putExtra("data", file);
		setResult(RESULT_OK, data);
		finish();
	}

	public void onCreate(Bundle saveInstance) {
		super.onCreate(saveInstance);

		setContentView(R.layout.head_image_cut);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// readIntent must supply imageUri and initViews must bind imageView before loadImage uses
		// both.
		readIntent();
		initViews();

		loadImage(true);

	}

	/**
	 * With a null imageUri no decode is tried, so bitmap stays null and the retry/fail path runs.
	 */
	private void loadImage(boolean isTryAgain) {
		// 加载图片
		if (imageUri != null)
			bitmap = DrawableUtil.loadBitmap(this, imageUri);
		if (bitmap == null) {
			if (isTryAgain)
				handler.sendEmptyMessageDelayed(0, 500);
			else {
				showToast(getString(R.string.clip_picture_image_load_fail));
				finish();
			}
		} else {
			imageView.setImageBitmap(bitmap);

			imageView.setOnTouchListener(this);

			// 获取高宽
			screenWidth = getWindowManager().getDefaultDisplay().getWidth();

			// screenHeight is read from imageView on each global layout pass, so it stays 0 until
			// the first pass.
			LinearLayout rl = (LinearLayout) findViewById(R.id.rl_clip_picture_bottom);

			rl.getViewTreeObserver().addOnGlobalLayoutListener(
					new OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							screenHeight = imageView.getHeight();
						}
					});

			// 获取图片的本身的宽高
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();

		}
	}

	private void initViews() {
		imageView = (ImageView) findViewById(R.id.src_pic);
		sureButton = (Button) findViewById(R.id.sure);
		backButton = (Button) findViewById(R.id.back);

		sureButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

	}

	private void readIntent() {
		Intent intent = getIntent();
		if (intent == null) {
			LogUtil.debug(tag, "Intent 数据位null");
			finish();
		} else {
			imageUri = intent.getData();
		}

	}

	/**
	 * 监听点击事件，如果点击的是确定按钮的话，执行截图方法
	 */
	@Override
	public void onClick(final View v) {
		runOnce(v.getId() + "", new RetryCallback() {

			@Override
			public void execute() {
				switch (v.getId()) {
				case R.id.sure:
					// Only the crop runs here; saving is posted to the handler as message 1 and
					// runs in a later loop pass.
					Bitmap bitmap = cropBitmap();
					handler.obtainMessage(1, bitmap).sendToTarget();

					break;

				case R.id.back:
					finish();
					break;

				default:
					break;
				}
			}
		});

	}

	public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		switch (paramMotionEvent.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(imageMatrix);
			startPoint.set(paramMotionEvent.getX(), paramMotionEvent.getY());
			mode = modeDrag;
			dx = 0f;
			dy = 0f;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Zoom starts only when the fingers are more than minSpacing (10 px) apart, so a
			// near-zero start distance cannot produce huge ratios.
			oldDist = spacing(paramMotionEvent);
			if (spacing(paramMotionEvent) > minSpacing) {
				savedMatrix.set(imageMatrix);
				midPoint(midPoint, paramMotionEvent);
				mode = modeZoom;
			}
			dx = 0f;
			dy = 0f;
			// scale accumulates the factor already applied during this pinch, so it restarts at 1.
			scale = 1f;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			mode = modeNone;
			dx = 0f;
			dy = 0f;
			scale = 1f;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == modeDrag) {
				float[] values = new float[9];
				imageMatrix.getValues(values);

				// Incremental move is the total offset from startPoint minus what was already
				// applied: startPoint x 100, previous x 130 (dx 30), now 140 gives dmx 10.
				float dmx = paramMotionEvent.getX() - startPoint.x - dx;
				float dmy = paramMotionEvent.getY() - startPoint.y - dy;

				dmx = constrainX(values, dmx);

				dmy = constrainY(values, dmy);

				// dx keeps the raw total, not the clamped one, so a clamped part is not applied
				// again on the next event.
				dx = paramMotionEvent.getX() - startPoint.x;
				dy = paramMotionEvent.getY() - startPoint.y;
				imageMatrix.postTranslate(dmx, dmy);
			} else if (mode == modeZoom) {

				float[] values = new float[9];
				savedMatrix.getValues(values);

				float newDist = spacing(paramMotionEvent);
				// Dividing by scale turns the total pinch ratio into the step still to apply:
				// oldDist 100, newDist 150, scale 1.2 gives scaleTemp 1.25, and scale becomes 1.5.
				float scaleTemp = newDist / oldDist / scale;
				if (newDist > minSpacing) {
					// Projected total x-scale is the saved scale times the pinch factor after this
					// step; past a limit, scaleTemp is recomputed to land exactly on it. For
					// example, saved 4, scale 2 and scaleTemp 1.5 project 12, so scaleTemp becomes
					// 10/4/2 = 1.25.
					float tempMaxScale = scaleTemp * values[Matrix.MSCALE_X]
							* scale;
					if (tempMaxScale > (10f > minScale ? 10f : minScale))
						scaleTemp = (10f > minScale ? 10f : minScale)
								/ values[Matrix.MSCALE_X] / scale;
					else if (tempMaxScale < minScale) {
						scaleTemp = minScale / values[Matrix.MSCALE_X] / scale;
					}
					scale *= scaleTemp;
					imageMatrix
							.postScale(scaleTemp, scaleTemp, midPoint.x,
									midPoint.y);

				}
			}
			break;
		}

		imageView.setImageMatrix(imageMatrix);
		applyConstraints();
		return true;
	}

	/**
	 * Only in zoom mode re-clamps the translation with a zero offset, since scaling about midPoint
	 * can move edges; drags are clamped in onTouch.
	 */
	private void applyConstraints() {
		float[] values = new float[9];
		imageMatrix.getValues(values);
		if (mode == modeZoom) {

			float dmx = constrainX(values, 0f);

			float dmy = constrainY(values, 0f);
			imageMatrix.postTranslate(dmx, dmy);
		}
	}

	/**
	 * The frame spans (screenHeight - screenWidth)/2 to (screenHeight + screenWidth)/2 with
	 * integer division. The top edge may not go below frame top + edgeMargin, and the scaled
	 * bottom may not rise above frame bottom - edgeMargin; the top check wins. For example, with
	 * screenHeight 1000 and screenWidth 600, the top limit is 206, so at MTRANS_Y 190 a move of 30
	 * becomes 16.
	 */
	private float constrainY(float[] values, float tempDmy) {
		// 下边界条件 获取实际图片Y + 移动距离dmy 如果大于十字框的top则为新的dmy为十字框的top

		if ((values[Matrix.MTRANS_Y] + tempDmy) >= (screenHeight - screenWidth) / 2
				+ edgeMargin) {
			tempDmy = ((screenHeight - screenWidth) / 2 - values[Matrix.MTRANS_Y]) + edgeMargin;
		} else
		// 上边界条件 获取实际图片Y + 移动距离dmy + 实际图片的缩放后的高度 如果小于十字框的bottom则为新的dmy为十字框bottom
		if (((values[Matrix.MTRANS_Y] + tempDmy) + (values[Matrix.MSCALE_Y] * bitmapHeight)) < (screenHeight + screenWidth) / 2
				- edgeMargin) {
			tempDmy = ((screenHeight + screenWidth) / 2)
					- (values[Matrix.MSCALE_Y] * bitmapHeight)
					- values[Matrix.MTRANS_Y] - edgeMargin;
		}

		return tempDmy;
	}

	/**
	 * The left edge may not exceed edgeMargin and the right edge may not fall below screenWidth -
	 * edgeMargin, checked left first. For example, screenWidth 600 and an 800 px shown width at
	 * MTRANS_X -150: a move of -100 becomes 594 - 800 + 150 = -56.
	 */
	private float constrainX(float[] values, float tempDmx) {
		// 右边界条件 获取实际图片x + 移动距离dmx 如果大于十字框right则为新的dmx为十字框bottom
		if ((values[Matrix.MTRANS_X] + tempDmx) >= edgeMargin) {
			tempDmx = edgeMargin - values[Matrix.MTRANS_X];
		} else
		// 左边界条件 获取实际图片x + 移动距离dmx + 实际图片的缩放后的宽度 如果小于十字框的left则为新的dmx为十字框left
		if (((values[Matrix.MTRANS_X] + tempDmx) + (values[Matrix.MSCALE_X] * bitmapWidth)) < (screenWidth - edgeMargin)) {
			tempDmx = (screenWidth - (values[Matrix.MSCALE_X] * bitmapWidth))
					- values[Matrix.MTRANS_X] - edgeMargin;
		}
		return tempDmx;
	}

	final void recenter() {
		centerImage(true, true);
	}

	/**
	 * Maps the bitmap bounds through a copy of imageMatrix; on each axis a smaller picture is
	 * centred, otherwise a gap at one edge is closed. Any exception is reported and the screen
	 * finishes.
	 */
	protected void centerImage(boolean horizontal, boolean vertical) {
		float dw = 0.0f;
		float dh = 0.0f;
		Matrix m = new Matrix();
		m.set(imageMatrix);
		try {
			RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());

			m.mapRect(rect);

			final float height = rect.height();
			final float width = rect.width();
			if (vertical) {
				// screenHeight是当前view的高 //若小于高则居中，否则取得距离
				float dheight = 0;

				if (height < screenHeight) {
					// Height 1000, scaled height 600 and top 100 give a shift of 100, which puts
					// the top at 200.
					dheight = (screenHeight - height) / 2.0f - rect.top;
				} else if (rect.top > 0) {
					dheight = -rect.top;
				} else if (rect.bottom < screenHeight) {
					dheight = imageView.getHeight() - rect.bottom;
				}
				dh = dheight;
			}
			if (horizontal) {
				float dwidth = 0;
				if (width < screenWidth) {
					dwidth = (screenWidth - width) / 2.0f - rect.left;
				} else if (rect.left > 0) {
					dwidth = -rect.left;
				} else if (rect.right < screenWidth) {
					dwidth = screenWidth - rect.right;
				}
				dw = dwidth;

			}
			imageMatrix.postTranslate(dw, dh);
		} catch (Exception e) {
			LogUtil.reportError(this, tag, e);
			finish();
		}
	}

	/**
	 * Distance between pointers 0 and 1, called only with a second pointer down.
	 */
	private float spacing(MotionEvent paramMotionEvent) {

		float dx = paramMotionEvent.getX(0) - paramMotionEvent.getX(1);

		float dy = paramMotionEvent.getY(0) - paramMotionEvent.getY(1);
		return FloatMath.sqrt(dx * dx + dy * dy);
	}

	private void midPoint(PointF paramPointF,
			MotionEvent paramMotionEvent) {

		float f1 = paramMotionEvent.getX(0) + paramMotionEvent.getX(1);
		float f2 = paramMotionEvent.getY(0) + paramMotionEvent.getY(1);
		paramPointF.set(f1 / 2.0F, f2 / 2.0F);
	}

	/**
	 * Crops from a capture of the whole window, not from the bitmap, and tries the capture a
	 * second time if the first returns null. Returns null if both captures fail or createBitmap
	 * throws.
	 */
	final Bitmap cropBitmap() {
		Bitmap bitmap = null;
		updateWindowOffsets();
		Bitmap bmps = captureDecorView();
		if (bmps == null) {
			LogUtil.debug(tag, "获取缓存图片失败，再次调用方法获取图片");
			bmps = captureDecorView();
		}

		if (bmps != null) {
			// 得到十字框对象
			clipView = (ClipView) findViewById(R.id.clipview);
			// 获取截图的宽和高
			int width = clipView.getWidth();
			int height = clipView.getHeight();
			int heightMargin = (height - width) / 2;
			// The source is the frame inset by edgeMargin, offset by the content view's top: a
			// 600x1000 clip view with content top 50 gives origin (6, 256) and side 588.
			try {
				// 截图
				bitmap = Bitmap.createBitmap(bmps, edgeMargin,
						heightMargin + contentOffset + statusBarHeight
								+ edgeMargin, width - edgeMargin * 2, width
								- edgeMargin * 2);
			} catch (Exception e) {
				LogUtil.reportError(this, tag, e);
				finish();
			}
		}
		return bitmap;
	}

	private void updateWindowOffsets() {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusBarHeight = frame.top;
		int contentViewTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
		contentOffset = contentViewTop - statusBarHeight;
	}

	private Bitmap captureDecorView() {
		Bitmap bmps = null;
		try {
			View decorview = getWindow().getDecorView();
			if (decorview != null) {
				if (Build.VERSION.SDK_INT >= 11) {
					// setLayerType exists from API 11, so the software layer is set only there.
					decorview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
				decorview.setDrawingCacheEnabled(true);
				decorview.buildDrawingCache();
				bmps = decorview.getDrawingCache();
			}
		} catch (Exception e) {
			LogUtil.printError(tag, e);
		}
		return bmps;
	}

	@Override
	public RequestHandle executeSample(
			AsyncHttpClient client, String url, Header[] headers,
			HttpEntity entity, com.loopj.android.http.ResponseHandlerInterface handler) {
		return null;
	}

}
