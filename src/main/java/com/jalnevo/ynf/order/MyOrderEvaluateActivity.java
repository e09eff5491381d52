/*
 * Lets the user rate each item of an order and attach photos to it, then submits everything in one
 * multipart POST. Goods row i has its own column→path map in imagePaths and column→Bitmap map in
 * imageBitmaps at the same index. onAddPhoto and onRemovePhoto store the tapped cell in
 * selectedRow and selectedColumn, which the camera, gallery and removal paths read later. A picked
 * or captured image is decoded, written as a JPEG file, recorded in both maps and pushed to the
 * adapter through the handler. Submitting builds the comment JSON from the goods models and
 * attaches each saved file; success returns RESULT_OK and closes the screen.
 */
package com.jalnevo.ynf.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.EvaluationAdapter;
import com.jalnevo.ynf.base.BaseActivity;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.CommitCommentModel;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.data.OrderListDataModel;
import com.app.util.FileUtil;
import com.jalnevo.ynf.util.DrawableUtil;
import com.app.util.LogUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.ResizeLayout;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 订单评价
 */
public class MyOrderEvaluateActivity extends BaseActivity implements
		View.OnClickListener, EvaluationAdapter.OnPhotoClickListener {

	// 适配器
	EvaluationAdapter adapter;

	// 行列坐标
	int selectedRow, selectedColumn;

	// 对话框
	LoadingDialog loadingDialog;

	// 底部提交栏
	LinearLayout bottomLayout;

	// 主视图
	private ResizeLayout rootLayout;

	// 订单详情
	private OrderListDataModel orderData;

	/**
	 * Screen width in pixels, handed to the adapter.
	 */
	private int screenWidth;

	// 图片路径和Bitmap(暂存)
	List<HashMap<Integer, String>> imagePaths;
	/**
	 * These run parallel to goodsList: entry i holds the photos of goods i, keyed by the column
	 * the adapter reports. The path map feeds the upload and the bitmap map feeds the adapter.
	 */
	List<HashMap<Integer, Bitmap>> imageBitmaps;

	// 照相保存到临时文件
	private String photoPath;
	/**
	 * photoPath holds the camera's target file between openCamera and onActivityResult. cacheDir
	 * receives gallery images saved again as JPEG.
	 */
	private File cacheDir;

	// 业务链接
	private final String commentPath = "/comment/batch/multi";

	// 请求码区分
	private final int cameraRequest = 1, galleryRequest = 2;

	// 消息
	private final int msgImageUpdated = 4, msgImageRemoved = 5,
			msgUploadSuccess = 1, msgUploadFailure = 2;

	// 评论List
	List<GoodsModel> goodsList = new ArrayList<GoodsModel>();
	/**
	 * Rebuilt on every submit by buildCommentJson.
	 */
	private List<CommitCommentModel> commentList = new ArrayList<CommitCommentModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		rootLayout = (ResizeLayout) View.inflate(this,
				R.layout.my_order_evaluation_layout, null);

		screenWidth = getWindowManager().getDefaultDisplay().getWidth();

		setContentView(rootLayout);

		final Intent intent = getIntent();
		if (intent != null) {
			orderData = (OrderListDataModel) intent
					.getSerializableExtra("JUMP_FROM_MY_ORDER_LIST_DATA");
		}
		// Without the order passed in by the caller there is nothing to rate, so the screen closes
		// before any view is set up.
		if (orderData == null) {
			finish();
			return;
		}

		// 拷贝订单中的商品列表
		goodsList.clear();
		goodsList.addAll(orderData.getOrderDetails());
		final int size = goodsList.size();

		// 放入每一个商品的照片路径
		imageBitmaps = new ArrayList<HashMap<Integer, Bitmap>>();
		imagePaths = new ArrayList<HashMap<Integer, String>>();
		// One empty pair of maps per goods item keeps index i aligned with goodsList; the capacity
		// of 3 is only an initial size.
		for (int i = 0; i < size; i++) {
			final HashMap<Integer, Bitmap> bmpMap = new HashMap<Integer, Bitmap>(
					3);
			final HashMap<Integer, String> pathMap = new HashMap<Integer, String>(
					3);

			imageBitmaps.add(bmpMap);
			imagePaths.add(pathMap);
		}
		cacheDir = StorageUtils.getCacheDirectory(this, false);

		loadingDialog = new LoadingDialog(this, true);

		initTitleBar();

		initViews();
	}

	private void initTitleBar() {
		((TextView) findViewById(R.id.tv_tilte))
				.setText(getString(R.string.evaluate));
		final ImageButton back = (ImageButton) findViewById(R.id.ibtn_title_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}

	/**
	 * The id is ignored, so whatever id is asked for, the same photo-source chooser is built.
	 * showDialog(3) and dismissDialog(3) share id 3. The dialog sits at the bottom-left, and its
	 * content takes the full screen width as its minimum width.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		final LinearLayout selectionLayout = (LinearLayout) ((LayoutInflater) (getSystemService(LAYOUT_INFLATER_SERVICE)))
				.inflate(R.layout.edit_user_info_popuo_window_layout, null);
		final Dialog selector = new Dialog(this, R.style.custom_dialog);

		final WindowManager.LayoutParams attributes = selector.getWindow()
				.getAttributes();
		attributes.gravity = Gravity.BOTTOM | Gravity.LEFT;
		attributes.x = getWindowManager().getDefaultDisplay().getWidth();
		attributes.y = 0;
		selectionLayout.setMinimumWidth(attributes.x);

		final TextView camera = (TextView) selectionLayout
				.findViewById(R.id.tv_edit_user_info_selection_1);
		final TextView gallery = (TextView) selectionLayout
				.findViewById(R.id.tv_edit_user_info_selection_2);

		selector.onWindowAttributesChanged(attributes);
		selector.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		selector.setCancelable(true);
		selector.setCanceledOnTouchOutside(true);

		camera.setText(getString(R.string.edit_user_info_icon_take));
		gallery.setText(getString(R.string.edit_user_info_icon_select));
		// Both options route through onClick, which opens the camera or the gallery.
		camera.setOnClickListener(this);
		gallery.setOnClickListener(this);

		selector.setContentView(selectionLayout);
		return selector;
	}

	private void initViews() {
		// 提交
		final Button request = (Button) findViewById(R.id.btn_order_refund_do_request);
		request.setOnClickListener(this);
		request.setText(getString(R.string.my_order_evaluate_confirm));

		// 显示商品列表信息
		final ListView listview = (ListView) findViewById(R.id.lv_order_evaluation);
		adapter = new EvaluationAdapter(this, goodsList, imageBitmaps,
				screenWidth);
		adapter.setOnPhotoClickListener(this);
		listview.setAdapter(adapter);
		adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		// 设置收货时间
		final TextView receiveTimeView = (TextView) findViewById(R.id.tv_evaluation_received_time);
		// The receive time is read as epoch milliseconds and shown as yyyy.MM.dd HH:mm. A
		// non-numeric value shows an empty time, while an empty value is passed through as it is.
		String timeStr = orderData.getRecive_time();
		if (!StringUtils.isEmpty(timeStr)) {
			try {
				final long time = Long.parseLong(timeStr);
				timeStr = new SimpleDateFormat("yyyy.MM.dd HH:mm")
						.format(new Date(time));
			} catch (NumberFormatException e) {
				timeStr = "";
			}
		}
		receiveTimeView.setText(getString(
				R.string.order_evaluation_recevied_time, timeStr));

		bottomLayout = (LinearLayout) findViewById(R.id.ll_evaluation_confirm_bottom);
		// Hides the submit bar when the layout shrinks, for example from 1200 to 700 px when the
		// keyboard opens with a 100 px bar. It shows the bar again on the next height change, such
		// as 700 back to 1200. The first layout has oldh 0 and changes nothing.
		rootLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void onResize(int w, int h, int oldw, int oldh) {
				// 软键盘弹出时隐藏底部提交栏，收起时再显示
				if (oldh > bottomLayout.getMeasuredHeight() && h < oldh) {
					bottomLayout.setVisibility(View.GONE);
				} else if (oldh != 0 && h != oldh) {
					bottomLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		((ScrollView) findViewById(R.id.scrollview_order_evaluation))
				.smoothScrollTo(0, 0);
	}

	/**
	 * 构建评论内容的json串
	 * 
	 * @return 评论内容的json串
	 */
	private String buildCommentJson() {
		// Builds one CommitCommentModel per goods item in list order and serializes the list with
		// fastjson.
		final Iterator<GoodsModel> it = goodsList.iterator();
		commentList.clear();
		while (it.hasNext()) {
			final CommitCommentModel commitCommentModel = it.next()
					.getCommitCommentModel();
			commentList.add(commitCommentModel);
		}
		return JSON.toJSONString(commentList);
	}

	@Override
	public RequestHandle executeSample(AsyncHttpClient request, String url,
			Header[] headers, HttpEntity entity,
			com.loopj.android.http.ResponseHandlerInterface response) {
		RequestHandle rh = null;
		// Only the comment path builds a request; any other url returns a null handle.
		if (url.contains(commentPath)) {
			final RequestParams params = new RequestParams();

			params.put("content", buildCommentJson());

			String key = null;
			// Each saved photo becomes its own file part named by buildImageKey. Goods "88" with a
			// photo in column 2 gives the part "88_image02", and goods with no id add no photos.
			for (int i = 0; i < imagePaths.size(); i++) {
				final HashMap<Integer, String> pathMap = imagePaths.get(i);
				// 评论图片
				Set<Integer> numSet = pathMap.keySet();
				for (Integer index : numSet) {
					if (pathMap.get(index) != null) {
						final File file = new File(pathMap.get(index));
						key = buildImageKey(index, goodsList.get(i)
								.getGoods_id());
						if (file != null && key != null) {
							try {
								// A file that cannot be found is logged and left out, and the post
								// still goes on with the rest.
								params.put(key, file);
							} catch (FileNotFoundException e) {
								LogUtil.logException(this, "MyOrderEvaluateActivity", e);
							}
						}
					}
				}
			}

			rh = request.post(this, url, headers, params, "multipart/form-data",
					response);
		}
		return rh;
	}

	/**
	 * Joins the goods id, "_image0" and the column number, and returns null when the id is null.
	 */
	private String buildImageKey(int index, String goodsId) {
		String result = null;
		if (goodsId != null) {
			result = goodsId + "_image0" + index;
		}
		return result;
	}

	@Override
	public void httpFailure(String url, int statusCode, String typeFlag,
			String content) {
		super.httpFailure(url, statusCode, typeFlag, content);
		showToast(typeFlag);
		if (url.contains(commentPath)) {
			// The failure message only closes the loading dialog, so the user stays on the screen
			// with the input kept.
			handler.sendEmptyMessage(msgUploadFailure);
		}
	}

	@Override
	public void httpSuccess(String url, int statusCode, String typeFlag,
			String responseString) {
		super.httpSuccess(url, statusCode, typeFlag, responseString);
		if (url.contains(commentPath)) {
			handler.sendEmptyMessage(msgUploadSuccess);
		}
	}

	@Override
	public void onClick(View view) {
		runOnce(view.getId() + "", new YOnClickListener(view) {
			@Override
			public void onClickYnf(View v) {
				switch (v.getId()) {
				case R.id.ibtn_title_back:
					finish();
					break;
				case R.id.tv_edit_user_info_selection_1:
					openCamera();
					break;
				case R.id.tv_edit_user_info_selection_2:
					openGallery();
					break;
				case R.id.btn_order_refund_do_request:
					loadingDialog.showLoading();
					sendRequest(YNFApplication.PROTOCOL_MOBILE + commentPath, null);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks are ignored. Both paths show the loading dialog, which handleImageResult
		// or the handler later dismisses.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case cameraRequest:
				loadingDialog.showLoading();
				// The camera writes to photoPath through EXTRA_OUTPUT, so that path is passed on.
				// The gallery result is read from the returned intent's data uri.
				handleImageResult(photoPath, data);
				break;
			case galleryRequest:
				loadingDialog.showLoading();
				handleImageResult(null, data);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Decodes the image, saves it as a file, then stores its path and bitmap at selectedRow and
	 * selectedColumn and posts msgImageUpdated. If decoding or saving fails, it only dismisses the
	 * loading dialog.
	 */
	private void handleImageResult(String path, Intent intent) {
		Bitmap bitmap = null;
		// 使用临时文件路径的，先压缩处理。否则不处理
		if (path != null) {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 8 keeps every eighth pixel per side, so a 4000x3000 photo decodes
			// to 500x375.
			options.inSampleSize = 8;
			options.inPurgeable = true;// 同时设置才会有效
			options.inInputShareable = true;// 当系统内存不够时候图片自动被回收
			bitmap = decodeBitmap(path, options);
		} else if (intent != null) {
			bitmap = DrawableUtil.decodeUri(this, intent.getData());
		}
		if (bitmap != null) {
			// 先保存文件
			path = saveBitmap(path, bitmap);
			if (path != null) {
				// 再进行详细UI界面更新
				imagePaths.get(selectedRow).put(selectedColumn, path);
				imageBitmaps.get(selectedRow).put(selectedColumn, bitmap);
				handler.sendEmptyMessage(msgImageUpdated);
				return;
			}
		}
		loadingDialog.dismissLoading();
	}

	private Bitmap decodeBitmap(String path, BitmapFactory.Options options) {
		Bitmap result = null;
		if (path != null && options != null) {
			result = BitmapFactory.decodeFile(path, options);
		}
		return result;
	}

	/**
	 * Writes the bitmap as JPEG at quality 90 and returns the path used. After an IOException it
	 * shows a toast and returns null.
	 */
	private String saveBitmap(String path, Bitmap bitmap) {
		if (path == null) {
			// path为空，说明是相册图片，保存到缓存目录
			path = cacheDir.getAbsolutePath() + "/"
					+ DrawableUtil.createPhotoName();
		}
		File file = new File(path);
		if (file != null) {
			try {
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(file));
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
				bos.flush();
				bos.close();

				LogUtil.log("lumen", "file size:" + file.length());

			} catch (IOException e) {
				showToast(getString(R.string.my_order_evaluate_compress_file_failed));
				e.printStackTrace();
				LogUtil.log("MyOrderEvaluateActivity", e.toString());
				path = null;
			}
		} else {
			path = null;
		}
		return path;
	}

	final void openGallery() {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, galleryRequest);
			// The chooser is dismissed only after the picker starts. If starting throws, the toast
			// shows and the chooser stays open.
			dismissDialog(3);
		} catch (Exception e) {
			showToast(getString(R.string.edit_user_info_image_no_browser));
		}
	}

	final void openCamera() {
		final boolean hasSDCard = DrawableUtil.hasSdCard();
		if (hasSDCard) {
			FileUtil.mkdirs(Environment.getExternalStorageDirectory()
					+ "/DCIM/");

			final String fileName = DrawableUtil.createPhotoName();
			final File out = new File(Environment.getExternalStorageDirectory()
					+ "/DCIM/", fileName);
			// Stored before launching, because onActivityResult reads it to find the captured
			// file.
			photoPath = out.getAbsolutePath();
			// 启动拍照,并保存到临时文件
			try {
				final Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
				startActivityForResult(intent, cameraRequest);
				dismissDialog(3);
			} catch (Exception e) {
				showToast(getString(R.string.edit_user_info_image_not_support));
			}
		} else {
			showToast(getString(R.string.edit_user_info_image_no_sdcard));
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgImageUpdated:
				adapter.setImages(imagePaths, imageBitmaps);
				adapter.notifyDataSetChanged();
				loadingDialog.dismissLoading();
				break;
			case msgImageRemoved:
				// Removes the photo at the tapped column from both maps, then hands both lists to
				// the adapter again.
				imagePaths.get(selectedRow).remove(selectedColumn);
				imageBitmaps.get(selectedRow).remove(selectedColumn);
				adapter.setImages(imagePaths, imageBitmaps);
				adapter.notifyDataSetChanged();
				loadingDialog.dismissLoading();
				break;
			case msgUploadSuccess:
				loadingDialog.dismissLoading();
				// RESULT_OK tells the caller that the comments were submitted.
				setResult(RESULT_OK);
				finish();
				break;
			case msgUploadFailure:
				loadingDialog.dismissLoading();
				break;
			default:
				break;
			}
		}
	};

	// 当有变化就需要更新整个数据源
	@Override
	public void onAddPhoto(int row, int column) {
		// Remembers the tapped cell for the coming image result, then opens the chooser with
		// dialog id 3.
		selectedRow = row;
		selectedColumn = column;
		showDialog(3);
	}

	@Override
	public void onRemovePhoto(int row, int column) {
		// Removal goes through the handler like an addition, so the adapter refresh and the dialog
		// dismissal follow the same path.
		loadingDialog.showLoading();
		selectedRow = row;
		selectedColumn = column;
		handler.sendEmptyMessage(msgImageRemoved);
	}

}
