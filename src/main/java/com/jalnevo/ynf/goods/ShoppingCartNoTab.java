/*
 * Hosts the shopping cart fragment on its own screen: onCreate and onNewIntent both go through
 * showCartFragment, which reuses the cached fragment or one already in the container before adding
 * a new one.
 */
package com.jalnevo.ynf.goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.umeng.analytics.MobclickAgent;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.home.ShoppingCartFragment;
import com.app.util.LogUtil;

public class ShoppingCartNoTab extends AppBaseActivity {
	public static final String EXTRA_INDEX = "JUMP_TO_SHOPPINGCARTNOTAB_INDEX";
	public static final int DEFAULT_INDEX = 0;
	private FragmentManager fragmentManager;
	private ShoppingCartFragment cartFragment;
	private final String TAG = "ShoppingCartNoTab";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_cart);
		int index = DEFAULT_INDEX;
		Intent intent = getIntent();
		if (intent != null) {
			index = intent.getIntExtra(EXTRA_INDEX, DEFAULT_INDEX);
		}
		fragmentManager = getSupportFragmentManager();
		showCartFragment(index);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void initVariables() {
		
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		
	}

	@Override
	protected void loadData() {
		
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent != null){
			// Any intent whose index extra is not -1 re-shows the cart, but DEFAULT_INDEX is
			// always passed, so an index of 2 still shows the default.
			if(intent.getIntExtra(EXTRA_INDEX, -1)!=-1){
				showCartFragment(DEFAULT_INDEX);
			}
		}
	}
	private void showCartFragment(int index){
		ShoppingCartFragment fragment =cartFragment;
		// After recreation the fragment manager may already hold a restored cart fragment in the
		// container; adopting it avoids adding a second one.
		if (fragment == null && fragmentManager.findFragmentById(R.id.shopping_fragment_container) instanceof ShoppingCartFragment) {
			fragment = (ShoppingCartFragment) fragmentManager.findFragmentById(R.id.shopping_fragment_container);
			cartFragment = fragment;
		}
		FragmentTransaction ft = fragmentManager.beginTransaction();
		try{
			if (fragment == null) {
				fragment = new ShoppingCartFragment();
				ft.add(R.id.shopping_fragment_container, fragment);
				cartFragment = fragment;
			} else	ft.show(fragment);
			ft.commit();
		}catch(Exception e){
			LogUtil.logWithContext(this, TAG, index +"  "+ e.getMessage());
		}
		
	}

}
