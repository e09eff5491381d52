/*
 * Drives the shopping-cart screen. It asks a ShoppingCartPresenter for the cart, gets the results
 * back through the inner CartViewCallback, and draws them as a pull-to-refresh goods list, an
 * optional top gift-pack row, a select-all box, a price summary and an empty or network-error
 * panel. Selection lives in each GoodsModel's isChecked flag and in topGiftGoods; the shared
 * ShoppingCartDelegate computes totals and keeps the checked ids. After every selection change the
 * code recomputes prices, syncs the select-all box and calls refreshCheckedIds. An edit mode turns
 * the bottom button from checkout into delete and stops sold-out goods from being unchecked.
 * Checkout calls settleRemind, and showPrompt answers with either a suggestion dialog or the
 * confirm-order screen.
 */
package com.jalnevo.ynf.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.component.common.log.Logger;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.AppBaseFragment;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.PromptGoodsAdapter;
import com.jalnevo.ynf.adapter.ShoppingCartListAdapter;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.cart.ShoppingCartDelegate;
import com.jalnevo.ynf.data.ConfirmOrderParamsModel;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.data.PromptGoodsModel;
import com.jalnevo.ynf.data.ShoppingCartDataModel;
import com.jalnevo.ynf.data.ShoppingCartPromptModel;
import com.jalnevo.ynf.data.WidthHeightModel;
import com.jalnevo.ynf.goods.ShoppingCartNoTab;
import com.jalnevo.ynf.mvp.contract.ShoppingCartContract;
import com.jalnevo.ynf.mvp.presenter.ShoppingCartPresenter;
import com.app.util.ActivityStatistics;
import com.app.util.AppGlobals;
import com.app.util.DensityUtil;
import com.app.util.NetworkUtil;
import com.app.util.NumberUtils;
import com.app.util.SensorsDataUtil;
import com.app.util.SharedPreferenceUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShoppingCartFragment extends AppBaseFragment implements View.OnClickListener {
    /**
     * Request code for the gift-pack picker opened from the gift-receive link; onActivityResult
     * matches it and reads the chosen gift from the "GiftGoods" extra.
     */
    private static final int REQUEST_GIFT = 10;
    /**
     * Public request code; when a result comes back under it, onActivityResult only logs.
     */
    public static final int REQUEST_CART_PAGE = 100;
    /**
     * The "0" pattern prints amounts with no decimal digits and uses DecimalFormat's default
     * half-even rounding, so 98.5 prints as "98" and 99.5 as "100". It formats the threshold and
     * rebate amounts in the prompt dialog.
     */
    private final DecimalFormat priceFormat = new DecimalFormat("0");

    /**
     * Built in onCreate with a CartViewCallback, so every server answer comes back into this
     * fragment through that inner class.
     */
    private ShoppingCartPresenter presenter;
    /**
     * Built in initRecyclerView over the static cartGoods list; the selection code calls
     * notifyDataSetChanged on it after changing any isChecked flag.
     */
    private ShoppingCartListAdapter adapter;

    // 购物车的状态管理类
    @SuppressLint("StaticFieldLeak")
    private static ShoppingCartDelegate cartManager;
    // 购物车商品列表
    private static final List<GoodsModel> cartGoods = new ArrayList<>();
    // 选中的商品，用于删除操作
    private GoodsModel selectedGoods;

    /**
     * Gift pack shown in the top row, kept apart from cartGoods with its own isChecked flag. It is
     * null when the cart has no gift list. showCart chooses it and onActivityResult replaces it.
     * Many methods check it for null before use.
     */
    private GoodsModel topGiftGoods;

    /**
     * Last response given to showPrompt; createPromptDialog, showPromptGoods and the "change
     * batch" click all read its goods list.
     */
    private ShoppingCartPromptModel promptModel;
    /**
     * Suggested item whose add-to-cart button was tapped last; the add request body is built from
     * its id and price.
     */
    private PromptGoodsModel selectedPromptGoods;
    /**
     * Rebuilt on each pop-up showPrompt and dismissed by goToConfirmOrder.
     */
    private Dialog promptDialog;
    /**
     * Created lazily by createDeleteDialog the first time it is needed, then reused for both row
     * deletes and bulk deletes.
     */
    private Dialog deleteDialog;

    /**
     * Static and reassigned in every onCreate to include that instance's hashCode, so all
     * instances log under the tag of the newest one.
     */
    public static String TAG = "ShoppingCartFragment";

    private LinearLayout topGiftLayout;
    private MyStyleTextView emptyText;
    private Button emptyButton;
    private CheckBox selectAllBox;
    private RelativeLayout emptyLayout;
    private RelativeLayout networkErrorLayout;
    private RelativeLayout deleteLayout;
    private MyStyleTextView giftNumText;
    private ImageView giftImage;
    private ImageView giftWatermark;
    private MyStyleTextView giftNameText;
    private MyStyleTextView giftPriceText;
    private MyStyleTextView giftSoldOutText;
    private ImageView iv_shopping_gift_top_check;
    private Button deleteButton;
    private Button editButton;
    private MyStyleTextView right_account_tv;
    private MyStyleTextView mtvPgRightDesc;
    private MyStyleTextView rebateText;
    private MyStyleTextView titleText;
    private MyStyleTextView selectAllText;
    private RelativeLayout giftLayout;
    private XRecyclerView recyclerView;
    private View rootView;
    /**
     * Index of the tapped suggestion within the full goods list, that is the grid position plus
     * promptOffset.
     */
    private int promptPosition;
    /**
     * Index of the first suggestion on the current page of three. It advances by 3 on "change
     * batch", wraps to 0 and is reset by goToConfirmOrder.
     */
    private int promptOffset;
    /**
     * Set only once a prompt dialog has been built; onResume refreshes its adapter when it exists.
     */
    private GridView promptGrid;
    /**
     * True while the cart is in edit (delete) mode. It changes which rows may be selected, hides
     * prices and switches the bottom button's action.
     */
    private boolean isEditing;

    /**
     * Creates the presenter and the delegate before any view exists. getActivity() is cast to
     * AppBaseActivity, so the fragment has to be hosted by that type.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        Logger.info(TAG, Logger.logPrefix());
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so that the hashCode suffix belongs to this instance. Log
        // lines written earlier use the previous tag.
        TAG = "ShoppingCartFragment(hashCode:" + hashCode() + ")";
        presenter = new ShoppingCartPresenter((AppBaseActivity) getActivity(),
                new CartViewCallback());
        // The delegate receives the static goods list and the current topGiftGoods, which is still
        // unassigned at creation. Because cartManager is static, each new fragment instance
        // replaces the delegate that every instance uses.
        cartManager = new ShoppingCartDelegate(getActivity(), cartGoods,
                topGiftGoods);
        // Called again through the setter; later gift changes reach the delegate the same way,
        // from showCart and onActivityResult.
        cartManager.setTopGiftGoods(topGiftGoods);
    }

    /**
     * Publishes the delegate on the application and then inflates and wires the views. The order
     * matters: bindViews fills the layout fields that initEmptyView, initRecyclerView and
     * bindTitleViews read, and bindBottomViews uses emptyButton, which initEmptyView assigns.
     */
    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Logger.info(TAG, Logger.logPrefix());

        // The cast requires the application class to be YNFApplication.
        YNFApplication application = (YNFApplication) getActivity().getApplication();
        application.setShoppingCartDelegate(cartManager);

        // Inflate the layout for this fragment
        rootView = inflater.inflate(
                R.layout.shopping_cart_fragment, container, false);

        bindViews();

        initEmptyView();
        // Tapping the "select all" label toggles the checkbox through onClick; the checkbox
        // listener then applies the change.
        selectAllText.setOnClickListener(this);

        initRecyclerView();

        bindTitleViews(rootView);

        bindBottomViews(rootView);

        return rootView;
    }

    /**
     * Each time the fragment resumes it redraws the suggestion grid and requests the cart again,
     * so the list follows changes made on other screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, Logger.logPrefix());
        // promptGrid stays null until a prompt dialog has been built, so the first resume skips
        // this step.
        if (promptGrid != null && promptGrid.getAdapter() != null) {
            ((PromptGoodsAdapter) promptGrid.getAdapter()).notifyDataSetChanged();
        }
        loadCartList();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(TAG, Logger.logPrefix());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.debug(TAG, Logger.logPrefix());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, Logger.logPrefix());
        // 销毁刷新控件
        if (recyclerView != null) {
            recyclerView.destroy();
            recyclerView = null;
        }
    }

    /**
     * Handles show and hide through fragment transactions. Being shown leaves edit mode, reloads
     * the cart and starts the analytics page; being hidden ends it. isAdded() guards getString,
     * which needs an attached fragment.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        boolean isShowing = !hidden;
        Logger.debug(TAG, Logger.logPrefix() + "###### isShowing:" + isShowing);
        if (isShowing) { // 当前Fragment显示出来了
            if (isAdded()) {
                MobclickAgent.onPageStart(getString(R.string.shopping_trolley));
            }
            // Edit mode is left before reloading, so that showCart and resetInvalidSelections run
            // with isEditing false and uncheck goods that cannot be bought.
            exitEditMode();
            loadCartList();
        } else {// 当前Fragment被隐藏了
            if (isAdded()) {
                MobclickAgent.onPageEnd(getString(R.string.shopping_trolley));
            }
        }
    }

    /**
     * Only logs, then defers to the superclass.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger.debug(TAG, Logger.logPrefix() + "@@@ isVisibleToUser:" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Builds the list adapter and its three listeners (quantity and check, rebate, row click and
     * delete) and sets up the XRecyclerView. Only pull-to-refresh is enabled.
     */
    private void initRecyclerView() {
        adapter = new ShoppingCartListAdapter(ShoppingCartFragment.this, cartManager, cartGoods);
        adapter.setQuantityListener(new ShoppingCartListAdapter.QuantityListener() {
            @Override
            public void onQuantityChanged(final GoodsModel model, MyStyleTextView tv, int num) {
                // A null model or a quantity of 0 is ignored and no update request is sent.
                if (model == null || num == 0) {
                    return;
                }
                Logger.debug(TAG, Logger.logPrefix()
                        + "num:" + num + ",model:" + model);
                // The presenter reports the outcome through onNumberUpdated or showUpdateError in
                // CartViewCallback.
                presenter.updateNumber(model, num);
            }

            @Override
            public void onCheckChanged(final GoodsModel model) {
                long start = System.currentTimeMillis();
                // Prices are hidden in edit mode, so they are only recomputed outside it.
                if (!isEditing) {
                    updatePriceView();
                }
                // Unchecking a row while select-all is on clears the box silently. Otherwise
                // updateSelectAllState may switch it on once every eligible row is checked. The
                // silent setter keeps the box's listener from running setAllChecked and
                // overwriting the user's row choices.
                if (!model.isChecked && selectAllBox.isChecked()) {
                    setSelectAllChecked(false);
                } else {
                    updateSelectAllState();
                }
                adapter.notifyDataSetChanged();
                // Keeps the delegate's checked ids in step with the flags just changed, with the
                // gift included.
                cartManager.refreshCheckedIds(topGiftGoods);
                Logger.debug(TAG, Logger.logPrefix() + "vCbxAll.isChecked():"
                        + selectAllBox.isChecked() + ",model:" + model.toString2()
                        + ",elapsed times:" + (System.currentTimeMillis() - start) + "ms");
            }
        });
        adapter.setRebateListener(new ShoppingCartListAdapter.RebateListener() {
            @Override
            public void onRebateSearch() {
                // 去凑单
                Logger.debug(TAG, Logger.logPrefix() + "用户点击了去凑单，或者逛一逛");
                cartManager.refreshCheckedIds(topGiftGoods);
            }
        });
        adapter.setItemListener(new ShoppingCartListAdapter.ItemListener() {
            @Override
            public void onDeleteClick(final int position) {
                // A row delete marks that row checked and remembers it in selectedGoods.
                // showLoading then removes only the checked rows with this goods id, not every
                // checked row.
                GoodsModel model = cartGoods.get(position);
                Logger.debug(TAG, Logger.logPrefix()
                        + "called with: position = [" + position + "], model = [" + model + "]");
                model.isChecked = true;
                selectedGoods = model;
                ActivityStatistics.onCartDelete(getActivity());
                // The dialog is shown only while the activity is not finishing. The cached
                // instance is reused when present, otherwise one is built first.
                if (deleteDialog != null) {
                    if (!getActivity().isFinishing()) {
                        deleteDialog.show();
                    }
                } else {
                    deleteDialog = createDeleteDialog();
                    if (!getActivity().isFinishing()) {
                        deleteDialog.show();
                    }
                }
            }

            @Override
            public void onContentClick(final int position) {
                // Opens goods detail through an implicit action, and only outside edit mode.
                // Source "2" passes the activity id under the group-goods extra; every other
                // source passes the goods id.
                GoodsModel model = cartGoods.get(position);
                Logger.debug(TAG, Logger.logPrefix()
                        + "called with: position = [" + position + "], model = [" + model + "]");
                // Checked ids are refreshed before navigating, even though a tap on the content
                // does not change any flag.
                cartManager.refreshCheckedIds(topGiftGoods);

                Logger.debug(TAG, Logger.logPrefix()
                        + "mIsEditing:" + isEditing + ",model:" + model);

                if (!isEditing && model != null) {
                    if (model.getGoods_source().equals("2")) {// 社区团购
                        Intent intent = new Intent("android.intent.action.GoodsDetail");
                        intent.putExtra("jump_to_group_goods_detail_goods_id", model
                                .getActivity_id());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent("android.intent.action.GoodsDetail");
                        intent.putExtra("jump_to_goods_detail_goods_id", model
                                .getGoods_id());
                        startActivity(intent);
                    }
                }
            }
        });
        // Vertical linear list with a custom drawable as the divider between rows.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        final DividerItemDecoration divider = new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.custom_divider));
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(adapter);

        // Paging is off, so onLoadMore is never reached through scrolling and the whole cart
        // reloads on each pull.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新
                Logger.debug(TAG, Logger.logPrefix());
                // Checked ids are stored before the reload, so showCart can restore the selection
                // through applyCheckedState.
                cartManager.refreshCheckedIds(topGiftGoods);
                loadCartList();
            }

            @Override
            public void onLoadMore() {
                // 加载更多
                Logger.debug(TAG, Logger.logPrefix());
            }
        });
    }

    /**
     * Reads the gross total, the rebate and the payable amount from the delegate. The payable line
     * is always filled. The rebate line is reset to hidden and empty first, so text from an
     * earlier call cannot linger, and it is shown only when the rebate is above 0. With a rebate
     * of 0 it stays GONE.
     */
    private void updatePriceView() {
        double originalPrice = cartManager.calculateTotalAmount();
        double discountPrice = cartManager.calculateRebateTotal();
        double payablePrice = cartManager.calculatePayableAmount();

        Logger.debug(TAG, Logger.logPrefix()
                + "折扣后价格：" + payablePrice + "，折扣价格："
                + discountPrice + "，原价：" + originalPrice);

        right_account_tv.setVisibility(View.VISIBLE);
        right_account_tv.setText(getString(R.string.shopping_cart_acount, payablePrice));

        rebateText.setVisibility(View.GONE);
        rebateText.setText("");
        if (discountPrice > 0) {
            String discount = String.format(getContext().getString(R.string.shopping_cart_discount_all), originalPrice, discountPrice);
            rebateText.setVisibility(View.VISIBLE);
            rebateText.setText(discount);
        }

        // In edit mode both lines are hidden after the texts are set; the payable line stays
        // INVISIBLE so it keeps its space.
        if (isEditing) {
            rebateText.setVisibility(View.GONE);
            right_account_tv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only asks the presenter for the cart; the fetched data is drawn by
     * CartViewCallback.showCart, the callback given to the presenter.
     */
    private void loadCartList() {
        Logger.debug(TAG, Logger.logPrefix() + "*********");
        presenter.cartList();
    }

    // 自动选择
    private void updateSelectAllState() {
        // Scans for the first row that stops "all selected". Outside edit mode that is an
        // unchecked row that is on sale; in edit mode it is any unchecked row. If the scan reaches
        // the end, the box is checked silently. It is never unchecked here. Example: three rows
        // where only row 2 is unchecked and off sale, not editing; index reaches 3 and the box
        // turns on. With an empty list, index 0 equals the size, so the box also turns on.
        int index = 0;
        for (; index < cartGoods.size(); ++index) {
            GoodsModel cartModel = cartGoods.get(index);
            if ((!cartModel.isChecked && !isEditing && cartModel.isOnSale())
                    || (!cartModel.isChecked && isEditing)) {
                break;
            }
        }
        Logger.debug(TAG, Logger.logPrefix() + "index:"
                + index + ",mDataList.size():" + cartGoods.size());
        if ((index >= cartGoods.size() && !selectAllBox.isChecked())) {
            setSelectAllChecked(true);
        }
    }

    /**
     * 初始化view
     */
    private void bindViews() {
        // Must run first: every other init method reads the layout fields assigned here.
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.x_recyclerView);

        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.shopping_empty);
        networkErrorLayout = (RelativeLayout) rootView.findViewById(R.id.shopping_network_disconnected);
        selectAllText = (MyStyleTextView) rootView.findViewById(R.id.tv_shopping_cart_selected_all);
        deleteLayout = (RelativeLayout) rootView.findViewById(R.id.shopping_cart_del);

        // 礼包商品布局
        giftLayout = (RelativeLayout) rootView.findViewById(R.id.rl_gift_pg);
        // Both gift areas start hidden; showCart makes them visible only when the delegate holds
        // gift data.
        giftLayout.setVisibility(View.GONE);
        // 领取礼包
        MyStyleTextView mtvGiftReceive = (MyStyleTextView) rootView.findViewById(R.id.mtv_gift_receive);
        mtvGiftReceive.setOnClickListener(this);
        // 描述
        mtvPgRightDesc = (MyStyleTextView) rootView.findViewById(R.id.tv_gift_goods_desc);
        // topGift 布局
        topGiftLayout = (LinearLayout) rootView.findViewById(R.id.shopping_trolley_top_gift);
        topGiftLayout.setVisibility(View.GONE);
        // 图片
        giftImage = (ImageView) rootView.findViewById(R.id.iv_goods_thumbnail_pic);
        // 水印
        giftWatermark = (ImageView) rootView.findViewById(R.id.iv_goods_thumbnail_pic_watermark);
        // 名字
        giftNameText = (MyStyleTextView) rootView.findViewById(R.id.tv_shopping_trolley_goods_name);
        // 价格
        giftPriceText = (MyStyleTextView) rootView.findViewById(R.id.tv_shopping_trolley_gift_price);
        // 数量
        giftNumText = (MyStyleTextView) rootView.findViewById(R.id.tv_shopping_trolley_gift_sum);
        // 售罄提示
        giftSoldOutText = (MyStyleTextView) rootView.findViewById(R.id.tv_shopping_trolley_goods_sold_out);
        // 勾选
        iv_shopping_gift_top_check = (ImageView) rootView.findViewById(R.id.iv_shopping_gift_top_check);
        // The check icon is handled in onClick, where it toggles topGiftGoods and redraws this
        // row.
        iv_shopping_gift_top_check.setOnClickListener(this);
    }

    // 刷新礼包
    private void refreshTopGift(boolean isCheck) {
        // Sets the gift's flag, mirrors it into the delegate's gift id and the check icon, and
        // then decides whether the row shows the check icon or a status text. Finally it fills the
        // name, price, count, image and watermark and rebinds the row click.
        Logger.debug(TAG, Logger.logPrefixWithCaller()
                + "isCheck:" + isCheck + ",topGiftGoods:" + topGiftGoods);
        // With no gift nothing is drawn; callers that pass true in that case change nothing.
        if (topGiftGoods == null) {
            return;
        }
        topGiftGoods.setChecked(isCheck);
        if (topGiftGoods.isChecked) {
            // A checked gift stores its id in the delegate and an unchecked one stores "", so the
            // delegate always tracks the flag set just above.
            cartManager.setGiftId(topGiftGoods.getId());
            iv_shopping_gift_top_check.setImageResource(R.drawable.check_checked);
        } else {
            cartManager.setGiftId("");
            iv_shopping_gift_top_check.setImageResource(R.drawable.check_normal_3);
        }

        // Source "1": outside edit mode the gift is shown as sold out when its activity status is
        // 2, stock is 0 or less, or is_on_sale is 0. An is_on_sale value of 2 shows the waiting
        // text. In edit mode the sold-out test is skipped, so an off-sale gift with is_on_sale 0
        // shows the check icon.
        if (topGiftGoods.getGoods_source().equals("1")) {// 限时达
            if (!isEditing && (topGiftGoods.getActivity_status() == 2
                    || topGiftGoods.getStock_number() <= 0
                    || topGiftGoods.getIs_on_sale() == 0)) {
                giftSoldOutText.setVisibility(View.VISIBLE);
                iv_shopping_gift_top_check.setVisibility(View.INVISIBLE);
                giftSoldOutText.setText(R.string.shopping_cart_sold_out);
            } else {
                if (topGiftGoods.getIs_on_sale() == 2) {
                    giftSoldOutText.setVisibility(View.VISIBLE);
                    iv_shopping_gift_top_check.setVisibility(View.INVISIBLE);
                    giftSoldOutText.setText(R.string.goods_detail_waiting);
                } else {
                    giftSoldOutText.setVisibility(View.INVISIBLE);
                    iv_shopping_gift_top_check.setVisibility(View.VISIBLE);
                }
            }
        } else { // 非限时达
            // Any other source is selectable only when is_on_sale is 1 and stock is positive; 2
            // shows the waiting text and anything else shows sold out. Edit mode does not change
            // this branch.
            if (topGiftGoods.getIs_on_sale() == 1
                    && topGiftGoods.getStock_number() > 0) {
                giftSoldOutText.setVisibility(View.INVISIBLE);
                iv_shopping_gift_top_check.setVisibility(View.VISIBLE);
            } else {
                if (topGiftGoods.getIs_on_sale() == 2) {
                    giftSoldOutText.setVisibility(View.VISIBLE);
                    iv_shopping_gift_top_check.setVisibility(View.INVISIBLE);
                    giftSoldOutText.setText(R.string.goods_detail_waiting);
                } else {
                    giftSoldOutText.setVisibility(View.VISIBLE);
                    iv_shopping_gift_top_check.setVisibility(View.INVISIBLE);
                    giftSoldOutText.setText(R.string.shopping_cart_sold_out);
                }
            }
        }
        giftNameText.setText(topGiftGoods.getGoods_name());
        giftPriceText.setText(getString(R.string.price_format, topGiftGoods.getShop_price()));
        // The count is inserted as text, so a goods number of 3 is formatted as "3".
        giftNumText.setText(getString(R.string.shopping_cart_dish_num, "" + topGiftGoods
                .getGoods_number()));
        // The old picture is cleared before the asynchronous load, so the previous gift's image
        // does not show while the new one loads.
        giftImage.setImageDrawable(null);
        // Asks for an image URL sized to 80dp square in pixels, skips the fade animation and
        // caches both source and resized images on disk.
        Glide.with(getActivity()).load(
                        StringUtils.getImageUrl(DensityUtil.dp2px(getActivity(), 80.0F), DensityUtil
                                .dp2px(getActivity(), 80.0F), topGiftGoods.getGoods_img()))
                .dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(giftImage);

        // The watermark is loaded at 14dp when its URL is not empty and hidden otherwise, so a
        // gift without one does not keep an earlier gift's mark.
        if (!StringUtils.isEmpty(topGiftGoods.getWatermarkUrl())) {
            giftWatermark.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(
                            StringUtils.getScaledImageUrl(DensityUtil.dp2px(getActivity(), 14.0F), DensityUtil.dp2px
                                    (getActivity(), 14.0F), topGiftGoods.getWatermarkUrl())).dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(giftWatermark);
        } else {
            giftWatermark.setVisibility(View.GONE);
        }

        // The listener is replaced on each refresh and reads topGiftGoods only when clicked.
        // Navigation follows the same source rule as list rows and is disabled in edit mode. Any
        // exception is printed, and the click is still tracked.
        topGiftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                try {
                    Logger.debug(TAG, Logger.logPrefix()
                            + "topGiftGoods:" + String.valueOf(topGiftGoods));
                    if (!isEditing && topGiftGoods != null) {
                        if (topGiftGoods.getGoods_source().equals("2")) {
                            // 社区团购
                            Intent intent = new Intent("android.intent.action.GoodsDetail");
                            intent.putExtra("jump_to_group_goods_detail_goods_id", topGiftGoods
                                    .getActivity_id());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent("android.intent.action.GoodsDetail");
                            intent.putExtra("jump_to_goods_detail_goods_id", topGiftGoods
                                    .getGoods_id());
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Fills the shared empty panel, whose views use coupon-screen ids, with the empty-cart logo,
     * text and button. The button leads to the home tab through onClick.
     */
    private void initEmptyView() {
        ImageView imageView = (ImageView) emptyLayout.findViewById(R.id.iv_my_coupons_empty);
        imageView.setImageResource(R.drawable.empty_logo);

        emptyText = (MyStyleTextView) emptyLayout.findViewById(R.id.tv_my_coupons_empty);
        emptyText.setText(getString(R.string.shopping_cart_empty));

        emptyButton = (Button) emptyLayout.findViewById(R.id.btn_my_coupons_empty);
        emptyButton.setVisibility(View.VISIBLE);
        emptyButton.setOnClickListener(this);
    }

    // 设置全选框状态，不触发全选监听
    private void setSelectAllChecked(boolean isChecked) {
        Logger.debug(TAG, Logger.logPrefix() + "isChecked:" + isChecked);
        // Detaches the listener, sets the state and reattaches it in finally, so the listener
        // comes back even if setChecked throws. Without this, every programmatic change would run
        // setAllChecked and wipe the per-row selection.
        try {
            selectAllBox.setOnCheckedChangeListener(null);
            selectAllBox.setChecked(isChecked);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            selectAllBox.setOnCheckedChangeListener(checkChangeListener);
        }
    }

    /**
     * Runs when the select-all box changes through the user, through the label tap, or through the
     * edit button's setChecked(false) when the box was on. It applies the state to every row and
     * the gift, then redraws prices, the list and the delegate's checked ids.
     */
    private final CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        @SensorsDataInstrumented
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            Logger.debug(TAG, Logger.logPrefix() + "isChecked:" + isChecked);
            setAllChecked(isChecked); // 全选或取消全选的处理
            // refreshTopGift then sets the gift's flag to this same value and redraws the gift
            // row.
            refreshTopGift(isChecked);
            if (!isEditing) {
                updatePriceView();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged(); // 通知列表更新选中状态
            }
            cartManager.refreshCheckedIds(topGiftGoods);
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        }
    };

    /**
     * Outside edit mode, unchecks goods that cannot be bought. Sources "1" and "2" need an
     * activity status other than 2, positive stock and on-sale; source "0" needs only stock and
     * on-sale. Other sources and every row in edit mode are left alone. The gift is handled the
     * same way for sources "1" and "0".
     */
    private void resetInvalidSelections() {
        for (int i = 0; i < cartGoods.size(); i++) {
            GoodsModel model = cartGoods.get(i);
            if (model.getGoods_source().equals("1") && !isEditing && (model
                    .getActivity_status() == 2 || model.getStock_number() <= 0 || !model
                    .isOnSale())) {
                model.isChecked = false;
            } else if (model.getGoods_source().equals("0")
                    && !isEditing
                    && (model.getStock_number() <= 0 || !model.isOnSale())) {
                model.isChecked = false;
            } else if (model.getGoods_source().equals("2")
                    && !isEditing
                    && (model.getActivity_status() == 2
                    || model.getStock_number() <= 0 || !model.isOnSale())) {
                model.isChecked = false;
            }
        }
        // In edit mode a gift with stock or on sale only loses its check icon; its flag stays
        // unchanged.
        if (topGiftGoods != null) {
            if (topGiftGoods.getGoods_source().equals("1") && !isEditing && (
                    topGiftGoods.getActivity_status() == 2 || topGiftGoods.getStock_number() <= 0 ||
                            !topGiftGoods.isOnSale())) {
                topGiftGoods.isChecked = false;
            } else if (topGiftGoods.getGoods_source().equals("0") && !isEditing && (
                    topGiftGoods.getStock_number() <= 0 || !topGiftGoods.isOnSale())) {
                topGiftGoods.isChecked = false;
            } else if (isEditing && (topGiftGoods.getStock_number() > 0 || topGiftGoods.isOnSale())) {
                iv_shopping_gift_top_check.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Applies one state to every row through setGoodsChecked, so rows that cannot be bought stay
     * unchecked outside edit mode. The gift follows the same rules; only a buyable gift outside
     * edit mode, or one in edit mode that has neither stock nor sale, takes the requested state.
     */
    private void setAllChecked(boolean isChecked) {
        Logger.debug(TAG, Logger.logPrefix() + "isChecked:" + isChecked);
        for (int i = 0; i < cartGoods.size(); i++) {
            GoodsModel shoppingChart = cartGoods.get(i);
            setGoodsChecked(isChecked, shoppingChart);
        }
        if (topGiftGoods != null) {
            if (topGiftGoods.getGoods_source().equals("1") && !isEditing && (
                    topGiftGoods.getActivity_status() == 2 || topGiftGoods.getStock_number() <= 0 ||
                            !topGiftGoods.isOnSale())) {
                topGiftGoods.isChecked = false;
                Logger.debug(TAG, Logger.logPrefix() + "set topGiftGoods.isChecked false 1");
            } else if (topGiftGoods.getGoods_source().equals("0") && !isEditing && (
                    topGiftGoods.getStock_number() <= 0 || !topGiftGoods.isOnSale())) {
                topGiftGoods.isChecked = false;
                Logger.debug(TAG, Logger.logPrefix() + "set topGiftGoods.isChecked false 2");
            } else if (isEditing && (topGiftGoods.getStock_number() > 0 || topGiftGoods.isOnSale())) {
                // Example: editing with a gift of stock 5; this branch hides the icon and leaves
                // the gift's isChecked as it was.
                iv_shopping_gift_top_check.setVisibility(View.INVISIBLE);
            } else {
                Logger.debug(TAG, Logger.logPrefix() + "set topGiftGoods.isChecked 3:" + isChecked);
                topGiftGoods.isChecked = isChecked;
            }
        }
    }

    /**
     * Sets a row's flag, forcing false outside edit mode for goods that cannot be bought, and
     * returns the resulting flag. Example: source "0", stock 0, not editing, requested true →
     * false is returned. onGoodsAdded uses that result to choose between reloading and going to
     * checkout.
     */
    private boolean setGoodsChecked(boolean isChecked, GoodsModel model) {
        if (model.getGoods_source().equals("1") && !isEditing && (
                model.getActivity_status() == 2 ||
                        model.getStock_number() <= 0 ||
                        !model.isOnSale())) {// 限时达
            model.isChecked = false;
        } else if (model.getGoods_source().equals("0")
                && !isEditing && (model.getStock_number() <= 0 || !model.isOnSale())) {
            model.isChecked = false; // 非限时达
        } else if (model.getGoods_source().equals("2")
                && !isEditing
                && (model.getActivity_status() == 2 || model.getStock_number()
                <= 0 || !model.isOnSale())) {// 社区团购
            model.isChecked = false;
        } else {
            model.isChecked = isChecked;
        }
        return model.isChecked;
    }

    /**
     * Wires the select-all box, the two price lines and the bottom button. It runs after
     * initEmptyView because it uses emptyButton, which is assigned there.
     */
    private void bindBottomViews(View view) {
        selectAllBox = (CheckBox) view.findViewById(R.id.cbx_shopping_cart_selected_all);
        // The listener is attached only here; every later silent change goes through
        // setSelectAllChecked, which puts this same listener back.
        selectAllBox.setOnCheckedChangeListener(checkChangeListener);

        right_account_tv = (MyStyleTextView) view.findViewById(R.id.tv_shopping_cart_account);
        right_account_tv.setText("");

        rebateText = (MyStyleTextView) view.findViewById(R.id.tv_shopping_cart_account_discount);
        rebateText.setText("");

        // One button serves both checkout and delete; its text and its onClick branch depend on
        // isEditing.
        deleteButton = (Button) view.findViewById(R.id.btn_shopping_cart_del);
        deleteButton.setOnClickListener(this);
        emptyButton.setOnClickListener(this);
    }

    /**
     * Sets the title and the edit button and wires the retry button. Before any data arrives, the
     * bottom bar and the edit button are shown only if a network is available; showCart and
     * showListError later override this.
     */
    private void bindTitleViews(View view) {
        titleText = (MyStyleTextView) view.findViewById(R.id.tv_tilte);
        titleText.setText(getString(R.string.shopping_trolley));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

        // The retry button is found inside networkErrorLayout, so bindViews has to have run first.
        Button refreshButton = (Button) networkErrorLayout.findViewById(R.id.network_refresh);
        editButton = (Button) view.findViewById(R.id.btn_title_right_2);
        editButton.setVisibility(View.VISIBLE);
        editButton.setText(getString(R.string.shopping_cart_edit));
        editButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        editButton.setOnClickListener(this);

        refreshButton.setOnClickListener(this);

        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            deleteLayout.setVisibility(View.INVISIBLE);
            editButton.setVisibility(View.INVISIBLE);
        } else {
            deleteLayout.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the delete confirmation from dlg_delete. Both buttons route to this fragment's
     * onClick (btn_dialog_ok / btn_dialog_cancel), where the delete is sent or selectedGoods is
     * cleared.
     */
    private Dialog createDeleteDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        View dialogView = View.inflate(getActivity(), R.layout.dlg_delete, null);

        // 设置对话框属性
        View btnConfirm = dialogView.findViewById(R.id.btn_dialog_ok);
        ((Button) btnConfirm).setText(getString(R.string.shopping_cart_del));
        View btnCancel = dialogView.findViewById(R.id.btn_dialog_cancel);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        dialog.setContentView(dialogView);
        return dialog;
    }

    /**
     * Builds the dialog that suggests goods for reaching an offer. It needs promptModel to be set
     * and a WidthHeightModel saved in preferences under this key; the dialog width is taken from
     * it. The text shows either the gift-threshold activity or the rebate, depending on which the
     * model holds.
     */
    private Dialog createPromptDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog);
        final View dialogView = View.inflate(getActivity(), R.layout.dlg_prompt, null);
        LinearLayout promptView = (LinearLayout) dialogView.findViewById(R.id.ll_prompt_dialog);
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) promptView.getLayoutParams();
        WidthHeightModel widthHeightModel = (WidthHeightModel) SharedPreferenceUtil.getObject(getActivity(),
                "SHOPPING_CART_PROMPT_DAILOG_MODEL", WidthHeightModel.class);
        params.width = widthHeightModel.getWidth();
        dialogView.setLayoutParams(params);
        ImageView promptClose = (ImageView) dialogView.findViewById(R.id.iv_dialog_close);
        MyStyleTextView rebate = (MyStyleTextView) dialogView.findViewById(R.id.tv_prompt_dialog_rebate);
        MyStyleTextView discount = (MyStyleTextView) dialogView.findViewById(R.id.tv_prompt_dialog_activity);

        // One grid page holds three goods, so the "change batch" button is visible only when more
        // than three exist. Example: 5 goods → visible; 3 → invisible.
        Button changeButton = (Button) dialogView.findViewById(R.id.btn_prompt_change);
        promptGrid = (GridView) dialogView.findViewById(R.id.grid_prompt_goods_icon);
        // 换一批
        if (promptModel.getGoodsList().size() > 3) {
            changeButton.setVisibility(View.VISIBLE);
        } else {
            changeButton.setVisibility(View.INVISIBLE);
        }

        // With no rebate the meet-activity data fills both lines: total and shortfall, then
        // threshold and the maximum gift count.
        if (promptModel.getRebate() == null) {
            rebate.setText(String.format(getResources().getString(R.string
                            .shopping_cart_prompt_total_diff), promptModel.getMeetActivity()
                    .getTotal_amount(),
                    promptModel.getMeetActivity().getDiff_amount()));
            String manString = priceFormat.format(promptModel.getMeetActivity()
                    .getStart_amount());
            discount.setText(String.format(getResources().getString(R.string
                    .shopping_cart_prompt_gift_and_num), manString, "" + promptModel
                    .getMeetActivity().getMax_number()));
        } else {
            rebate.setText(String.format(getResources().getString(R.string
                            .shopping_cart_prompt_total_diff), promptModel.getRebate()
                    .getTotal_amount(),
                    promptModel.getRebate().getDiff_amount()));
            // The rebate branch shows the threshold and the rebate amount with no decimals; for
            // example 199.0 and 20.0 become "199" and "20".
            String manString = priceFormat.format(promptModel.getRebate().getStart_amount());
            String jianString = priceFormat.format(promptModel.getRebate().getRebate_amount());
            discount.setText(String.format(getResources().getString(R.string
                    .shopping_cart_prompt_cut_and_num), manString, jianString));
        }
        // Needs promptGrid, which is assigned a few lines above, and the current promptOffset.
        showPromptGoods();
        // 监听事件
        promptClose.setOnClickListener(this);
        changeButton.setOnClickListener(this);
        dialog.setContentView(dialogView);
        return dialog;
    }

    /**
     * Shows at most three suggestions, starting at promptOffset. Example: 7 goods and offset 6 →
     * only index 6 is shown. Each call builds a new adapter and new listeners.
     */
    private void showPromptGoods() {
        Logger.debug(TAG, Logger.logPrefix());
        // 填充商品
        List<PromptGoodsModel> promptGoods = new ArrayList<>();
        promptGoods.clear();
        for (int i = promptOffset; i < promptOffset + 3 && i < promptModel
                .getGoodsList().size(); ++i) {
            promptGoods.add(promptModel.getGoodsList().get(i));
        }
        final PromptGoodsAdapter promptAdapter = new PromptGoodsAdapter(getActivity(),
                promptGoods);
        promptGrid.setAdapter(promptAdapter);
        // Tapping a suggestion opens its detail page by goods id, whatever its source.
        promptGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(
                    final AdapterView<?> parent, final View view, final int position,
                    final long id) {
                PromptGoodsModel goodsModel = (PromptGoodsModel) parent.getAdapter()
                        .getItem(position);
                Intent intent = new Intent("android.intent.action.GoodsDetail");
                intent.putExtra("jump_to_goods_detail_goods_id", goodsModel.getGoods_Id());
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        promptAdapter.setOnAddCartListener(new PromptGoodsAdapter.OnAddCartListener() {
            @Override
            public void onAddCart(final int position) {
                // Adapter positions count from the current page, so the offset is added. Example:
                // offset 3 and position 1 → list index 4.
                promptPosition = position + promptOffset;
                selectedPromptGoods = promptModel.getGoodsList().get(
                        promptPosition);
                // The request body comes from a format string with the goods id, the shop price
                // and a quantity of "1". Nothing is sent when the id is empty. onGoodsAdded or
                // showAddError handles the outcome.
                String str1 = getString(R.string.goods_detail_add_format,
                        selectedPromptGoods.getGoods_Id(),
                        selectedPromptGoods.getShop_price() + "", "1");
                Logger.debug(TAG, Logger.logPrefix() + "body:" + str1);
                if (!TextUtils.isEmpty(selectedPromptGoods.getGoods_Id())) {
                    presenter.cartAdd(str1);
                }
            }
        });
    }

    /**
     * Collects the confirm-order parameters of every checked row, plus the checked gift. With an
     * empty list the gift only has to be on sale or in stock; with goods present it has to be
     * both. Example: empty cart and a checked gift that is on sale with stock 0 → included; the
     * same gift beside goods → left out.
     */
    private ArrayList<ConfirmOrderParamsModel> getCheckedOrderParams() {
        Logger.debug(TAG, Logger.logPrefix());
        final ArrayList<ConfirmOrderParamsModel> orderParamsList = new ArrayList<>();
        if (cartGoods.size() == 0) {
            if (topGiftGoods != null && topGiftGoods.isChecked) {
                if (topGiftGoods.isOnSale()
                        || topGiftGoods.getStock_number() > 0) {
                    orderParamsList.add(topGiftGoods.getConfirmOrderParamsModel());
                }
            }
            return orderParamsList;
        }
        for (GoodsModel shoppingChart : cartGoods) {
            if (shoppingChart.isChecked) {
                orderParamsList.add(shoppingChart.getConfirmOrderParamsModel());
            }
        }
        if (topGiftGoods != null && topGiftGoods.isChecked && topGiftGoods.isOnSale()
                && topGiftGoods.getStock_number() > 0) {
            orderParamsList.add(topGiftGoods.getConfirmOrderParamsModel());
        }
        return orderParamsList;
    }

    /**
     * When the host is Main, a cancelled login is passed to its handleBackPress.
     */
    @Override
    public void onLoginCancel() {
        super.onLoginCancel();
        if (getActivity().getClass().equals(Main.class)) {
            ((Main) getActivity()).handleBackPress();
        }
    }

    /**
     * Switches the flag, the adapter and the labels to delete mode, and hides the gift check icon
     * and both price lines. The calling onClick then refreshes the list.
     */
    private void enterEditMode() {
        Logger.debug(TAG, Logger.logPrefix());
        isEditing = true;
        ActivityStatistics.onCartEdit(getActivity());
        SensorsDataUtil.trackAd(getActivity(), false, "4.1.3", "购物车编辑");
        adapter.setEditing(true);
        editButton.setText(getString(R.string.shopping_cart_confirm));
        deleteButton.setText(getString(R.string.shopping_cart_del));
        iv_shopping_gift_top_check.setVisibility(View.INVISIBLE);
        right_account_tv.setVisibility(View.INVISIBLE);
        rebateText.setVisibility(View.INVISIBLE);
    }

    /**
     * Restores checkout mode. The gift check icon returns only for a gift that is on sale with
     * stock; otherwise the sold-out text shows. The rebate line stays hidden until updatePriceView
     * runs again.
     */
    private void exitEditMode() {
        Logger.debug(TAG, Logger.logPrefix());
        isEditing = false;
        adapter.setEditing(false);
        deleteButton.setText(getString(R.string.shopping_cart_go_balance));
        editButton.setText(getString(R.string.shopping_cart_edit));
        if (topGiftGoods != null && topGiftGoods.isOnSale() && topGiftGoods
                .getStock_number() > 0) {
            iv_shopping_gift_top_check.setVisibility(View.VISIBLE);
            giftSoldOutText.setVisibility(View.GONE);
        } else {
            giftSoldOutText.setVisibility(View.VISIBLE);
            iv_shopping_gift_top_check.setVisibility(View.GONE);
        }
        right_account_tv.setVisibility(View.VISIBLE);
        rebateText.setVisibility(View.GONE);
    }

    /**
     * The edit toggle is handled directly and returns early. Every other click runs inside
     * doActionAgain, keyed by the view id as text, and the switch below picks the action.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(final View view) {
        if (view.getId() == R.id.btn_title_right_2) {
            // Clearing the box can run checkChangeListener with false, which unchecks every row
            // before the delegate's own selection is cleared.
            selectAllBox.setChecked(false);
            cartManager.clearSelection();
            // The flag is flipped here, and enterEditMode or exitEditMode then set it to the same
            // value again. Leaving edit mode also reloads the cart.
            isEditing = !isEditing;
            if (isEditing) {
                enterEditMode();
            } else {
                exitEditMode();
                loadCartList();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        doActionAgain("" + view.getId(), new ActivityBase.Action() {
            @Override
            public void doAction() {
                switch (view.getId()) {
                    // Empty-cart button: from ShoppingCartNoTab it opens Main, clearing the stack
                    // above it, with index 0; inside Main it clicks the first tab button.
                    case R.id.btn_my_coupons_empty:
                        Class clazz = getActivity().getClass();
                        Logger.debug(TAG, Logger.logPrefix()
                                + "btn_my_coupons_empty clazz:" + clazz);
                        if (getActivity().getClass()
                                .equals(ShoppingCartNoTab.class)) {
                            Intent intent = new Intent(getActivity(),
                                    Main.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra(
                                    "JUMP_TO_MAINACTIVITY_INDEX", 0);
                            startActivity(intent);
                        } else if (getActivity().getClass().equals(
                                Main.class)) {
                            LinearLayout ll = (LinearLayout) getActivity().findViewById(
                                    R.id.ll_mainlayout_tab);
                            Button btn = (Button) ll.getChildAt(0);
                            btn.performClick();
                        }
                        break;
                    case R.id.network_refresh:
                        loadCartList();
                        break;
                    // Toggling the box here runs its listener, which applies the new state to all
                    // rows and the gift.
                    case R.id.tv_shopping_cart_selected_all:
                        if (selectAllBox != null) {
                            selectAllBox.setChecked(!selectAllBox.isChecked());
                        }
                        break;
                    //跳转 礼包
                    case R.id.mtv_gift_receive:
                        // The delegate's gift list is passed as a Serializable extra. The chosen
                        // gift comes back in onActivityResult under REQUEST_GIFT.
                        SensorsDataUtil.trackAd(getActivity(), false, "4.1.1",
                                "购物车礼包");
                        Intent giftIntent = new Intent(getActivity(),
                                ShoppingCartGiftActivity.class);
                        giftIntent.putExtra("GiftGoodsList", (Serializable) cartManager.getGiftGoodsList());
                        startActivityForResult(giftIntent, REQUEST_GIFT);
                        break;
                    // Flips the gift's flag and redraws its row; prices are redrawn only outside
                    // edit mode.
                    case R.id.iv_shopping_gift_top_check: {
                        if (topGiftGoods != null) {
                            topGiftGoods.isChecked = !topGiftGoods.isChecked;
                            refreshTopGift(topGiftGoods.isChecked);
                        }
                        if (!isEditing) {
                            updatePriceView();
                        }
                        Logger.debug(TAG, Logger.logPrefix() + "topGiftGoods.isChecked:"
                                + topGiftGoods.isChecked);
                        break;
                    }
                    case R.id.btn_shopping_cart_del: {
                        SensorsDataUtil.trackAd(getActivity(), false, "4.1.4",
                                "购物车付款");
                        String str = deleteButton.getText().toString();
                        Logger.debug(TAG, Logger.logPrefix()
                                + "mIsEditing:" + isEditing + ",str:" + str);
                        // isCheckedGoods tells whether any row is checked, and isChecked whether
                        // the gift is; both checks below apply to checkout and delete alike.
                        boolean isCheckedGoods = false;
                        for (int i = 0; i < cartGoods.size(); ++i) {
                            if (cartGoods.get(i).isChecked) {
                                isCheckedGoods = true;
                                break;
                            }
                        }
                        boolean isChecked = topGiftGoods != null && topGiftGoods.isChecked;
                        // With goods listed, doing nothing is refused when neither rows nor the
                        // gift are selected, or when only an off-sale gift is.
                        if (!isCheckedGoods && !isChecked && adapter.getGoodsCount() > 0) {
                            toast(getString(R.string.shopping_cart_not_data_selected));
                            return;
                        }
                        if (!isCheckedGoods && isChecked && adapter.getGoodsCount() > 0 && !topGiftGoods.isOnSale()) {
                            toast(getString(R.string.shopping_cart_not_data_selected));
                            return;
                        }
                        // Delete path: at least one checked row is needed, since the gift alone
                        // does not count. The confirm button then sends cartDelete with
                        // selectedGoods and the list.
                        if (isEditing) {
                            ActivityStatistics.onCartDelete(getActivity());
                            if (cartGoods.size() == 0) {
                                toast("未选中商品");
                                return;
                            }
                            // 选中的数量
                            int count = 0;
                            for (int i = 0; i < cartGoods.size(); ++i) {
                                if (cartGoods.get(i).isChecked) {
                                    ++count;
                                }
                            }
                            // 所有商品均未选中
                            if (count == 0) {
                                toast("未选中商品");
                                return;
                            }
                            if (deleteDialog != null) {
                                if (!getActivity().isFinishing()) {
                                    deleteDialog.show();
                                }
                            } else {
                                deleteDialog = createDeleteDialog();
                                if (!getActivity().isFinishing()) {
                                    deleteDialog.show();
                                }
                            }
                        } else {
                            // Checkout path: needs a checked row or a checked gift, even when the
                            // list is empty.
                            if (!isCheckedGoods && !isChecked) {
                                toast(getString(R.string.shopping_cart_not_data_selected));
                                Logger.debug(TAG, Logger.logPrefix()
                                        + "您还没有选中任何商品哦");
                                return;
                            }
                            ActivityStatistics.onCartSettle(getActivity());
                            // Works out the gift threshold. giftTotal is the gift count times its
                            // price, totalAmount is the delegate's total minus that, and balance
                            // is the threshold minus |totalAmount|. Example: total 180, gift 1 ×
                            // 30 → totalAmount 150; with a threshold of 200, balance is 50.
                            if (topGiftGoods != null) {
                                double giftTotal = NumberUtils.multiply(topGiftGoods
                                        .getGoods_number(), topGiftGoods.getShop_price());
                                double totalAmount = NumberUtils.subtract(
                                        cartManager.calculateTotalAmount(),
                                        giftTotal);
                                double balance = NumberUtils.subtract(topGiftGoods
                                        .getThresholdPrice(), Math.abs(totalAmount));
                                if (topGiftGoods.isChecked) {
                                    // With no threshold, or for a gift both off sale and out of
                                    // stock, settlement is sent. The first getRemindBody argument
                                    // is true only for a gift that is on sale with stock.
                                    if (topGiftGoods.getThresholdPrice() == 0
                                            || (!topGiftGoods.isOnSale() && topGiftGoods
                                            .getStock_number() <= 0)) {
                                        if (!topGiftGoods.isOnSale()
                                                && topGiftGoods.getStock_number() > 0) {
                                            presenter.settleRemind(presenter.getRemindBody(
                                                    false, topGiftGoods, cartGoods));
                                        } else if (topGiftGoods.isOnSale()
                                                && topGiftGoods.getStock_number() > 0) {
                                            presenter.settleRemind(presenter.getRemindBody(
                                                    true, topGiftGoods, cartGoods));
                                        } else {
                                            presenter.settleRemind(presenter.getRemindBody(
                                                    false, topGiftGoods, cartGoods));
                                        }
                                    } else {// 礼包商品有门槛金额
                                        // Threshold reached: the flag is true only when the gift
                                        // has stock and is on sale; otherwise settlement goes
                                        // ahead with false.
                                        if (totalAmount >= topGiftGoods
                                                .getThresholdPrice()) {
                                            if (topGiftGoods.getStock_number() > 0
                                                    && topGiftGoods.isOnSale()) {
                                                presenter.settleRemind(
                                                        presenter.getRemindBody(true,
                                                                topGiftGoods, cartGoods));
                                            } else if (topGiftGoods
                                                    .getStock_number() > 0
                                                    && topGiftGoods
                                                    .getIs_on_sale() == 2) {
                                                presenter.settleRemind(
                                                        presenter.getRemindBody(false,
                                                                topGiftGoods, cartGoods));
                                            } else {
                                                presenter.settleRemind(
                                                        presenter.getRemindBody(false,
                                                                topGiftGoods, cartGoods));
                                            }
                                        } else {
                                            // Threshold not reached: an empty cart with an
                                            // unbuyable gift stops with a toast. An is_on_sale of
                                            // 2 or 0, or no stock, still settles with false. A
                                            // buyable gift only gets a toast with the shortfall
                                            // (50 in the example above), and no request is sent.
                                            if (cartGoods.size() == 0
                                                    && (!topGiftGoods.isOnSale() || topGiftGoods
                                                    .getStock_number() <= 0)
                                                    ) {
                                                toast("该商品不能购买");
                                                return;
                                            }
                                            if (topGiftGoods
                                                    .getIs_on_sale() == 2) {
                                                presenter.settleRemind(
                                                        presenter.getRemindBody(false,
                                                                topGiftGoods, cartGoods));
                                            } else if (topGiftGoods
                                                    .getIs_on_sale() == 0
                                                    || topGiftGoods
                                                    .getStock_number() <= 0) {
                                                presenter.settleRemind(
                                                        presenter.getRemindBody(false,
                                                                topGiftGoods, cartGoods));
                                            } else {
                                                toast("满" + topGiftGoods.getThresholdPrice() +
                                                        "才能带走礼包，还差" + Math.abs(balance) +
                                                        "元");
                                            }
                                        }
                                    }
                                } else {
                                    // An unchecked gift, or no gift at all, always settles with
                                    // false.
                                    presenter.settleRemind(presenter.getRemindBody(
                                            false, topGiftGoods, cartGoods));
                                }
                            } else {
                                presenter.settleRemind(presenter.getRemindBody(
                                        false, topGiftGoods, cartGoods));
                            }
                        }
                        break;
                    }
                    // Cancelling clears selectedGoods, so a later bulk delete removes every
                    // checked row and not just one.
                    case R.id.btn_dialog_cancel:
                        SensorsDataUtil.trackAd(getActivity(), false, "4.1.5",
                                "购物车关弹框");
                        deleteDialog.dismiss();
                        selectedGoods = null;
                        break;
                    // Confirming sends the delete with the remembered row, if any, and the current
                    // list; showLoading removes the matching rows locally.
                    case R.id.btn_dialog_ok:
                        SensorsDataUtil.trackAd(getActivity(), false, "4.1.5",
                                "购物车关弹框");
                        deleteDialog.dismiss();
                        presenter.cartDelete(presenter.getDeleteBody(
                                selectedGoods, cartGoods));
                        break;
                    // Closing the suggestion dialog still continues to the confirm-order screen.
                    case R.id.iv_dialog_close:
                        Logger.debug(TAG, Logger.logPrefix() + "点击“提示满减满赠对话框”的关闭按钮");
                        SensorsDataUtil.trackAd(getActivity(), false, "4.1.5",
                                "购物车关弹框");
                        goToConfirmOrder();
                        break;
                    // Moves to the next page of three while items remain, else wraps to 0. Example
                    // with 7 goods: 0 → 3 → 6 → 0.
                    case R.id.btn_prompt_change:
                        if (promptModel.getGoodsList().size() > (promptOffset + 3)) {
                            promptOffset += 3;
                        } else {
                            promptOffset = 0;
                        }
                        showPromptGoods();
                        break;
                    default:
                        break;
                }
            }
        });
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * For the gift picker, a non-null result replaces topGiftGoods, hands it to the delegate,
     * records its goods id globally and redraws it as checked. Prices are redrawn only outside
     * edit mode.
     */
    @Override
    public void onActivityResult(
            final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(TAG, Logger.logPrefix() + "called with: "
                + "requestCode = [" + requestCode + "], "
                + "resultCode = [" + resultCode + "], "
                + "data = [" + data + "]");

        if (requestCode == REQUEST_GIFT) {// 礼包
            if (data != null) {
                topGiftGoods = (GoodsModel) data
                        .getSerializableExtra("GiftGoods");
                cartManager.setTopGiftGoods(topGiftGoods);
                // This process-wide id is how the next showCart picks the same gift again from the
                // delegate's gift list.
                AppGlobals.shoppingTopGift = topGiftGoods.getGoods_id();
                Logger.debug(TAG, Logger.logPrefix()
                        + "topGiftGoods:"
                        + topGiftGoods
                        + ",ConstantsUtil.SHOPPING_TOP_GIFT:"
                        + AppGlobals.shoppingTopGift);
                refreshTopGift(true);
                if (!isEditing) {
                    updatePriceView();
                }
            }
        } else if (requestCode == REQUEST_CART_PAGE) {
            // 去凑单页面返回的
            Logger.debug(TAG, Logger.logPrefix() + "去凑单页面返回的");
        }
    }

    /**
     * Hides every state panel and the bottom bar, resets the title and the empty text, and clears
     * select-all silently. showCart then shows what the new data needs.
     */
    private void resetCartView() {
        Logger.debug(TAG, Logger.logPrefix());
        networkErrorLayout.setVisibility(View.GONE);
        topGiftLayout.setVisibility(View.GONE);
        giftLayout.setVisibility(View.GONE);
        titleText.setText(getString(R.string.shopping_trolley));
        emptyLayout.setVisibility(View.GONE);
        emptyText.setText(getString(R.string.shopping_cart_empty));

        deleteLayout.setVisibility(View.INVISIBLE);
        editButton.setVisibility(View.INVISIBLE);
        setSelectAllChecked(false);
    }

    /**
     * Dismisses any open suggestion dialog, resets the suggestion page and starts the
     * confirm-order action with the parameters from getCheckedOrderParams. It is reached from
     * showPrompt, the dialog's close button, showError and onGoodsAdded.
     */
    private void goToConfirmOrder() {
        Logger.debug(TAG, Logger.logPrefixWithCaller() + "@@@");
        if (promptDialog != null && promptDialog.isShowing()) {
            promptDialog.dismiss();
        }
        promptOffset = 0;
        Intent intent = new Intent("android.intent.action.ConfirmOrder");
        intent.putExtra("JUMP_CONFIRM_ORDER_COME_FROM_SHOPPING", true);
        ArrayList<ConfirmOrderParamsModel> orderParamsList = getCheckedOrderParams();
        intent.putExtra("JUMP_CONFIRM_ORDER_PARAM_LIST", orderParamsList);
        startActivity(intent);
    }

    /**
     * The view half of the presenter contract. Each callback works directly on the fragment's
     * fields and views.
     */
    class CartViewCallback implements ShoppingCartContract.View2 {
        /**
         * Empty prefix put in front of some log lines.
         */
        final String defaultText = "";

        @Override
        public void setPresenter(ShoppingCartContract.Presenter presenter) {
            // Forwards to bindPresenter, which has an empty body; the fragment's presenter field
            // is set in onCreate.
            bindPresenter(presenter);
        }

        @Override
        public void showPrompt(ShoppingCartPromptModel cartPromptModel) {
            Logger.debug(TAG, Logger.logPrefix() + "shoppingCartPromptModel");
            promptModel = cartPromptModel;
            // An isPopUp value of 1 shows the suggestion dialog. Any other value goes straight to
            // confirm order, unless the cart is empty and the gift cannot be bought.
            if (promptModel.getIsPopUp() == 1) {
                promptDialog = createPromptDialog();
                if (!getActivity().isFinishing()) {
                    promptDialog.show();
                }
            } else {
                if (cartGoods.size() == 0 && topGiftGoods != null && (
                        !topGiftGoods.isOnSale() || topGiftGoods.getStock_number() <= 0)
                        ) {
                    toast("该商品不能购买");
                    return;
                }
                goToConfirmOrder();
            }
        }

        @Override
        public void showError(int resultCode, String errorMessage) {
            Logger.debug(TAG, defaultText + Logger.logPrefix());
            // After showing the message it still continues to the confirm-order screen.
            toast(errorMessage);
            adapter.notifyDataSetChanged();
            goToConfirmOrder();
        }

        @Override
        public void showCart(ShoppingCartDataModel shoppingCartDataModel) {
            Logger.debug(TAG, Logger.logPrefix()
                    + "@@@@@@@@@@@@@@@@@@@@ "
                    + "shoppingCartDataModel:" + shoppingCartDataModel);
            // Redraws the whole screen from fresh data. The order of steps matters: reset the
            // views, load the delegate, choose the gift, clear all flags, let the delegate restore
            // its stored selection, uncheck what cannot be bought, then decide which panels to
            // show.
            long start = System.currentTimeMillis();
            // 重置视图
            resetCartView();
            //设置数据
            cartManager.setCartData(shoppingCartDataModel);
            List<GoodsModel> mTop_list = cartManager.getGiftGoodsList();
            //礼包数据
            if (mTop_list != null && cartManager.getGiftGoodsList().size() != 0) {
                Logger.debug(TAG, Logger.logPrefix()
                        + ">>> ConstantsUtil.SHOPPING_TOP_GIFT:" + AppGlobals.shoppingTopGift);
                // With no remembered gift, the delegate's default top gift is taken, remembered
                // globally, checked and stored as the checked gift id. Otherwise the list is
                // searched by goods id, keeping the last match; topGiftGoods stays null if none
                // matches.
                if (StringUtils.isEmpty(AppGlobals.shoppingTopGift)) {
                    topGiftGoods = cartManager.getCartData().getTopGiftGoods();
                    AppGlobals.shoppingTopGift = topGiftGoods.getGoods_id();
                    topGiftGoods.isChecked = true;
                    cartManager.setCheckedGiftId(topGiftGoods.getId());
                } else {
                    topGiftGoods = null;
                    for (int i = 0; i < cartManager.getGiftGoodsList().size(); i++) {
                        if (AppGlobals.shoppingTopGift.equals(cartManager.getGiftGoodsList().get(i)
                                .getGoods_id())) {
                            topGiftGoods = cartManager.getGiftGoodsList().get(i);
                        }
                    }
                }
                giftLayout.setVisibility(View.VISIBLE);
            } else {
                topGiftGoods = null;
            }

            // Every flag is cleared first, so only the selection restored by applyCheckedState
            // survives the reload.
            setAllChecked(false);
            cartManager.setTopGiftGoods(topGiftGoods);
            cartManager.applyCheckedState(topGiftGoods);

            // Runs after the restore, so goods that became sold out since the last load end up
            // unchecked.
            resetInvalidSelections();
            cartManager.refreshCheckedIds(topGiftGoods);
            // 赋值礼包ID
            if (topGiftGoods != null) {
                // The gift is drawn checked only when its id equals the delegate's checked gift
                // id; otherwise that stored id is cleared.
                if (TextUtils.equals(cartManager.getCheckedGiftId(), topGiftGoods.getId())) {
                    refreshTopGift(true);
                } else {
                    refreshTopGift(false);
                    cartManager.setCheckedGiftId("");
                }
                topGiftLayout.setVisibility(View.VISIBLE);
                mtvPgRightDesc.setText(topGiftGoods.getGiftGoodsDesc());
            }
            // There are three outcomes. With no goods and no gift, the empty panel shows and the
            // edit button and bottom bar are hidden. With goods, the title gets "(n)", where n is
            // getTotalAmount. With only a gift, the bottom bar and the empty panel are both
            // visible.
            boolean isHasData = cartManager.getTotalAmount() > 0 && adapter.getGoodsCount() > 0;
            boolean isHasGift = topGiftGoods != null;
            Logger.info(TAG, Logger.logPrefix()
                    + "isHasData:" + isHasData + ",isHasGift:" + isHasGift);
            if (!isHasGift && !isHasData) {
                editButton.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.GONE);
                String tv_shopping = getString(R.string.shopping_trolley);
                titleText.setText(tv_shopping);
                emptyLayout.setVisibility(View.VISIBLE);
                emptyText.setText(getString(R.string.shopping_cart_goods_empty));
            } else {
                if (isHasData) {
                    editButton.setVisibility(View.VISIBLE);
                    deleteLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    String tv_shopping = getString(R.string.shopping_trolley) + "(" + cartManager
                            .getTotalAmount() + ")";
                    titleText.setText(tv_shopping);
                } else { // 购物车为空
                    editButton.setVisibility(View.VISIBLE);
                    deleteLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setText(getString(R.string.shopping_cart_goods_empty));
                }
            }

            // Syncs select-all last, after every flag is final; it can only turn the box on.
            updateSelectAllState();
            adapter.notifyDataSetChanged();
            // Ends the pull-to-refresh animation that onRefresh started.
            recyclerView.refreshComplete();
            updatePriceView();

            Logger.debug(TAG, Logger.logPrefix() + ">>> elapsed times:"
                    + (System.currentTimeMillis() - start) + "ms");
        }

        @Override
        public void showAddError(int resultCode, String errorMessage) {
            Logger.debug(TAG, Logger.logPrefix() + "WHAT_DELETE_DEFAULT");
            // Shows the error and redraws the list; the cart is not reloaded.
            toast(errorMessage);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onGoodsAdded(GoodsModel goodsModel) {
            if (goodsModel != null) {
                Logger.debug(TAG, Logger.logPrefix() + "goodsModel:" + goodsModel.toString2());
                // A successful add counts as selected only if setGoodsChecked can check it. Then
                // the delegate marks the goods id and the cart reloads; otherwise the flow goes on
                // to confirm order.
                if (setGoodsChecked(true, goodsModel)) {
                    cartManager.checkGoods(goodsModel.getGoods_id());
                    toast(getString(R.string.goods_detail_add_succeed));
                    Logger.debug(TAG, Logger.logPrefix() + "添加成功，选中该商品");
                    loadCartList();
                } else {
                    Logger.debug(TAG, Logger.logPrefix() + "无效商品，无法选中该商品");
                    goToConfirmOrder();
                }
            }
        }

        @Override
        public void onNumberUpdated(GoodsModel goodsModel, int num) {
            Logger.debug(TAG, Logger.logPrefix() + "model:" + goodsModel);
            // The list and prices are redrawn from local data, without a reload.
            adapter.notifyDataSetChanged();
            updatePriceView();
        }

        @Override
        public void showUpdateError(int resultCode, String errorMessage) {
            Logger.debug(TAG, defaultText + Logger.logPrefix());
            // Clears any pending row delete, then reloads to show the server's state after the
            // failed update.
            if (selectedGoods != null) {
                selectedGoods = null;
            }
            toast(errorMessage);
            adapter.notifyDataSetChanged();
            loadCartList();
        }

        @Override
        public void showDeleteError(int resultCode, String errorMessage) {
            Logger.debug(TAG, defaultText + Logger.logPrefix());
            toast(errorMessage);
            // Shows the error and redraws the list; rows are not reloaded.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void showLoading() {
            Logger.debug(TAG, Logger.logPrefix() + "delGoodsModel:" + String
                    .valueOf(selectedGoods));

            // Removes rows locally before the reload. For a row delete only checked rows with the
            // remembered goods id go; otherwise every checked row goes. Example: rows A, B and C
            // with B and C checked and nothing remembered → only A remains.
            for (Iterator<GoodsModel> iterator = cartGoods.iterator(); iterator.hasNext(); ) {
                GoodsModel model = iterator.next();
                if (selectedGoods != null) {
                    String goodsId = model.getGoods_id();
                    if (model.isChecked && TextUtils.equals(goodsId, selectedGoods.getGoods_id())) {
                        Logger.debug(TAG, Logger.logPrefix() + "# 单选删除 " + model.getGoods_name());
                        iterator.remove();
                    }
                } else {
                    if (model.isChecked) {
                        iterator.remove();
                        Logger.debug(TAG, Logger.logPrefix() + "* 多选删除 " + model.getGoods_name());
                    }
                }
            }

            // Clears the remembered row so the next delete starts without one, then updates the
            // checked ids and hides the network error.
            selectedGoods = null;
            cartManager.refreshCheckedIds(topGiftGoods);
            networkErrorLayout.setVisibility(View.GONE);
            // With no rows left and a gift present, the bottom bar stays and the gift is shown
            // checked; with nothing at all, the bar and the edit button are hidden.
            if (adapter.getGoodsCount() <= 0) {
                titleText.setText(getString(R.string.shopping_trolley));
                emptyLayout.setVisibility(View.VISIBLE);
                if (topGiftGoods != null) { // 购物车还有礼包
                    emptyText.setText(getString(R.string.shopping_cart_goods_empty));
                    deleteLayout.setVisibility(View.VISIBLE);
                    editButton.setVisibility(View.VISIBLE);
                    refreshTopGift(true);
                } else { // 购物车里无任何东西
                    deleteLayout.setVisibility(View.INVISIBLE);
                    editButton.setVisibility(View.INVISIBLE);
                }
            } else { // 购物车不为空
                // Here the count in brackets is the local list size, while showCart uses the
                // delegate's total.
                String string = getString(R.string.shopping_trolley) + "(" +
                        cartGoods.size() + ")";
                titleText.setText(string);
            }
            // Reloads anyway, so showCart replaces this local state with the server's.
            loadCartList();
        }

        @Override
        public void showListError(int resultCode, String errorMessage) {
            Logger.debug(TAG, Logger.logPrefix()
                    + "resultCode = [" + resultCode + "], "
                    + "errorMessage = [" + errorMessage + "]");
            // The toast is shown only when goods are listed, because otherwise the error panel is
            // shown instead.
            if (adapter.getGoodsCount() > 0) {
                toast(errorMessage);
            }
            // A result code of 0 always shows the network-error panel. Other codes do so only when
            // no goods are listed and the code is not 406; in every other case the panels stay as
            // they are.
            if (resultCode == 0) {
                emptyLayout.setVisibility(View.GONE);
                networkErrorLayout.setVisibility(View.VISIBLE);
                deleteLayout.setVisibility(View.INVISIBLE);
                editButton.setVisibility(View.INVISIBLE);
            } else if (resultCode != 406 &&
                    adapter.getGoodsCount() <= 0) {// 购物车中没有商品
                emptyLayout.setVisibility(View.GONE);
                networkErrorLayout.setVisibility(View.VISIBLE);
                deleteLayout.setVisibility(View.INVISIBLE);
                editButton.setVisibility(View.INVISIBLE);
            }
            // Ends any refresh animation, whether or not the panels changed.
            recyclerView.refreshComplete();
        }

        @Override
        public void dismissLoading() {
        }

        @Override
        public void onCartEmpty() {
        }

        public void bindPresenter(ShoppingCartContract.Presenter presenter) {

        }
    }
}
