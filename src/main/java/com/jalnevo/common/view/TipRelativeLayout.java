/*
 * Animates a layout as a short-lived tip: show makes it visible and slides it down by titleHeight
 * pixels, then after a fixed pause it slides back up while fading out, becomes GONE and notifies
 * the AnimationEndListener. Each step starts from the end callback of the step before it, so a
 * full cycle takes about 400 + 5000 + 400 ms. titleHeight is read whenever an animation is built,
 * so setTitleHeight must be called before show to take effect.
 */
package com.jalnevo.common.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

/**
 * 用于表现提示效果(从上向下滑动出现，隐藏)
 */

public class TipRelativeLayout extends RelativeLayout{

    private static final int SLIDE_DURATION = 400;//第一次动画完成时间
    private static final int FADE_DURATION = 400;//第二次动画完成时间

    private static final int DISPLAY_DELAY = 5000;//显示延迟

    /**
     * Defaults to 100px if setTitleHeight is never called; it is the distance in pixels that the
     * view slides.
     */
    private int titleHeight=100;//Title高度的偏移量

    public TipRelativeLayout(Context context) {
        super(context);
    }

    public TipRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TipRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 做第一个动画(显示)
     */
    public void show(){
        setVisibility(VISIBLE);
        TranslateAnimation translateAnimation=new TranslateAnimation(0, 0, 0, titleHeight);
        translateAnimation.setDuration(SLIDE_DURATION);
        // Keeps the view at its slid-down offset through the pause instead of snapping back.
        translateAnimation.setFillAfter(true);
        startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The hide phase is scheduled only after the slide-in finishes, so the 5s pause
                // counts from that point.
                hideAfterDelay();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 延时之后做第二个动画(消失)
     */
    private void hideAfterDelay(){
        // A Handler binds to the calling thread's Looper, so this code needs a thread that has
        // one; here it runs from an animation callback on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TranslateAnimation translate=new TranslateAnimation(0, 0, titleHeight, 0);
                translate.setDuration(FADE_DURATION);
                translate.setFillAfter(true);
                AlphaAnimation alphaAnimation=new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(FADE_DURATION);
                // Passing true makes both parts share one interpolator, so the slide and the fade
                // progress together.
                AnimationSet animationSet=new AnimationSet(true);
                animationSet.addAnimation(translate);
                animationSet.addAnimation(alphaAnimation);
                startAnimation(animationSet);
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Set to GONE after the fade, so the view no longer takes up space or
                        // receives taps.
                        setVisibility(GONE);
                        if (animationEndListener!=null) {
                            animationEndListener.onEnd();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        },DISPLAY_DELAY);
    }

    /**
     * 设置Title高度的偏移量
     */
    public void setTitleHeight(int height){
        this.titleHeight=height;
    }

    public interface AnimationEndListener{
        public void onEnd();
    }

    /**
     * Set through setAnimationEnd; while it is null, the cycle ends without notice.
     */
    private AnimationEndListener animationEndListener;

    /**
     * 设置监听
     */
    public void setAnimationEnd(AnimationEndListener listener){
        this.animationEndListener=listener;
    }
}
