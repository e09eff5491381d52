/*
 * Shows one product's commission-sharing page and lets the user share it. initVariables reads a
 * JumpPackage from the launching intent. loadData asks HttpApi for the commission goods detail,
 * and refreshData then fills the price, coupon and commission texts, loads the product image with
 * Glide and draws a QR code for a share link built from the detail's ids. Tapping grid position 5
 * copies a text with that link to the clipboard; any other position captures the product panel as
 * a bitmap for the presenter's shareImage, and every tap then records analytics. mGoods is taken
 * only from the intent, while the network response may replace goodsDetail.
 */
package com.jalnevo.ynf.mvp.activity.commission;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.component.common.log.Logger;
import com.component.infrastructure.net.ApiResponse;
import com.google.zxing.WriterException;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.GoodsDetailModel;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.data.ImageDetailDataModel;
import com.jalnevo.ynf.mvp.HttpApi;
import com.jalnevo.ynf.mvp.contract.GoodsImageContract;
import com.jalnevo.ynf.mvp.model.JumpPackage;
import com.jalnevo.ynf.mvp.presenter.CommissionSharePresenter;
import com.jalnevo.ynf.mvp.adapter.ShareGridAdapter;
import com.app.util.SensorsDataUtil;
import com.app.util.StringUtils;
import com.app.util.DeviceInfo;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MGridView;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 分享返利
 */
public class CommissionShareDetailActivity extends AppBaseActivity implements GoodsImageContract.View2
{
	public static final String TAG = "CommissionShareDetailActivity";

	/**
	 * Base address of the share page; refreshData appends the recId, comSecId, goodsId and comType
	 * query parameters to it.
	 */
	public static final String shareUrl = YNFApplication.PROTOCOL_WAP + "/commission/share.html";

	@BindView(R.id.ibtn_title_back)                    ImageButton             ibtn_title_back;                    // 返回
	@BindView(R.id.tv_tilte)                           MyStyleTextView         tv_tilte;                        // 标题
	@BindView(R.id.tv_share_detail_commission_percent) MyStyleTextView         tv_share_detail_commission_percent; //分享佣金
	@BindView(R.id.tv_share_detail_commission_amount)  MyStyleTextView         tv_share_detail_commission_amount; //分享佣金
	@BindView(R.id.iv_share_detail_goods_name)         MyStyleTextView         iv_share_detail_goods_name;           //商品名
	@BindView(R.id.tv_share_detail_cur_price)          MyStyleTextView         tv_share_detail_cur_price;            //商品价格
	@BindView(R.id.tv_share_detail_original_price)     MyStyleTextView         tv_share_detail_original_price;         //商品原价
	@BindView(R.id.tv_share_detail_coupon)             MyStyleTextView         tv_share_detail_coupon;            //优惠券

	@BindView(R.id.iv_share_detail_code)           ImageView      iv_share_detail_code;           // 二维码
	@BindView(R.id.iv_share_detail_goods_image)    ImageView      iv_share_detail_goods_image;    //商品图片
	@BindView(R.id.ll_share_detail_goods)          LinearLayout   ll_share_detail_goods;          //分享商品的详情
	@BindView(R.id.btn_share_detail_usercoupon_price)      Button         btn_share_detail_usercoupon_price;                 //用券价格

	/**
	 * Set by generateQrCode, always equal to each other, as 3/5 of the screen width.
	 */
	private int     qrWidth;
	private int     qrHeight;
	private int[]   shareIcons    = {R.drawable.share_wxchat, R.drawable.share_wxsession, R.drawable.share_qzone, R.drawable.share_qq, R.drawable.share_weibo, R.drawable.commisssion_share_copy_url};
	/**
	 * Indexed by grid position, like shareIcons; the sixth entry is empty and matches the
	 * copy-link cell at position 5.
	 */
	private String[] shareChannels = {"wechat", "wechatfriend", "qqzone", "qq", "weibo", ""};
	private MGridView gridView;
	private ShareGridAdapter adapter;

	private JumpPackage       jumpPackage;
	/**
	 * Stays null until refreshData runs with a non-null goodsDetail; copyShareText appends it to
	 * the clipboard text.
	 */
	private String            shareLink;

