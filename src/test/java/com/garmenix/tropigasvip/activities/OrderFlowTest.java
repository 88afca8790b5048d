/*
 * Tests the ordering path: choosing a cylinder, editing the cart, cash or card checkout, the done
 * screen, and the older AddNewOrderActivity. Screens share order lines through the static lists
 * OrderActivity.arrdata and CylinderCartActivity.arrData, and share the address through stored
 * preferences. setUp stores an address, a remark and coordinates, and clears arrdata. The server
 * object can fail the next call of a kind, approve the next payment, and report stored orders per
 * account. The tests idle the looper or waitFor after each step that loads from the server.
 */
package com.garmenix.tropigasvip.activities;

import static com.garmenix.tropigasvip.TestSupport.click;
import static com.garmenix.tropigasvip.TestSupport.dialogMessage;
import static com.garmenix.tropigasvip.TestSupport.next;
import static com.garmenix.tropigasvip.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garmenix.tropigasvip.AppTestRunner;
import com.garmenix.tropigasvip.MainTabActivity;
import com.garmenix.tropigasvip.R;
import com.garmenix.tropigasvip.TestSupport;
import com.garmenix.tropigasvip.models.ItemOrder;
import com.garmenix.tropigasvip.utility.SharedData;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Jobs 17 to 21 and 26: cylinder, cart, checkout in cash or by card, the order done. */
@RunWith(AppTestRunner.class)
public class OrderFlowTest {

    /**
     * Kept as a field so tests can make the next price call fail, approve a payment, and read the
     * stored orders.
     */
    StandInServer server;
    SharedData sharedData;

    @Before
    public void setUp() {
        server = TestSupport.server();
        sharedData = TestSupport.signInAna();
        sharedData.addStringSharedPrefs(SharedData.KEY_ADDRESS, "6a Avenida 10-20, Zona 1");
        sharedData.addStringSharedPrefs(SharedData.KEY_ADDRESS_RMK, "Casa azul");
        sharedData.addStringSharedPrefs(SharedData.KEY_LAT, "14.64");
        sharedData.addStringSharedPrefs(SharedData.KEY_LANG, "-90.51");
        // The static list lives as long as the JVM, so lines from one test would otherwise reach
        // the next.
        OrderActivity.arrdata.clear();
    }

    /**
     * Throws ClassCastException if the id does not name a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Two lines at 95.00 and 160.00 give the 255.00 total that the cart and checkout tests assert.
     */
    private static void twoLines() {
        OrderActivity.arrdata.add(new ItemOrder("Tropigas", "Llenado Clindro de gas de 20 LBS ", "5.0", "95.00"));
        OrderActivity.arrdata.add(new ItemOrder("Digas", "Llenado Clindro de gas de 35 LBS Alto", "5.0", "160.00"));
    }

    @Test
    public void chosenCylinderGoesToTheCartAtTheServersPrice() {
        SelectCylinderActivity select = Robolectric.buildActivity(SelectCylinderActivity.class).setup().get();
        // The 35 lb label reads "Q 160.00" only after prices arrive, so it marks the end of the
        // load.
        waitFor("prices", () -> text(select, R.id.lbl_gas_35).equals("Q 160.00"));
        select.findViewById(R.id.lay_35lbs).performClick();
        assertEquals(View.VISIBLE, select.findViewById(R.id.rdgOption).getVisibility());
        // The selected price label has no space after Q, unlike the price list labels.
        assertEquals("Q160.00", text(select, R.id.lbl_sel_gas_price));
        select.findViewById(R.id.lbl_gas_digas).performClick();
        click(select.getWindow().getDecorView(), "Agregar");

        assertEquals(CylinderCartActivity.class.getName(), next(select));
        ItemOrder line = CylinderCartActivity.arrData.get(0);
        assertEquals("Digas", line.getOrder_vavula());
        assertEquals("Llenado Clindro de gas de 35 LBS Alto", line.getOrder_tamano());
        assertEquals("5.0", line.getOrder_cantidad());
        assertEquals("160.00", line.getOrder_totalprice());
        // Adding a line must also finish the chooser so that Back does not return to it.
        assertTrue(select.isFinishing());

        // A size tapped after 35 carries no high/low option; prices that fail to load say so.
        SelectCylinderActivity again = Robolectric.buildActivity(SelectCylinderActivity.class).setup().get();
        again.findViewById(R.id.lay_35lbs).performClick();
        // Tapping 35 and then 20 must drop the high/low choice. The stored size is the 20 lb text
        // with no Alto suffix.
        again.findViewById(R.id.lay_20lbs).performClick();
        click(again.getWindow().getDecorView(), "Agregar");
        assertEquals("Llenado Clindro de gas de 20 LBS ", CylinderCartActivity.arrData.get(1).getOrder_tamano());

        server.failNext("price");
        Robolectric.buildActivity(SelectCylinderActivity.class).setup();
        // A failed price load shows an AlertDialog, so the wait only checks the dialog's type.
        waitFor("error", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    /**
     * Drags from near the right edge leftwards across the full row width. With a width of 1100, x
     * starts at 1090, moves by 100 per step to 90, and the finger lifts at -10 after 110 ms.
     */
    private static void swipeLeft(RecyclerView list, View row) {
        float y = row.getTop() + row.getHeight() / 2f;
        float x = row.getWidth() - 10;
        long start = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE, x - i * row.getWidth() / 11f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, x - row.getWidth(), y, 0));
    }

