/*
 * Main-thread dispatcher for the group-buy detail screen: each message id updates MedleyDetail's
 * shared fields, dialogs and views. The success paths for launching, joining and adding to the
 * cart all reload the detail with a new request.
 */
package com.jalnevo.ynf.goods;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.CommentModel;

import java.util.List;

/**
 * 拼团详情的消息：0 详情到达，1 登录/倒计时后刷新，2 详情失败，3 评论到达，4 发起成功（拼团码），
 * 5 发起失败，6 参加成功，7 已加入购物车
 */
class DetailHandler extends Handler {
	private static final String detailPath = "/cohere/detail";

	private final MedleyDetail activity;

	DetailHandler(MedleyDetail activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		// Messages that arrive after the activity starts finishing are dropped, so no dialog is
		// shown on a closing window.
		if (activity.isFinishing()) return;
		switch (msg.what) {
		case 0:
			activity.loadingDialog.dismissLoading();
			// goodsId is only updated when the detail carries goods.
			if (activity.cohereDetail.getGoods() != null) {
				activity.goodsId = activity.cohereDetail.getGoods().getId();
			}
			activity.scrollView.setVisibility(View.VISIBLE);
			activity.adjustDetailLayout();
			activity.updateBottomButtons();
			activity.updateCommentFooter();
			break;
		case 1:
			activity.loadingDialog.dismissLoading();
			activity.refreshBuyState();
			activity.updateBottomButtons();
			// pendingAction picks the dialog: 1 opens the sponsor dialog, built once and reused,
			// and 0 builds a new participate dialog; it resets to -1 afterwards, also when the
			// user has already joined.
			if (!activity.cohereDetail.hasUserPartecipate()) {
				if (activity.pendingAction == 1) {
					if (activity.sponsorDialog == null) {
						activity.sponsorDialog = activity.createSponsorDialog();
					}
					activity.sponsorDialog.show();
				} else if (activity.pendingAction == 0) {
					activity.participateDialog = activity.createParticipateDialog();
					activity.participateDialog.show();
				}
			}
			activity.pendingAction = -1;
			break;
		case 2:
			activity.loadingDialog.dismissLoading();
			activity.pendingAction = -1;
			break;
		case 3:
			activity.commentLoading = false;
			List<CommentModel> list = (List<CommentModel>) msg.obj;
			// A null or empty page ends comment paging; commentLoading is cleared in every case.
			if (list != null && !list.isEmpty()) {
				activity.comments.addAll(list);
			} else {
				activity.hasMoreComments = false;
			}
			if (activity.commentAdapter != null) {
				activity.commentAdapter.notifyDataSetChanged();
			}
			activity.updateCommentFooter();
			break;
		case 4:
			activity.loadingDialog.dismissLoading();
			if (activity.cohereDetail != null) {
				// The new code is stored before the success dialog is built, with false here and
				// true for joining.
				activity.cohereDetail.setCohere_code((String) msg.obj);
			}
			activity.createSucceedDialog(false).show();
			reloadDetail();
			break;
		case 5:
			activity.loadingDialog.dismissLoading();
			break;
		case 6:
			if (activity.participateDialog != null) {
				activity.participateDialog.dismiss();
			}
			activity.createSucceedDialog(true).show();
			reloadDetail();
			break;
		case 7:
			reloadDetail();
			break;
		}
	}

	private void reloadDetail() {
		// needReload is set before the detail request is sent.
		activity.needReload = true;
		activity.sendRequest(YNFApplication.PROTOCOL_MOBILE + detailPath, null);
	}
}
