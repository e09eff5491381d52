/*
 * Drives the refund screens under Robolectric against the backend server running in this JVM. Each
 * test first builds an order state with Orders' server calls: paid or shipped, a refund, and
 * hourPasses to move time-driven steps along. It then starts a screen by its intent action and
 * waits for an expected text before tapping through it. The objects Orders returns are the store's
 * own records, so the final assertions read what the server wrote after the screens' requests.
 * Assertions also check the intents a screen starts.
 */
package com.jalnevo.ynf.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.RefundGoodsModel;
import com.jalnevo.ynf.mvp.activity.order.OrderRefundExpressActivity;
import com.jalnevo.ynf.tools.Screens;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Refunds: choosing the goods, the form, its detail, the refund list, the progress, the return shipment. */
@RunWith(RobolectricTestRunner.class)
public class RefundTest {
    /**
     * The goods text the screens show for goods "101", the first line of every order these tests
     * build with it; rows and the selector's first item are matched by it.
     */
    private static final String MASK = "玻尿酸补水面膜 10片";
    private Orders orders;

    /**
     * Runs before each test: a new Orders signs in and keeps the store and the signed-in user's
     * record.
     */
    @Before
    public void setUp() throws Exception {
        orders = new Orders();
    }

    /**
     * Starts the activity and blocks for up to 15 s until the text appears anywhere on it, so the
     * assertions run only after the server's answer has been drawn.
     */
    private static Activity open(Intent intent, String text) {
        Activity a = Screens.start(intent);
        Screens.until(() -> Screens.texts(a).contains(text), 15000);
        return a;
    }

    /**
     * The refund list puts the newest refund first, so waiting for the status on the first row
     * waits for the refund the test just made.
     */
    private static Activity refunds(String status) {
        Activity a = Screens.start(new Intent("android.intent.action.MyRefundOrder"));
        Orders.firstRow(a, status);
        return a;
    }

    @Test
    public void choosingGoodsLeadsToTheFormWithTheirRefundableAmount() throws Exception {
        // Paid but not shipped, two lines; the selector lists both, and the wait below uses the
        // second goods' text.
        JSONObject order = orders.paid("101", "102");
        Activity a = open(new Intent("android.intent.action.SelectRequestRefundGoods")
                .putExtra("jump_to_select_refund_order_id", order.getString("id")), "烟酰胺亮肤精华 30ml");
        // With no goods ticked, the confirm button only shows a toast and starts nothing.
        Orders.tap(a.findViewById(R.id.btn_select_refund_goods));
        Orders.toast("请选择要退款的商品");

        ListView goods = a.findViewById(R.id.lv_order_goods_refund_list);
        assertTrue(Screens.texts(goods.getChildAt(0)).contains(MASK));
        Orders.tap(goods.getChildAt(0).findViewById(R.id.cb_select_refund_goods));
        Orders.tap(a.findViewById(R.id.btn_select_refund_goods));
        // The form's intent carries type 1, the selected line's order_detail_id in a bracketed
        // list, and 59.0 as the refundable amount of that single line of goods "101"; 0.001 is the
        // tolerance for the double comparison.
        Intent form = Screens.nextStarted(a, 15000);
        assertEquals("android.intent.action.OrderRequestRefund", form.getAction());
        assertEquals(1, form.getIntExtra("refund_type", 0));
        assertEquals("[" + Orders.line(order, 0) + "]", form.getStringExtra("mSelectedList"));
        assertEquals(59.0, ((RefundGoodsModel) form.getSerializableExtra("refundModel")).getRefundable_amount(), 0.001);
    }