    @Test
    public void swipedLineIsDeletedAfterConfirmingAndTotalsFollow() {
        twoLines();
        CylinderCartActivity cart = Robolectric.buildActivity(CylinderCartActivity.class).setup().get();
        RecyclerView list = cart.findViewById(R.id.rvCart);
        assertEquals(2, list.getChildCount());
        // The cart total is the sum of line prices: 95.00 plus 160.00 gives Q 255.00.
        assertEquals("Q 255.00", text(cart, R.id.lblTotal));

        swipeLeft(list, list.getChildAt(0));
        waitFor("confirmation", () -> "Eliminar del carrito?".equals(dialogMessage()));
        click(TestSupport.dialog(), "Eliminar");
        // Confirming removes the first line from the shared list, and the total drops to the
        // remaining 160.00.
        assertEquals(1, OrderActivity.arrdata.size());
        assertEquals("Digas", OrderActivity.arrdata.get(0).getOrder_vavula());
        assertEquals("Q 160.00", text(cart, R.id.lblTotal));
        waitFor("row removed", () -> list.getChildCount() == 1);

        click(cart.getWindow().getDecorView(), "Continuar");
        assertEquals(OrderActivity.class.getName(), next(cart));
        click(cart.getWindow().getDecorView(), "Agregar otro cilindro");
        assertEquals(SelectCylinderActivity.class.getName(), next(cart));
    }

    @Test
    public void cashOrderNeedsANameThenIsStoredWithItsChoices() {
        // The order total of 255.00 less a 10.00 discount gives 245.00. The discount row shows
        // because the discount is nonzero.
        twoLines();
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class).setup().get();
        assertEquals("Q 255.00", text(order, R.id.lblTotalAmount));
        assertEquals("Q 10.00", text(order, R.id.lblTotalDiscount));
        assertEquals("Q 245.00", text(order, R.id.lblFinalTotal));
        assertEquals(View.VISIBLE, order.findViewById(R.id.layoutDiscount).getVisibility());

        EditText name = order.findViewById(R.id.txtName);
        name.setText("");
        click(order.getWindow().getDecorView(), "Pedir");
        // With an empty name, Pedir sets the field error and does not place the order.
        assertEquals("Campo obligatorio", name.getError().toString());
        name.setText("Ana Lopez");

