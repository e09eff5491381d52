/*
 * Exercises the address screens against the backend's store. setUp signs a user in and keeps that
 * user's record, address() seeds entries straight into the store, and each test starts a screen by
 * its intent action, drives its views, then checks the screen's result and the stored addresses.
 * Assertions read changes back from the objects address() returned. A test that taps the same save
 * button twice waits with afterTapGuard between the taps.
 */
package com.jalnevo.ynf.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.MyAddressModel;
import com.jalnevo.ynf.tools.BackendListener;
import com.jalnevo.ynf.tools.Screens;
import com.jalnevo.ynf.tools.Session;

import java.util.List;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Addresses: pick, the address book, add (area wheel), edit, default and delete. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    private Store store;
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        store = BackendListener.server().store();
        // The signed-in user's id is the key into store.users.
        user = store.users.get(Session.signIn().getId());
    }

    private JSONObject address(String consignee, String detail, boolean isDefault) {
        JSONObject a = new JSONObject();
        // The nanoTime suffix gives every seeded address its own id within the run.
        a.put("id", "A" + System.nanoTime());
        a.put("consignee", consignee);
        a.put("mobile", "13912345678");
        a.put("region_id", "110105");
        a.put("address_detail", detail);
        // The flag is kept as the string "1" or "0", the form the assertions compare.
        a.put("isDefault", isDefault ? "1" : "0");
        // Entries are appended in call order, so the first address a test seeds sits at index 0 of
        // the user's list.
        store.addresses(user).add(store.withRegion(a));
        return a;
    }

    private static MyAddressModel model(JSONObject address) {
        // Maps the JSON fields onto the MyAddressModel that the Set and Edit screens take as an
        // extra.
        return JSON.toJavaObject(address, MyAddressModel.class);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the list row that shows the text. */
    private static void tapRow(ListView list, String text) {
        // Only rows currently laid out are searched; a row that is not laid out ends in the
        // AssertionError below.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.find(list.getChildAt(i), TextView.class, t -> t.getText().toString().contains(text)) != null) {
                // The child index is offset by the first visible position so the click carries the
                // row's adapter position.
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Waits out the screens' guard against a second tap on the same view within 2 s. */
    private static void afterTapGuard(long tapped) {
        // Waits until 2100 ms after the tap, 100 ms past the 2 s guard, and gives up after 5 s.
        Screens.until(() -> System.currentTimeMillis() > tapped + 2100, 5000);
    }

    @Test
    public void addAddressTakesTheAreaFromTheWheelsAndSaves() {
        Activity add = Screens.start(new Intent("android.intent.action.AddAddress"));
        type(add, R.id.edt_new_address_consignee, "林小悦");
        type(add, R.id.edt_new_address_mobile, "13912345678");
        type(add, R.id.edt_new_address_detail, "中山东路1号");
        // Time of the first save tap, so the second save can wait out the tap guard.
        long saved = System.currentTimeMillis();
        add.findViewById(R.id.btn_title_right_2).performClick();
        // Runs pending main-looper work so the toast from the rejected save exists; saving without
        // an area is refused.
        Screens.idle(0);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("请完善收货地址信息"));

        // The area button is tapped again every 100 ms of idling until a dialog appears, for up to
        // 10 s.
        Screens.until(() -> {
            add.findViewById(R.id.btn_new_address_area).performClick();
            Screens.idle(100);
            return ShadowDialog.getLatestDialog() != null;
        }, 10000);
        Dialog area = ShadowDialog.getLatestDialog();
        ((WheelView) area.findViewById(R.id.wheel_edit_address_country)).setCurrentItem(1);
        ((WheelView) area.findViewById(R.id.wheel_edit_address_city)).setCurrentItem(1);
        // With item 1 picked on both the province and city wheels, confirming fills the area text
        // checked next.
        area.findViewById(R.id.btn_new_address_dialog_ok).performClick();
        assertTrue(Screens.texts(add).contains("浙江省宁波市海曙区"));

        afterTapGuard(saved);
        add.findViewById(R.id.btn_title_right_2).performClick();
        Screens.until(add::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Index 0 is the new address, since this user had none before.
        JSONObject stored = store.addresses(user).get(0);
        // The region id follows from the two wheel picks; fullAddress is the area text followed by
        // the detail.
        assertEquals("330203", stored.getString("region_id"));
        assertEquals("浙江省宁波市海曙区中山东路1号", stored.getString("fullAddress"));
        assertEquals("1", stored.getString("isDefault")); // the first address is the default
    }

    @Test
    public void selectAddressReturnsTheAddressTapped() {
        JSONObject home = address("林小悦", "建国路88号", true);
        JSONObject office = address("林小悦", "望京街10号", false);
        Activity select = Screens.start(new Intent("android.intent.action.SelectAddress")
                .putExtra("default_address_id", home.getString("id")));
        // The list fills after a load, so the test waits for the second address before checking
        // the first.
        Screens.until(() -> Screens.texts(select).contains("望京街10号"), 10000);
        assertTrue(Screens.texts(select).contains("建国路88号"));
        // In select mode a row tap finishes the screen with the picked model under
        // JUMP_SELECTED_ADDRESS_MODEL.
        tapRow(select.findViewById(R.id.ylv_my_address_manager), "望京街10号");
        assertTrue(select.isFinishing());
        MyAddressModel picked = (MyAddressModel) shadowOf(select).getResultIntent().getSerializableExtra("JUMP_SELECTED_ADDRESS_MODEL");
        assertEquals(office.getString("id"), picked.getId());
    }

    @Test
    public void addressBookOpensSetAddressWhichMakesTheDefault() {
        address("林小悦", "建国路88号", true);
        JSONObject office = address("林小悦", "望京街10号", false);
        Activity book = Screens.start(new Intent("android.intent.action.MyAddress"));
        Screens.until(() -> Screens.texts(book).contains("望京街10号"), 10000);
        // The caption reads as the default because the first seeded address was made the default.
        assertEquals("默认地址", ((TextView) book.findViewById(R.id.tv_my_address_manager_item_set)).getText().toString());
        tapRow(book.findViewById(R.id.ylv_my_address_manager), "望京街10号");
        // In the address book a row tap starts SetAddress instead of returning a result; the
        // captured intent is then started for real.
        Intent next = Screens.nextStarted(book, 5000);
        assertEquals("android.intent.action.SetAddress", next.getAction());

        Activity set = Screens.start(next);
        assertTrue(Screens.texts(set).contains("设为默认地址"));
        set.findViewById(R.id.btn_my_address_set_default).performClick();
        Screens.until(set::isFinishing, 10000);
        assertEquals("1", office.getString("isDefault"));
        // Index 0 is the first seeded address, which loses its default flag, so exactly one
        // address stays default.
        assertEquals("0", store.addresses(user).get(0).getString("isDefault"));
    }

    @Test
    public void setAddressDeletesAfterConfirming() {
        JSONObject home = address("林小悦", "建国路88号", true);
        JSONObject office = address("林小悦", "望京街10号", false);
        Activity set = Screens.start(new Intent("android.intent.action.SetAddress").putExtra("JUMP_SET_ADDRESS_DATA", model(home)));
        set.findViewById(R.id.btn_my_address_del).performClick();
        // Deleting asks for confirmation first; OK in that dialog performs it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        Screens.until(set::isFinishing, 10000);
        List<JSONObject> left = store.addresses(user);
        assertEquals(1, left.size());
        assertEquals("1", office.getString("isDefault")); // the default passes to the address left
    }

    @Test
    public void editAddressUpdatesTheStoredAddress() {
        JSONObject home = address("林小悦", "建国路88号", true);
        EditAddressActivity edit = (EditAddressActivity) Screens.start(new Intent("android.intent.action.EditAddress").putExtra("JUMP_EDIT_ADDRESS_DATA", model(home)));
        // Polls the activity's addressLoaded field until the fields have been filled from the
        // stored address.
        Screens.until(() -> edit.addressLoaded, 10000);
        assertEquals("建国路88号", ((EditText) edit.findViewById(R.id.edt_new_address_detail)).getText().toString());
        type(edit, R.id.edt_new_address_detail, "建国路99号");
        // A mobile number this short is refused with a toast and the screen stays open.
        type(edit, R.id.edt_new_address_mobile, "1391234");
        long tapped = System.currentTimeMillis();
        edit.findViewById(R.id.btn_title_right_2).performClick();
        Screens.until(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("请输入正确的手机号"), 10000);
        assertFalse(edit.isFinishing());

        type(edit, R.id.edt_new_address_mobile, "13900001111");
        afterTapGuard(tapped);
        edit.findViewById(R.id.btn_title_right_2).performClick();
        Screens.until(edit::isFinishing, 10000);
        // The edits show up on the seeded object itself.
        assertEquals("建国路99号", home.getString("address_detail"));
        assertEquals("13900001111", home.getString("mobile"));
    }
}
