/*
 * Full-screen maintenance screen that logs stack information, keeps two images swinging side to
 * side with looping animations, and shows a message passed in the launching intent.
 */
package com.jalnevo.ynf.home;

import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.common.log.Logger;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.ActivityBase;
import com.app.util.StringUtils;

/**服务器维护界面
 * @ClassName: ServerRepair 
 */
public class ServerRepair extends ActivityBase {
	private static final String TAG = "ServerRepair";
	/**
	 * Intent extra key; callers put a string under it to replace the layout's default text.
	 */
	public static final String EXTRA_SERVER_REPAIR_MSG = "server_repair_msg";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.log(TAG,Logger.getStackInfo());
		setContentView(R.layout.server_repair);
		// 去状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The top and bottom images each get their own animation resource.
		ImageView server_repair_btn = (ImageView) findViewById(R.id.iv_server_repair_but);
		ImageView server_repair_top = (ImageView) findViewById(R.id.iv_server_repair_top);
		//设置上方左右浮动的动画
		Animation topAnimation = AnimationUtils.loadAnimation(this,R.anim.move_left_rigth);
		//设置下方左右浮动的动画
		Animation butAnimation = AnimationUtils.loadAnimation(this,R.anim.move_rigth_left);
		//设置上下动画都持续
		butAnimation.setFillAfter(true);
		// Reverse mode makes each repeat play backward, so the image swings back instead of
		// jumping to its start; fillAfter keeps the final frame when the animation stops.
		butAnimation.setRepeatMode(Animation.REVERSE);
		topAnimation.setFillAfter(true);
		topAnimation.setRepeatMode(Animation.REVERSE);
		topAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		//开始动画
		server_repair_top.startAnimation(topAnimation);
		server_repair_btn.startAnimation(butAnimation);
		//设置提示信息
		TextView msg = (TextView) findViewById(R.id.tv_server_repair_msg);
		String repairmsg = getIntent().getStringExtra(EXTRA_SERVER_REPAIR_MSG);
		// A missing or empty extra leaves whatever text the layout defines.
		if(!StringUtils.isEmpty(repairmsg)) {
			msg.setText(repairmsg);
		}
	}
}