	private GoodsModel mGoods;
	GoodsDetailModel goodsDetail;


	private GoodsImageContract.Presenter presenter;

	@Override
	public void setPresenter(GoodsImageContract.Presenter presenter)
	{
		bindPresenter(presenter);
	}

	/**
	 * Only logs; the presenter field used for sharing is assigned in onCreate instead.
	 */
	public void bindPresenter(GoodsImageContract.Presenter presenter)
	{
		Logger.debug(TAG, Logger.callerInfo());

	}


	/**
	 * Created in initViews, so showLoading and dismissLoading may only be called after initViews
	 * has run.
	 */
	protected LoadingDialog loadingDialog;

	@Override
	public void showLoading()
	{
		Logger.debug(TAG, Logger.callerInfo());
		loadingDialog.showLoading();
	}

	@Override
	public void dismissLoading()
	{
		Logger.debug(TAG, Logger.callerInfo());
		loadingDialog.hideLoading();
	}



	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Logger.debug(TAG, Logger.callerInfo());
		setContentView(R.layout.activity_share_commission_layout);
		ButterKnife.bind(this);
		// Views are bound before super.onCreate, so the bound fields are already set for anything
		// that runs from there.
		super.onCreate(savedInstanceState);

		// Assigned only here, after super.onCreate returns; onShareCommissionClicked calls
		// shareImage on it.
		presenter = new CommissionSharePresenter(this, this);
	}

	/**
	 * true shows the coupon button and the current price and strikes through the original price;
	 * false hides both and clears the strike. setFlags replaces the paint's whole flag set rather
	 * than adding one flag.
	 */
	private void setPriceState(boolean isuserCouponPrice)
	{
		Logger.debug(TAG, Logger.callerInfo() + "flag:" + isuserCouponPrice);
		if (isuserCouponPrice)
		{
			btn_share_detail_usercoupon_price.setVisibility(View.VISIBLE);
			tv_share_detail_cur_price.setVisibility(View.VISIBLE);
			tv_share_detail_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
		else
		{
			btn_share_detail_usercoupon_price.setVisibility(View.GONE);
			tv_share_detail_cur_price.setVisibility(View.GONE);
			tv_share_detail_original_price.getPaint().setFlags(0);
		}
	}

	/**
	 * A missing intent, "package" extra or detail leaves jumpPackage, goodsDetail or mGoods null;
	 * mGoods is read from the detail carried in the package.
	 */
	@Override protected void initVariables()
	{
		Logger.debug(TAG, Logger.callerInfo());
		Intent intent = getIntent();
		if (null != intent)
		{
			jumpPackage = (JumpPackage) intent.getSerializableExtra("package");
			if(jumpPackage != null){
				goodsDetail     = jumpPackage.getmGoodsDetailModel();
				if(goodsDetail != null)
				    mGoods = goodsDetail.getGoods();
			}
		}
	}

	@Override protected void initViews(Bundle savedInstanceState)
	{
		Logger.debug(TAG, Logger.callerInfo());

		loadingDialog = new LoadingDialog(this, true);

		gridView = (MGridView) findViewById(R.id.gridview_share_commission_type);
		adapter = new ShareGridAdapter(this);
		gridView.setAdapter(adapter);


		loadingDialog = new LoadingDialog(this, true);
		findViewById(R.id.tv_share_detail_look_rule).setOnClickListener(new View.OnClickListener()
		{
			@Override
			@SensorsDataInstrumented
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setAction("android.intent.action.WebActivity");
				intent.putExtra("JUMP_TO_WEBACTIVITY_URL", YNFApplication.PROTOCOL_WAP + "/commission/join.html");
				intent.putExtra("JUMP_TO_WEBACTIVITY_TITLE", "玩法说明");
				intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
				intent.putExtra("noButton",true);
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	/**
	 * Expects initVariables to have set jumpPackage, because the goods id and commission act id
	 * are read from it without a check.
	 */
	@Override protected void loadData()
	{
		ibtn_title_back.setVisibility(View.VISIBLE);
		tv_tilte.setText("我的分享");

		String goodsId = jumpPackage.getmGoods_Id();
		String commissionActId = jumpPackage.getCommissionActId();

		Logger.debug(TAG,Logger.callerInfo()+"goodsId:"+goodsId+",commissionActId:"+commissionActId);
		HttpApi.commissionGoodsDetail(this, goodsId, commissionActId, new BaseRequestCallback<GoodsDetailModel>()
		{
			@Override
			public void onSuccess(ApiResponse<GoodsDetailModel> apiResponse)
			{
				Logger.debug(TAG,Logger.callerInfo()+"apiResponse:"+apiResponse);

				GoodsDetailModel data = apiResponse.getData();
				// A null payload keeps the detail from the intent, and refreshData still runs so
				// the page and QR code are filled from it.
				if (data != null)
				{
					goodsDetail = data;
				}
				refreshData();
			}

			// On failure refreshData is not called, so the texts keep their layout defaults and no
			// QR code is drawn.
			@Override
			public void onFail(int code,String msg)
			{
				super.onFail(code,msg);
				Logger.debug(TAG, Logger.callerInfo());
			}
		});

	}

	final void refreshData()
	{
		// Cleared first so that no commission text shows when mGoods is null or the amount is not
		// positive.
		tv_share_detail_commission_amount.setText("");
		tv_share_detail_commission_percent.setText("");
		if (mGoods != null)
		{
			Logger.debug(TAG, Logger.callerInfo() + "mGoods:" + mGoods);
			String showUri = null;
			ArrayList<ImageDetailDataModel> gallery = mGoods.getGallery();
			// The first gallery thumbnail is preferred; goods_img is used only when the gallery is
			// null or empty.
			if (gallery != null && gallery.size() > 0)
			{
				showUri = gallery.get(0).getThumb_url();
				Logger.debug(TAG, Logger.callerInfo() + "Gallery showUri:" + showUri);
			}
			else
			{
				showUri = mGoods.getGoods_img();
				Logger.debug(TAG, Logger.callerInfo() + "Goods_img showUri:" + showUri);
			}

			Glide.with(this)
			.load(showUri)				//加载图片
			.dontAnimate()
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.into(iv_share_detail_goods_image);

			if (!TextUtils.isEmpty(mGoods.getGoodsName()))
				iv_share_detail_goods_name.setText("" + mGoods.getGoodsName());
			tv_share_detail_cur_price.setText(getString(R.string.price_format, mGoods.getUseCouponprice()));
			tv_share_detail_original_price.setText(getString(R.string.price_format, mGoods.getShopPrice()));

			// The coupon price decides the layout: for example, 0 hides the coupon button and
			// current price and leaves the original price unstruck.
			setPriceState(mGoods.getUseCouponprice() > 0);
			tv_share_detail_coupon.setText(mGoods.getCouponDesc());

			// The default percent format multiplies by 100 and shows no decimals, so a rate of
			// 0.15 appears as 15%.
			String percent = NumberFormat.getPercentInstance().format(mGoods.getCommissionRate());
			tv_share_detail_commission_percent.setText("分享金比例"+percent);
			// The estimate is shown only for an amount above 0.
			if (!(mGoods.getCommissionAmount() <= 0))
			tv_share_detail_commission_amount.setText("(预计"+mGoods.getCommissionAmount()+"元)");

		}
		if (goodsDetail != null)
		{
			String recomId    = goodsDetail.getRecommendId();
			String secId      = goodsDetail.getCommissionSecurityId();
			// Falls back to the id in the intent's package when mGoods is null.
			String goodsId    = mGoods != null ? mGoods.getId() : jumpPackage.getmGoods_Id();
			String comType    = goodsDetail.getCommissionType();
			// For recId r1, comSecId s1, goodsId 42 and comType 1 this gives
			// shareUrl?recId=r1&comSecId=s1&goodsId=42&comType=1.
			shareLink = shareUrl+"?recId="+recomId+"&comSecId="+secId+"&goodsId="+goodsId+"&comType="+comType;
			generateQrCode(shareLink);
			Logger.debug(TAG, Logger.callerInfo() + shareLink);
		}



	}


	/**
	 * Sharing runs before the analytics block. Any exception in the analytics block, such as one
	 * from a null mGoods, is caught and printed, so the share itself is never undone.
	 */
	@OnItemClick(R.id.gridview_share_commission_type)
	public void onShareCommissionClicked(AdapterView<?> parent, View view, int position)
	{
		if(position == 5){
			copyShareText(mGoods);
		}else{
			// Renders the product panel at its current laid-out size, so what is shared matches
			// what is on screen.
			Bitmap bitmap = captureView(ll_share_detail_goods);
			presenter.shareImage(position, bitmap);
		}

		try
		{
			SensorsDataUtil.trackAd(this,false,"12.2.2","分享订单");
			// The position picks the channel name; the copy cell gives the empty channel.
			String shareChannel = shareChannels[position];
			String goodsId      = mGoods.getId();
			String productName  = mGoods.getGoods_name();
			double salesPrice   = mGoods.getShop_price();
			SensorsDataUtil.trackShareCommissionProduct(this,goodsId,productName,mGoods.getGoods_type(),mGoods.getCategorys(),salesPrice,shareChannel);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}


	@OnClick(R.id.ibtn_title_back) public void onBack(View view){finish();}

	/**
	 * Builds name, current price, an optional after-coupon price when the coupon price is above 0,
	 * then shareLink and a closing phrase. Does nothing when goods is null.
	 */
	private void copyShareText(GoodsModel goods)
	{
		if (goods != null)
		{
			StringBuffer shareText = new StringBuffer();
			shareText.append(goods.getGoods_name());
			shareText.append("【现价】¥");
			shareText.append(goods.getShop_price());
			if (goods.getUseCouponprice() > 0)
			{
				shareText.append("【券后价】¥");
				shareText.append(goods.getUseCouponprice());
			}
			shareText.append(shareLink).append("快来跟我一起购买吧");

			// 获得ClipboardManager服务
			ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			cmb.setText(shareText); // 保存到剪切板
			Toast.makeText(this, "复制成功，可以发给朋友们了。", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The size uses integer division before multiplying: a 1080-pixel-wide screen gives 1080 / 5 *
	 * 3 = 648, so the code is 648 by 648. Empty text returns after the size is set but before any
	 * drawing; a WriterException is printed and the view keeps its previous image.
	 */
	public void generateQrCode(String text)
	{
		int deviceWidth = DeviceInfo.getScreenWidth(this);
		//宽度定为设备的3/5
		qrWidth  = deviceWidth / 5 * 3;
		qrHeight = qrWidth;

		try
		{
			if (StringUtils.isEmpty(text))
			{
				return;
			}
			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
			//设置字符编码
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
			//生成二维码矩阵信息
			com.google.zxing.common.BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hst);
			// Row-major buffer: the pixel at (x, y) sits at y * qrWidth + x. Set modules are
			// opaque black and all others opaque white.
			int[] pixels = new int[qrWidth * qrHeight];
			for (int y = 0; y < qrHeight; y++)
			{
				for (int x = 0; x < qrWidth; x++)
				{
					if (matrix.get(x, y))
					{
						pixels[y * qrWidth + x] = 0xff000000;
					}
					else
					{
						pixels[y * qrWidth + x] = 0xffffffff;
					}
				}
			}
			// ARGB_8888 matches the opaque ARGB values written to the pixel buffer.
			Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
			//通过像素生成Bitmap对象
			bitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);
			//将Bitmap对象显示在前端
			iv_share_detail_code.setImageBitmap(bitmap);
		}
		catch (WriterException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Draws the view into an RGB_565 bitmap, which has no alpha channel. The view must be laid
	 * out, since a zero width or height makes createBitmap throw.
	 */
	private Bitmap captureView(View view){
		if (null == view){
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
				view.getHeight(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// Shifting by the negative scroll offset puts the view's visible content at the bitmap's
		// origin.
		canvas.translate(-view.getScrollX(), -view.getScrollY());
		view.draw(canvas);
		return bitmap;
	}


}
