/*
 * Draws a horizontal progress track with six marker dots in place of the stock progress bar look.
 * Each constructor leads to the three-argument one, which builds both paints once. onDraw then
 * reads the current progress, draws the full background line, overlays the filled part and places
 * a dot at every fifth of the width, painting each by how far progress has got.
 */
package com.jalnevo.ynf.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ProgressBar;

import com.jalnevo.ynf.R;
import com.app.util.DensityUtil;

public class CustomProgressBar extends ProgressBar {

	private static final float DEFAULT_STROKE_DP = 2;
	private final static String TAG = "CustomProgressBar";
	private Context context;
	protected Paint progressPaint;  
    protected Paint backgroundPaint;  
	private float normalRadius = 4f;
	private float selectedRadius = 5f;

	public CustomProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The context must be stored before initPaints runs, because the dp-to-pixel conversion
		// there uses it.
		this.context = context;
		initPaints();
	}

	public CustomProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}

	public CustomProgressBar(Context context) {
		this(context, null);
		this.context = context;
	}

	private void initPaints() {
		progressPaint = new Paint();  
    	backgroundPaint = new Paint();  
		int strokeDp = DensityUtil.dpToPx(context, DEFAULT_STROKE_DP);  
    	progressPaint.setStrokeWidth(strokeDp);  
		backgroundPaint.setStrokeWidth(strokeDp);  
    	  
    	progressPaint.setColor(getResources().getColor(R.color.white));  
    	backgroundPaint.setColor(getResources().getColor(R.color.color_progress_normal));  
    	  
    	progressPaint.setAntiAlias(true);
    	backgroundPaint.setAntiAlias(true);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
	    int progressI = getProgress();  
		int widthP = getWidth()/5;
		// Each dot marks a step of 20 progress units, so progress 45 gives level 2.
		int level = progressI/20;
	    canvas.drawLine(0, getHeight()/2, getWidth(), getHeight()/2, backgroundPaint);  
		// Assumes progress runs 0 to 100; with width 500 and progress 45 the filled line ends at x
		// 225.
		int widthS = getWidth()*progressI/100;
	    canvas.drawLine(0, getHeight()/2, widthS, getHeight()/2, progressPaint);
		Log.d(TAG, "onDraw-------widthS=" + getWidth()
				+",heighS="+getHeight()+",progressI:" + progressI+",level="+level);
		for (int i = 0; i < 6; i++) {
			float x = i*widthP*1f;
			// The first dot is pushed right by its own radius so it is not clipped at the left
			// edge; it gets the larger radius when level is 0.
			if(i==0){
				if((i<level&&i>(level-1))||i==level){
					x+=DensityUtil.dpToPxFloat(context, selectedRadius);
				}else{
					x+=DensityUtil.dpToPxFloat(context, normalRadius);
				}
				
			}
			// The last dot is pulled left by its radius for the same reason at the right edge.
			if(i==5){
				if(i==level){
					x-=DensityUtil.dpToPxFloat(context, selectedRadius);
				}else{
					x-=DensityUtil.dpToPxFloat(context, normalRadius);
				}
			}
			// Dots before the level are small and filled, the dot at the level is larger, and
			// later dots use the background paint.
			if(i<level){
				canvas.drawCircle(x, getHeight()/2, DensityUtil.dpToPxFloat(context, normalRadius), progressPaint);
			}else if(i==level){
					canvas.drawCircle(x, getHeight()/2, DensityUtil.dpToPxFloat(context, selectedRadius), progressPaint);
			}else{
				canvas.drawCircle(x, getHeight()/2, DensityUtil.dpToPxFloat(context, normalRadius), backgroundPaint);
			}
		}



	}
}