        // Choosing cash asks whether change is needed. Yes reveals the change-detail field that is
        // sent as efectivo_details.
        order.findViewById(R.id.rdEfectivo).performClick();
        assertEquals("¿NECESITA CAMBIO?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, order.findViewById(R.id.txtDetailCambio).getVisibility());
        ((EditText) order.findViewById(R.id.txtDetailCambio)).setText("Billete de 500");
        order.findViewById(R.id.chkInvoice).performClick();

        order.findViewById(R.id.txtDateTime).performClick();
        // Accepting the date dialog fills txtDateTime, which the stored order records as
        // order_future "1".
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(text(order, R.id.txtDateTime).isEmpty());

        click(order.getWindow().getDecorView(), "Pedir");
        waitFor("order done", () -> shadowOf(order).peekNextStartedActivity() != null);
        Intent done = shadowOf(order).getNextStartedActivity();
        assertEquals(OrderSuccessActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("1002", done.getStringExtra("KEY_ORDER_NO"));
        // Reads the second order stored for account "1", the one placed here. Items are joined as
        // brand, size, quantity and price separated by ",,", with ",,," after each line.
        Map<String, String> stored = server.orders("1").get(1);
        assertEquals("Efectivo", stored.get("payment_type"));
        assertEquals("Billete de 500", stored.get("efectivo_details"));
        assertEquals("1", stored.get("invoice"));
        assertEquals("1", stored.get("order_future"));
        assertEquals("Casa azul", stored.get("direction"));
        assertEquals("Tropigas,,Llenado Clindro de gas de 20 LBS ,,5.0,,95.00,,,Digas,,Llenado Clindro de gas de 35 LBS Alto,,5.0,,160.00,,,", stored.get("items"));
        assertEquals("0", stored.get("status"));
    }

    /**
     * Without cash chosen, Pedir opens card payment with the 245.00 total. A declined payment
     * stores nothing, and an approved one stores a Tarjeta order carrying the transaction id and
     * no card number.
     */
    @Test
    public void cardOrderIsDeclinedUntilThePaymentIsApproved() {
        twoLines();
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class).setup().get();
        click(order.getWindow().getDecorView(), "Pedir");
        assertEquals(CardPaymentActivity.class.getName(), next(order));
        // Back from the card screen, a second press still orders for now.
        click(order.getWindow().getDecorView(), "Pedir");
        // Takes the most recently started activity, which is the one from the second press.
        Intent intent = shadowOf(order).getNextStartedActivity();
        assertEquals(CardPaymentActivity.class.getName(), intent.getComponent().getClassName());

        CardPaymentActivity pay = Robolectric.buildActivity(CardPaymentActivity.class, intent).setup().get();
        assertEquals("Q 245.00", text(pay, R.id.lblTotal));
        click(pay.getWindow().getDecorView(), "Pagar");
        assertEquals("Campo obligatorio", ((EditText) pay.findViewById(R.id.txtCardNumber)).getError().toString());
        ((EditText) pay.findViewById(R.id.txtCardNumber)).setText("4111111111111111");
        ((EditText) pay.findViewById(R.id.txtCardName)).setText("ANA LOPEZ");
        ((EditText) pay.findViewById(R.id.txtExpiry)).setText("12/29");
        ((EditText) pay.findViewById(R.id.txtCvv)).setText("123");
        click(pay.getWindow().getDecorView(), "Pagar");
        waitFor("declined", () -> "Pago rechazado: la tarjeta no fue aprobada".equals(dialogMessage()));
        // After the decline, account "1" still holds only the one order it had before.
        assertEquals(1, server.orders("1").size());

        // Only the next payment is approved, so this one press succeeds.
        server.approveNextPayment();
        click(pay.getWindow().getDecorView(), "Pagar");
        waitFor("paid", () -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals("1002", shadowOf(pay).getNextStartedActivity().getStringExtra("KEY_ORDER_NO"));
        Map<String, String> stored = server.orders("1").get(1);
        assertEquals("Tarjeta", stored.get("payment_type"));
        assertEquals("TX1002", stored.get("order_transaction_id"));
        assertEquals("0", stored.get("order_future"));
        assertFalse(stored.containsKey("card_number"));
    }

    @Test
    public void orderDoneShowsTheNumberAndFinishesToTheTabs() {
        // The order number arrives as the KEY_ORDER_NO extra and is shown in the title.
        Intent intent = new Intent(TestSupport.context(), OrderSuccessActivity.class).putExtra("KEY_ORDER_NO", "1002");
        OrderSuccessActivity done = Robolectric.buildActivity(OrderSuccessActivity.class, intent).setup().get();
        assertEquals("Pedido Completado #1002", text(done, R.id.lblorder_number));
        click(done.getWindow().getDecorView(), "Finalizar");
        assertEquals(MainTabActivity.class.getName(), next(done));
        assertTrue(done.isFinishing());
    }

    @Test
    public void olderOrderLineScreenAddsItsLineToTheOrder() {
        AddNewOrderActivity add = Robolectric.buildActivity(AddNewOrderActivity.class).setup().get();
        // qty reads 5.0 once prices have loaded, so the wait tracks the screen's own field.
        waitFor("prices", () -> "5.0".equals(add.qty + ""));
        add.findViewById(R.id.rd35).performClick();
        assertEquals(View.VISIBLE, add.findViewById(R.id.rdgHighLow).getVisibility());
        assertEquals("Q 160.00", text(add, R.id.lblTotalAmount));
        add.findViewById(R.id.rdBajo).performClick();
        add.findViewById(R.id.rdDigas).performClick();
        // Plus raises the quantity from 5.0 to 6.0, and the price stays the unit 160.
        click(add.getWindow().getDecorView(), "+");
        assertEquals("6.0", text(add, R.id.lblQty));
        click(add.getWindow().getDecorView(), "Agregar");

        assertEquals(OrderActivity.class.getName(), next(add));
        ItemOrder line = OrderActivity.arrdata.get(0);
        assertEquals("Digas", line.getOrder_vavula());
        // This screen builds the size as weight, option and "LLENADO", with the price at one
        // decimal (160.0), unlike SelectCylinderActivity's "160.00".
        assertEquals("35.0 LBS Bajo LLENADO", line.getOrder_tamano());
        assertEquals("6.0", line.getOrder_cantidad());
        assertEquals("160.0", line.getOrder_totalprice());

        server.failNext("price");
        Robolectric.buildActivity(AddNewOrderActivity.class).setup();
        // On a failed price load, this screen's dialog message starts with "Ex. ".
        waitFor("error", () -> dialogMessage() != null && dialogMessage().startsWith("Ex. "));
    }
}