    /** The refund form for the order's first line, as SelectRequestRefundGoods opens it. */
    private Activity form(JSONObject order, int refundType) throws Exception {
        String lines = "[" + Orders.line(order, 0) + "]";
        // /order/refund/apply returns a generic fastjson object; writing it back to JSON and
        // parsing it into RefundGoodsModel gives the Serializable model the form expects.
        RefundGoodsModel model = JSON.parseObject(JSON.toJSONString(orders.call("/order/refund/apply",
                "{\"orderDetailList\":" + lines + ",\"orderId\":\"" + order.getString("id") + "\"}")), RefundGoodsModel.class);
        // The wait text holds only for a line of goods "101" (¥59.0 refundable), so this helper
        // suits orders whose first line is that goods.
        return open(new Intent("android.intent.action.OrderRequestRefund").putExtra("refund_type", refundType)
                .putExtra("refundModel", model).putExtra("mSelectedList", lines), "最多可退¥59.0");
    }

    @Test
    public void theFormChecksTheAmountThenSubmitsAndOpensTheRefundDetail() throws Exception {
        // Shipped order with a return-of-goods form (type 2).
        JSONObject order = orders.shipped("101");
        Activity a = form(order, 2);
        ((EditText) a.findViewById(R.id.et_order_refund_message)).setText("尺码不合适");
        ((EditText) a.findViewById(R.id.et_refund_value)).setText("100");
        // 100 is more than the 59 refundable, so the form refuses with a toast and stays open.
        submit(a);
        Orders.toast("退款金额不能超过可退金额");

        ((EditText) a.findViewById(R.id.et_refund_value)).setText("59");
        // 59 equals the refundable maximum and is accepted; the detail screen opens for the order
        // id.
        submit(a);
        Intent detail = Screens.nextStarted(a, 15000);
        assertEquals("android.intent.action.OrderRequestRefundDetail", detail.getAction());
        assertEquals(order.getString("id"), detail.getStringExtra("jump_to_order_refund_detail_id"));
        // The order had no refunds before, so index 0 is the one just submitted; status 0 is its
        // state right after submission.
        JSONObject refund = order.getJSONArray("refunds").getJSONObject(0);
        assertEquals("尺码不合适", refund.getString("reason"));
        assertEquals("2", refund.getString("refund_type"));
        assertEquals(0, refund.getIntValue("refund_status"));
    }

