/*
 * Page indicator for a PicGallery that draws one dot bitmap per gallery view in a row and a marker
 * bitmap over the current page. setViewFlow attaches the gallery. onFlowChanged then supplies the
 * current index and requests a redraw, while onViewSwitched stores the page used when snapping.
 * When pageCount is positive, each update restarts a background countdown, after which the view
 * fades out and is set to GONE.
 */
package com.jalnevo.ynf.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jalnevo.ynf.R;
import com.app.util.DensityUtil;
import com.app.util.LogUtil;

/**
 * 容器轮播图片下的点
 */
public class CircleFlowIndicator extends View implements
		Animation.AnimationListener, ViewFlowListener {

	// -- ATTRIBUTES
	// ////////////////////////////////////////////////////

	private static final int MODE_STROKE = 0;
	private static final int MODE_FILL = 1;

	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private FadeOutTask fadeTask;
	private Animation fadeOutAnimation;

	/**
	 * Both default to this view, so the fade-out's end reaches onAnimationEnd unless fadeListener
	 * is replaced.
	 */
	public Animation.AnimationListener fadeListener = this;
	public Animation.AnimationListener repeatListener = this;

	private static final float DEFAULT_SCALE = 1.0f;

	/**
	 * count the fade task waits for before fading out; 0 disables fading
	 */
	private int pageCount;

	/**
	 * radius of the circles. This will set the dimens of the view!
	 */
	private float dotRadius = DEFAULT_SCALE;

	/**
	 * radius of the stroke circles
	 */
	private float strokeRadius = 4;

	/**
	 * radius of the fill circles
	 */
	private float fillRadius = 4;

	/**
	 * distance between 2 circles
	 */
	private float spacing = 4;

	/**
	 * current index
	 */
	private int currentIndex = 0;

	/**
	 * page index used when snapping
	 */
	private int targetIndex = 0;

	/**
	 * width of the gallery
	 */
	private int galleryWidth = 0;

	/**
	 * snap the marker to page positions
	 */
	private boolean snapToPage = false;

	/**
	 * parent ViewFlow
	 */
	private PicGallery viewFlow;

	// -- CONSTRUCTORS
	// ////////////////////////////////////////////////////

	public CircleFlowIndicator(Context context) {
		super(context);
		initPaints(Color.WHITE, Color.WHITE, Color.WHITE, MODE_FILL,
				MODE_STROKE);
	}

	/**
	 * read styles
	 * 
	 * @param context
	 * @param attrs
	 */
	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Attributes are read by index within the CircleFlowIndicator styleable; getDimension
		// returns pixels.
		final TypedArray styledAttributes = context.obtainStyledAttributes(
				attrs, R.styleable.CircleFlowIndicator);

		int fillMode = styledAttributes.getInt(10, MODE_FILL);
		int fillColor = styledAttributes.getColor(0, Color.WHITE);
		int highlightColor = styledAttributes.getColor(1, Color.WHITE);
		int radiusStrokeMode = styledAttributes.getInt(9, MODE_FILL);
		int radiusStrokeColor = styledAttributes.getColor(2, 0x44FFFFFF);

		// radius of the indicator dots
		dotRadius = styledAttributes.getDimension(3, 4);

		fillRadius = styledAttributes.getDimension(4, 4);

		strokeRadius = styledAttributes.getDimension(4, 4);

		// spacing between the dots
		spacing = styledAttributes.getDimension(6, 0);

		// The dot pitch is the spacing attribute plus three fill radii, taken before initPaints
		// trims the radius; spacing 0 and radius 4 px give dots 12 px apart.
		spacing += fillRadius * 3;

		snapToPage = styledAttributes.getBoolean(11, false);

		initPaints(fillColor, highlightColor, radiusStrokeColor, fillMode,
				radiusStrokeMode);
	}

	/**
	 * setup Paint instances
	 */
	private void initPaints(int fillColor, int highlightColor,
			int radiusStrokeColor, int fillMode, int radiusStrokeMode) {
		/* stroke paint */
		if (radiusStrokeMode != MODE_FILL) {
			strokePaint.setStyle(Paint.Style.STROKE);

			float strokeWidth = strokePaint.getStrokeWidth();

			// Account for the provided stroke width
			strokeWidth = (strokeWidth == 0) ? 1 / getResources()
					.getDisplayMetrics().density : strokeWidth;
			// A stroke is centred on the radius, so half its width is taken off. A width of 0
			// counts as 1 / density, e.g. density 2 takes 0.25 off.
			strokeRadius -= strokeWidth / 2; // store the radius for the fill.
		} else {
			strokePaint.setStyle(Paint.Style.FILL);
		}
		strokePaint.setColor(radiusStrokeColor);

		/* fill paint */
		if (fillMode != MODE_STROKE) {
			fillPaint.setStyle(Paint.Style.FILL);
			highlightPaint.setStyle(Paint.Style.FILL);
		} else {
			fillPaint.setStyle(Paint.Style.STROKE);

			float strokeWidth = strokePaint.getStrokeWidth();
			// Account for the provided stroke width
			strokeWidth = (strokeWidth == 0) ? 1 / getResources()
					.getDisplayMetrics().density : strokeWidth;
			fillRadius -= strokeWidth / 2; // store the radius for the fill.
		}
		fillPaint.setColor(fillColor);
		highlightPaint.setColor(highlightColor);
	}

	// -- DRAW METHODS
	// ////////////////////////////////////////////////////

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = viewFlow != null ? viewFlow.getViewsCount() : 0;
		int paddingLeft = getPaddingLeft();

		Resources res = getResources();
		Bitmap pointBit = BitmapFactory.decodeResource(res,
				R.drawable.loop_picture_point);
		Bitmap rectBit = BitmapFactory.decodeResource(res,
				R.drawable.loop_picture_rect);

		// loop through dots
		for (int i = 0; i < count; i++) {
			// Dots step by spacing from dotRadius past the padding; padding 0, radius 4 and
			// spacing 12 put them at x 4, 16, 28.
			canvas.drawBitmap(pointBit, paddingLeft
					+ dotRadius + (i * spacing), getPaddingTop()
					+ dotRadius, null);
		}
		float cx = 0;

		if (snapToPage) {

			// In snap mode the marker sits over its page dot: targetIndex 2 with spacing 12 gives
			// cx 24.
			cx = (this.targetIndex * spacing);

		} else if (galleryWidth != 0) {
			// A zero gallery width is skipped to avoid dividing by it, leaving cx at 0.
			cx = spacing * currentIndex / galleryWidth;
		}
		int marginvF = DensityUtil.dip2px(getContext(), 5f);// 单位是dp
		int margin = DensityUtil.dip2px(getContext(), 3f);// 单位是dp

		// margin - marginvF shifts the marker 2 dp left, and it sits 3 dp below the top padding.
		canvas.drawBitmap(rectBit, paddingLeft+cx + margin - marginvF, getPaddingTop()
				+ margin, null);

	}

	/**
	 * link view
	 * 
	 * @param view
	 *            PicGallery instance
	 */
	@Override
	public void setViewFlow(PicGallery view) {
		// The width may still be 0 if the gallery is not laid out; onFlowChanged reads it again.
		scheduleFade();
		viewFlow = view;
		galleryWidth = viewFlow.getWidth();
		invalidate();
	}

	@Override
	public void onFlowChanged(int firstItem, int visibleItems, int totalItems,
			int firstItemLeft) {

		scheduleFade();
		// update states
		currentIndex = firstItem;
		// setViewFlow must come first, as viewFlow is used here without a null check.
		galleryWidth = viewFlow.getWidth();

		// request redraw
		invalidate();

	}

	// --LAYOUT
	// ////////////////////////////////////////////////////

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width;
		int height;

		// Measure Width
		if (widthMode == MeasureSpec.EXACTLY) {
			// Must be this size
			width = widthSize;
		} else {
			// Be whatever you want

			int count = viewFlow != null ? viewFlow.getViewsCount() : 3;
			// With no gallery three dots are assumed; radius 4 and spacing 12 give 8 + 24 = 32 px
			// plus padding.
			width = (int) (getPaddingLeft() + getPaddingRight()
					+ (dotRadius * 2) + ((count - 1) * spacing));

			if (widthMode == MeasureSpec.AT_MOST) {
				// Respect AT_MOST value if that was what is called for by
				// measureSpec
				width = Math.min(width, widthSize);
			}
		}

		// Measure Height
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize; // Must be this size
		} else {
			// Be whatever you want
			height = (int) (getPaddingTop() + getPaddingBottom()
					+ (dotRadius * 2) + 1);

			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}

		setMeasuredDimension(width, height);
	}

	public void setFillColor(int color) {
		fillPaint.setColor(color);
		invalidate();
	}

	public void setStrokeColor(int color) {
		strokePaint.setColor(color);
		invalidate();
	}

	/**
	 * start task
	 */
	private void scheduleFade() {
		// A task still counting is rewound instead of starting another, so repeated updates only
		// postpone the fade.
		if (pageCount > 0) {
			if (null != fadeTask && fadeTask.running) {
				fadeTask.reset();
			} else {

				fadeTask = new FadeOutTask();
				fadeTask.execute();

			}
		}
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		setVisibility(GONE);
	}

	@Override
	public void onViewSwitched(View view, int position) {
		targetIndex = position;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	private class FadeOutTask extends AsyncTask<Void, Void, Void> {
		boolean running = true;
		private int count;

		@Override
		protected Void doInBackground(Void... params) {
			// Each pass sleeps at least 1 ms, so the fade begins no sooner than about pageCount ms
			// after the last reset.
			while (running) {
				try {
					Thread.sleep(1);
					count++;
					if (count == pageCount) {
						running = false;
					}
				} catch (InterruptedException e) {
					LogUtil.e("CircleFlowIndicator", e);
				}
			}
			return null;
		}

		public void reset() {
			count = 0;
		}

		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the UI thread, so the animation can be started here.
			fadeOutAnimation = AnimationUtils.loadAnimation(getContext(),
					android.R.anim.fade_out);
			fadeOutAnimation.setAnimationListener(fadeListener);
			startAnimation(fadeOutAnimation);
		}
	}

}
