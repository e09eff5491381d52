/*
 * TextView that can draw its text with a typeface shared by every instance, loaded once from the
 * app assets, and in fake bold; both are turned on from XML attributes.
 */
package com.jalnevo.ynf.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.YNFApplication;

public class MyStyleTextView extends TextView {
	/**
	 * Loaded when the class is initialised through YNFApplication.INSTANCE, so that instance must
	 * already exist before this class is first used.
	 */
	public static Typeface font = Typeface.createFromAsset(YNFApplication.INSTANCE.getAssets(), "fonts/fzltqh_gbk.TTF" );
    TextPaint paint;
    boolean fakeBold = false;   

    public MyStyleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context,attrs);
    }

    public MyStyleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context,attrs);
    }

    /**
     * This constructor skips initAttributes. The custom font is therefore not applied, paint stays
     * null, and fakeBold stays false, so onDraw never touches paint.
     */
    public MyStyleTextView(Context context) {
        super(context);
    }
    
    private void initAttributes(Context ctx, AttributeSet attrs){
        paint = getPaint();  
        if(null != attrs) {
            TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.MyStyleTextView);
            // Styleable index 0 is read as the fake-bold flag, which defaults to false.
            fakeBold = a.getBoolean(0, false);
            
            // The shared font is applied only when XML attributes are present.
            setTypeface(font);

            a.recycle();
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        if (fakeBold) {
            // The flag is set on the view's own paint just before each draw, and nothing here
            // clears it again.
            paint.setFakeBoldText(true);
        }
        super.onDraw(canvas);
    }
	
}
