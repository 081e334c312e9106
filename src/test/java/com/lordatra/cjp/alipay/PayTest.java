/*
 * Drives the wallet, recharge and scan-to-ride screens under Robolectric against the server from
 * Device.servers, checking texts, text colors, toasts and activity results. Tests sign in a phone
 * and, where they need money on the account, call setMoney, whose first value shows as the deposit
 * (99 becomes "99元") and whose second as the balance. Every payment passes through Alipay, whose
 * handler message billing catches on the main looper's queue. billing either leaves PayTask's
 * cancelled answer (6001) or swaps in a paid one before the looper delivers it. scan feeds a
 * device code to the map and returns the dialog the server's answer brings.
 */
package com.lordatra.cjp.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lordatra.cjp.Device;
import com.lordatra.cjp.MainMapActivity;
import com.lordatra.cjp.R;
import com.lordatra.cjp.activity.BuyActivity;
import com.lordatra.cjp.activity.PersonalCenterActivity;
import com.lordatra.cjp.activity.PureRunActivity;
import com.lordatra.cjp.server.PureRunServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet, deposit, refund and recharge (J11, J12, J7's deposit branch), billing answering unpaid unless a test pays. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Static and set once for the class, so all tests share one server and keep their data apart
     * only by the phone each signs in with.
     */
    private static PureRunServer server;

    @BeforeClass
    public static void servers() throws Exception {
        server = Device.servers();
    }

    @Before
    public void fresh() throws Exception {
        Device.fresh();
    }

    @Test
    public void resultParsing() {
        // The result field holds nested braces, so the parser must close on the outer brace: the
        // expected value keeps the whole of {"code":"10000","sub":{"a":1}}, not the text up to the
        // first "}".
        Result paid = new Result("resultStatus={9000};result={{\"code\":\"10000\",\"sub\":{\"a\":1}}};memo={}");
        assertEquals("9000", paid.resultStatus);
        assertEquals("{\"code\":\"10000\",\"sub\":{\"a\":1}}", paid.result);
        assertEquals("8000", new Result("resultStatus={8000};result={};memo={处理中}").resultStatus);
        Result cancelled = new Result("resultStatus={6001};memo={用户取消}");
        assertEquals("6001", cancelled.resultStatus);
        // With no result={...} part in the answer, result stays null rather than becoming an empty
        // string.
        assertNull(cancelled.result);
    }

    @Test
    public void wallet() throws Exception {
        Device.signIn(Device.phone());
        Activity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        Activity money = Device.open(center, R.id.kang_personal_my_money);
        Device.waitForText(money, "0元");
        // A new phone, never given money, shows a balance of 0.00 and a deposit of 0元, with the
        // pay-deposit and recharge buttons; the list is compared in screen order.
        assertEquals(Arrays.asList("我的钱包", "余额(元)", "0.00", "押金", "0元", "交押金", "充值"), Device.texts(money));
        money.findViewById(R.id.kang_my_money_top_up_deposit).performClick();
        // The deposit payment ends unpaid, so the screen shows no toast at all and still offers
        // the pay-deposit button.
        billing(false);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(Device.texts(money).contains("交押金"));
    }

    @Test
    public void refund() throws Exception {
        String phone = Device.phone();
        Device.signIn(phone);
        // Deposit 99 and balance 5.00, so the screen shows "99元" and offers the refund button
        // instead of the pay-deposit one.
        server.setMoney(phone, "99", "5.00");
        Activity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        Activity money = Device.open(center, R.id.kang_personal_my_money);
        Device.waitForText(money, "99元");
        assertTrue(Device.texts(money).containsAll(Arrays.asList("5.00", "退押金")));
        Device.click(money, R.id.kang_my_money_cash_back);
        Dialog ask = ShadowDialog.getLatestDialog();
        // The refund asks first in the app's own dialog, found as the latest dialog, and its title
        // is checked before confirming.
        assertEquals("\u9000\u62bc\u91d1\u540e", ((TextView) ask.findViewById(R.id.kang_modify_title)).getText().toString());
        Device.clickDialog(R.id.kang_modify_confirm);
        Device.waitForText(money, "0元");
        assertEquals("押金已退还", ShadowToast.getTextOfLatestToast());
        assertTrue(Device.texts(money).contains("交押金"));

        // a deposit paid through WeChat is refunded there
        server.setMoney(phone, "99", "5.00");
        // Payment method "1", per the comment above, marks the deposit as paid through WeChat; the
        // refund then answers with a toast instead of clearing the deposit.
        server.setMethod(phone, "1");
        // The wallet is reopened from the center so the new deposit and method are loaded into a
        // fresh screen before the refund is tried again.
        money.finish();
        Activity again = Device.open(center, R.id.kang_personal_my_money);
        Device.waitForText(again, "99元");
        Device.click(again, R.id.kang_my_money_cash_back);
        Device.clickDialog(R.id.kang_modify_confirm);
        assertEquals("\u8bf7\u4f7f\u7528\u5fae\u4fe1\u5c0f\u7a0b\u5e8f\u9000\u8fd8\u62bc\u91d1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recharge() throws Exception {
        String phone = Device.phone();
        Device.signIn(phone);
        server.setMoney(phone, "99", "7.50");
        Activity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        Activity money = Device.open(center, R.id.kang_personal_my_money);
        Activity buy = Device.open(money, R.id.kang_my_money_buy);
        Device.waitForText(buy, "7.50");
        assertTrue(Device.texts(buy).containsAll(Arrays.asList("¥30", "¥60", "¥100")));
        TextView t30 = buy.findViewById(R.id.kang_buy_table_30);
        TextView t60 = buy.findViewById(R.id.kang_buy_table_60);
        // The 30 tier starts selected, shown by white text.
        assertEquals(Color.WHITE, t30.getCurrentTextColor());
        Device.click(buy, R.id.kang_buy_table_60);
        assertEquals(Color.WHITE, t60.getCurrentTextColor());
        // Choosing 60 moves the white text to it and gives 30 the app_login_text color, so only
        // one tier looks selected at a time.
        assertEquals(buy.getResources().getColor(R.color.app_login_text), t30.getCurrentTextColor());
        buy.findViewById(R.id.kang_buy_buy).performClick();
        billing(false);
        assertEquals("充值失败", ShadowToast.getTextOfLatestToast());
        // An unpaid recharge from the wallet leaves the buy screen open, unlike one started from
        // the map, which finishes it.
        assertFalse(buy.isFinishing());
        // WeChat, chosen instead, orders through its own URL and ends unpaid too
        Device.click(buy, R.id.kang_buy_select_buy_weixin);
        // Picking WeChat unchecks the Alipay box, so the two methods exclude each other.
        assertFalse(((CheckBox) buy.findViewById(R.id.kang_buy_select_buy_ali)).isChecked());
        Device.tap(buy, R.id.kang_buy_buy, "充值失败");
    }

    @Test
    public void tierCache() throws Exception {
        String phone = Device.phone();
        Device.signIn(phone);
        Activity first = Robolectric.buildActivity(BuyActivity.class).setup().get();
        // The first screen loads the tiers and the 0.00 balance from the server before the balance
        // is changed.
        Device.waitFor(() -> Device.texts(first).contains("¥100") && Device.texts(first).contains("0.00"));
        server.setMoney(phone, "99", "12.50");
        // Only created, not resumed: the assertions below expect the tiers and the old 0.00
        // balance at once, before any answer, and only later the server's new 12.50.
        Activity buy = Robolectric.buildActivity(BuyActivity.class).create().get();
        TextView balance = buy.findViewById(R.id.kang_buy_balance);
        assertEquals("¥100", Device.text(buy, R.id.kang_buy_table_100));
        assertEquals("0.00", balance.getText().toString());
        assertEquals(Color.WHITE, ((TextView) buy.findViewById(R.id.kang_buy_table_30)).getCurrentTextColor());
        Device.waitFor(() -> "12.50".equals(balance.getText().toString()));
    }

    @Test
    public void depositFromScan() throws Exception {
        String phone = Device.phone();
        Device.signIn(phone);
        MainMapActivity map = Robolectric.buildActivity(MainMapActivity.class).setup().get();
        // Deposit still unpaid, so the scan brings the pay-deposit dialog asking for 99元.
        AlertDialog dialog = scan(map);
        assertEquals("未缴纳押金", shadowOf(dialog).getTitle().toString());
        assertEquals("需支付99元押金", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        billing(false);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // paid elsewhere while the dialog is open: the order is refused with the server's text
        dialog = scan(map);
        // The deposit is set as paid after the dialog appeared, so the dialog still offers payment
        // but the server refuses the order.
        server.setMoney(phone, "99", "0.00");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.waitForToast("您已缴纳押金");
    }

    @Test
    public void rechargeFromMap() throws Exception {
        String phone = Device.phone();
        Device.signIn(phone);
        server.setMoney(phone, "99", "0.00");
        MainMapActivity map = Robolectric.buildActivity(MainMapActivity.class).setup().get();
        // Runs the arrears path twice, unpaid then paid, on the same map so the second pass also
        // checks that the first left nothing behind.
        for (boolean paid : new boolean[]{false, true}) {
            AlertDialog dialog = scan(map);
            assertEquals("账户欠费", shadowOf(dialog).getTitle().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The positive button only posts the start of the buy screen; idling the main looper
            // lets it start so Device.next can pick it up.
            ShadowLooper.idleMainLooper();
            Activity buy = Device.next();
            Device.waitForText(buy, "¥30");
            buy.findViewById(R.id.kang_buy_buy).performClick();
            billing(paid);
            assertEquals(paid ? "充值成功" : "充值失败", ShadowToast.getTextOfLatestToast());
            // Started from the map, the buy screen finishes whether or not payment succeeds and
            // reports "ok" or "nook" as its result.
            assertTrue(buy.isFinishing());
            assertEquals(paid ? "ok" : "nook", shadowOf(buy).getResultIntent().getStringExtra("result"));
            // Cleared so the check after returning sees only toasts the map raises on receiving
            // the result.
            ShadowToast.reset();
            Device.returnTo(buy, map);
            // The map toasts the failure when the result is "nook" and raises no toast for "ok".
            assertEquals(paid ? null : "充值失败", ShadowToast.getTextOfLatestToast());
        }
        // After the paid pass the map is expected to have started the ride screen for the scanned
        // device.
        assertEquals("PR1001", Device.started(PureRunActivity.class).getStringExtra("deviceid"));
    }

    /** Scans PR1001 on the map; the dialog the answer brings. */
    private static AlertDialog scan(MainMapActivity map) throws Exception {
        // Kept so the wait below ends only on a new dialog, not on one left from an earlier scan
        // in the same test.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Device.scan(map, "PR1001");
        Device.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Plays the buyer: the main looper runs only while its queue is held, so PayTask's answer waits there, to be
     *  made paid when asked before Alipay handles it. */
    private static void billing(boolean paid) throws Exception {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        Message answer = null;
        // Polls for up to 10 seconds, sleeping 5 ms between passes, until Alipay's message turns
        // up on the queue.
        for (long end = System.nanoTime() + 10_000_000_000L; answer == null && System.nanoTime() < end; Thread.sleep(5)) {
            // MessageQueue guards its message list with its own monitor, so the list is walked
            // while holding it.
            synchronized (queue) {
                // mMessages is the head of the queue's pending list and each message links to the
                // next through its next field.
                for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                    // Matches a message whose handler class is nested in Alipay; when several
                    // match, the last one in the list wins.
                    answer = m.getTarget() != null && m.getTarget().getClass().getEnclosingClass() == Alipay.class ? m : answer;
                }
                if (answer == null) {
                    // Nothing found yet, so pending main-thread work is run; that can be what
                    // leads up to the payment and its answer.
                    ShadowLooper.idleMainLooper();
                }
            }
        }
        assertNotNull("no answer from billing", answer);
        if (paid) {
            // The handler reads the answer from obj, so replacing it here before the looper runs
            // turns PayTask's cancelled status 6001 into paid 9000.
            answer.obj = "resultStatus={9000};result={};memo={}";
        }
        // Delivers the answer to Alipay's handler, which raises the toast or result the tests
        // check next.
        ShadowLooper.idleMainLooper();
    }
}