    @Test
    public void aPhotoPickedFromTheAlbumReachesTheServerWithTheRefund() throws Exception {
        // Grants the camera and storage permissions so the evidence picker is not held up by
        // permission requests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JSONObject order = orders.shipped("101");
        Activity a = form(order, 1);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "evidence.jpg");
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Orders.tap(a.findViewById(R.id.btn_add_evidence));
        // The dialog's second option opens the album, checked below as an ACTION_PICK intent.
        Orders.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit_user_info_selection_2));
        Intent pick = Screens.nextStarted(a, 5000);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Feeds the picked file back as the album's result; the idle lets the form handle it
        // before the fields are filled.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Screens.idle(0);
        ((EditText) a.findViewById(R.id.et_order_refund_message)).setText("外盒破损");
        ((EditText) a.findViewById(R.id.et_refund_value)).setText("59");
        submit(a);
        assertEquals("android.intent.action.OrderRequestRefundDetail", Screens.nextStarted(a, 15000).getAction());
        // The refund record holds one image: the picked photo went up with the submission.
        assertEquals(1, order.getJSONArray("refunds").getJSONObject(0).getJSONArray("refund_img").size());
    }

    @Test
    public void anAlbumPhotoWithoutAFileLeavesTheFormAsItWas() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A type 1 form on a shipped order; no file is written for this test.
        Activity a = form(orders.shipped("101"), 1);
        Orders.tap(a.findViewById(R.id.btn_add_evidence));
        Orders.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit_user_info_selection_2));
        Intent pick = Screens.nextStarted(a, 5000);
        // the album answers with a content address that has no file path on the device
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Screens.idle(0);
        // The evidence slot stays hidden and the add button stays visible, so the form looks as
        // before the pick.
        assertEquals(View.GONE, a.findViewById(R.id.fl_evidence_info1).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_add_evidence).getVisibility());
    }

    /**
     * The submit button opens a confirmation dialog; tapping its OK button carries the submission
     * on.
     */
    private static void submit(Activity form) {
        Orders.tap(form.findViewById(R.id.btn_order_refund_do_request));
        Orders.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok));
    }

    @Test
    public void refundDetailShowsTheApplicationAndItsReview() throws Exception {
        JSONObject order = orders.shipped("101");
        // The refund is made through the server, with the reason text "不想要了" that Orders.refund
        // always sends.
        orders.refund(order, "2", 0);
        Intent intent = new Intent("android.intent.action.OrderRequestRefundDetail").putExtra("jump_to_order_refund_detail_id", order.getString("id"));
        Activity a = open(intent, "审核中");
        String shown = Screens.texts(a);
        // The screen shows the refund type text, the amount 59.0 on the line after its label, and
        // the reason sent by Orders.refund.
        assertTrue(shown, shown.contains("退货退款") && shown.contains("退款金额\n59.0") && shown.contains("不想要了"));

        // hourPasses moves the refund's times back an hour and asks the server for the order; a
        // freshly opened detail screen must then show the refund as accepted.
        orders.hourPasses(order);
        open(intent, "已同意");
    }

    @Test
    public void refundListRevokesARefundUnderReviewAndOpensItsProgress() throws Exception {
        JSONObject order = orders.paid("101");
        JSONObject refund = orders.refund(order, "1", 0);
        Activity a = refunds("审核中");
        View revoke = Orders.firstRow(a, MASK).findViewById(R.id.btn_my_refund_cancel);
        assertEquals("撤销退款", ((TextView) revoke).getText().toString());
        Orders.tap(revoke);
        Dialog ask = ShadowDialog.getLatestDialog();
        // In this dialog the button with id btn_no is the one labelled with the revoke text, so
        // tapping it confirms the revocation.
        assertEquals("撤销退款", ((TextView) ask.findViewById(R.id.btn_no)).getText().toString());
        Orders.tap(ask.findViewById(R.id.btn_no));
        // The row reloads with the revoked status, and the store's refund record now has
        // refund_status 3.
        View row = Orders.firstRow(a, "已撤销");
        assertEquals(3, refund.getIntValue("refund_status"));

        ListView list = Orders.list(a);
        // A tap on the row itself, rather than its buttons, opens the progress screen with the
        // refund's refund_id.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent info = Screens.nextStarted(a, 5000);
        assertEquals("android.intent.action.OrderRefundInfo", info.getAction());
        assertEquals(refund.getString("refund_id"), info.getStringExtra("jump_to_order_refund_info_id"));
    }

    @Test
    public void progressShowsTheStepsOldestFirstAndTheRefundClosesTheOrder() throws Exception {
        JSONObject order = orders.paid("101");
        JSONObject refund = orders.refund(order, "1", 0);
        // One hour on, the refund-only request on an unshipped order has completed, as the
        // screen's status shows.
        orders.hourPasses(order);
        Activity a = open(new Intent("android.intent.action.OrderRefundInfo")
                .putExtra("jump_to_order_refund_info_id", refund.getString("refund_id")), "退款已完成");
        String shown = Screens.texts(a);
        // The submission step comes before the completion step in the text, so the steps are
        // listed oldest first; the amount is shown with two decimals.
        assertTrue(shown, shown.indexOf("退款申请已提交") < shown.indexOf("退款已完成") && shown.contains("¥59.00 已原路退回"));
        // With its only line refunded, the order's status is -1.
        assertEquals(-1, order.getIntValue("order_status"));
    }

    @Test
    public void anOrderStaysOpenWhileAnotherLinesReturnIsUnderWay() throws Exception {
        JSONObject order = orders.paid("101", "105");
        orders.refund(order, "1", 0);
        orders.refund(order, "2", 1);
        orders.hourPasses(order);
        assertNotEquals(-1, order.getIntValue("order_status"));
    }

    @Test
    public void anAcceptedReturnGetsItsShipmentFilledIn() throws Exception {
        JSONObject order = orders.shipped("101");
        JSONObject refund = orders.refund(order, "2", 0);
        // One hour on, the return is accepted, and the refund list shows its shipment button.
        orders.hourPasses(order);
        Activity list = refunds("已同意");
        View express = Orders.firstRow(list, MASK).findViewById(R.id.btn_my_refund_express);
        assertEquals("填写物流信息", ((TextView) express).getText().toString());
        Orders.tap(express);
        Intent next = Screens.nextStarted(list, 5000);
        // The button starts OrderRefundExpressActivity by class; Robolectric does not launch
        // started intents, so the test starts it itself below.
        assertEquals(OrderRefundExpressActivity.class.getName(), next.getComponent().getClassName());

        Activity a = Screens.start(next);
        // The private field expressCompanies is read by reflection to wait until the company list
        // has loaded; tapping the selector earlier would open an empty choice dialog.
        Field companies = OrderRefundExpressActivity.class.getDeclaredField("expressCompanies");
        companies.setAccessible(true);
        Orders.until(() -> read(companies, a) != null);
        Orders.tap(a.findViewById(R.id.tv_select));
        RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview);
        // Lets the RecyclerView lay out its rows so getChildAt(0) is not null.
        Screens.idle(0);
        Orders.tap(choices.getChildAt(0).findViewById(R.id.tv_c_name));
        // Choosing the first company fills the name field with its name.
        assertEquals("顺丰速运", ((EditText) a.findViewById(R.id.et_company_name)).getText().toString());
        ((EditText) a.findViewById(R.id.et_delivery_number)).setText("SF1234567890");
        ((EditText) a.findViewById(R.id.et_mobile_number)).setText("13800000001");
        ((EditText) a.findViewById(R.id.et_comments)).setText("已寄回");
        Orders.tap(a.findViewById(R.id.btn_commit));
        // The activity finishes after a successful commit; the store's refund record then holds
        // the tracking number and the company name.
        Orders.until(a::isFinishing);
        Orders.toast("物流信息提交成功");
        assertEquals("SF1234567890", refund.getString("deliveryNumber"));
        assertEquals("顺丰速运", refund.getString("deliveryCompanyName"));
    }

    @Test
    public void aShippedOrderReturnedAndRefundedClosesAndCannotBeReceived() throws Exception {
        JSONObject order = orders.shipped("102");
        JSONObject refund = orders.refund(order, "2", 0);
        orders.hourPasses(order);
        // The shipment is filled in through the server directly rather than through the express
        // screen.
        orders.call("/order/refund/writeDelivery", "{\"refundId\":\"" + refund.getString("refund_id")
                + "\",\"deliveryCompanyName\":\"顺丰速运\",\"deliveryNumber\":\"SF1234567890\"}");
        // The order list opened at tab index 3, where the order shows in the awaiting-receipt
        // state.
        Activity list = Screens.start(new Intent("android.intent.action.MyOrder").putExtra("JUMP_TO_MY_ORDER_LIST_INDEX", 3));
        View row = Orders.firstRow(list, "待收货");
        // meanwhile the seller receives the goods back and refunds them
        orders.hourPasses(order);
        // Points are read before confirming, to show that the closed order adds none.
        int points = orders.user.getIntValue("points");
        Orders.tap(row.findViewById(R.id.btn_my_order_confirm_receipt));
        Orders.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok));
        // Confirming a closed order ends in a toast saying it is closed; the store keeps status
        // -1.
        Orders.toast("订单已关闭");
        assertEquals(-1, order.getIntValue("order_status"));
        assertEquals(points, orders.user.getIntValue("points"));
    }

    /**
     * Wraps the reflective read for use inside a BooleanSupplier lambda, which cannot throw
     * checked exceptions; an IllegalAccessException fails the test as an AssertionError.
     */
    private static Object read(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
