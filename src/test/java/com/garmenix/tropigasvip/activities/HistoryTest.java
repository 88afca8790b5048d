/*
 * Resets the server and stores Ana's prefs, then opens the order history, an order's detail, its
 * items and the driver's photo. history() waits for rows to load and lays out the list, so rows
 * can be read as child views. The detail and item screens read static fields,
 * OrderDetailActivity.orderData and OrdeItemActivity.arrdata, that are filled by an earlier click
 * or by the test itself. Each field must therefore be set before its screen is built.
 */
package com.garmenix.tropigasvip.activities;

import static com.garmenix.tropigasvip.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garmenix.tropigasvip.AppTestRunner;
import com.garmenix.tropigasvip.ImageActivity;
import com.garmenix.tropigasvip.R;
import com.garmenix.tropigasvip.TestSupport;
import com.garmenix.tropigasvip.models.ItemOrder;
import com.garmenix.tropigasvip.utility.ServiceHandler;
import com.garmenix.tropigasvip.utility.SharedData;

import java.util.Arrays;

import okhttp3.FormBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Jobs 22 to 25: the order history, an order's detail, its items and the driver's photo. */
@RunWith(AppTestRunner.class)
public class HistoryTest {

    SharedData sharedData;

    @Before
    public void setUp() {
        // The reset matters here, not the returned server: it leaves only the seed's orders for
        // Ana.
        TestSupport.server();
        sharedData = TestSupport.signInAna();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The history with its rows loaded, the seed's delivered order last. */
    private OrderHistoryListActivity history() {
        // setup() starts the load. waitFor runs the looper until the adapter has rows, and
        // populateItems lays them out so getChildAt returns views instead of null.
        OrderHistoryListActivity history = Robolectric.buildActivity(OrderHistoryListActivity.class).setup().get();
        ListView list = history.findViewById(R.id.lstData);
        waitFor("rows", () -> list.getAdapter().getCount() > 0);
        shadowOf(list).populateItems();
        return history;
    }

    @Test
    public void historyListsTheUsersOrdersWithTheirStatus() throws Exception {
        // Posts a new order for user 1 straight to the server before the history opens. The list
        // then shows the new pending order 1002 first and the seed's delivered order second.
        new ServiceHandler().makeServiceCall("https://gasorders.example/admin/apis/v1/orderV2", ServiceHandler.POST, new FormBody.Builder()
                .add("user_id", "1").add("items", "Digas,,35 LBS,,5.0,,160.00,,,").add("payment_type", "Efectivo").build());
        OrderHistoryListActivity history = history();
        ListView list = history.findViewById(R.id.lstData);
        assertEquals(2, list.getAdapter().getCount());
        View pending = list.getChildAt(0), delivered = list.getChildAt(1);
        assertEquals("Orden N\u00b0 1002", text(pending, R.id.lblname));
        assertEquals("PENDIENTE", text(pending, R.id.lblStatus));
        assertEquals("ENTREGADA", text(delivered, R.id.lblStatus));
        // A delivered status is drawn in the entregada color.
        assertEquals(ContextCompat.getColor(history, R.color.entregada), ((TextView) delivered.findViewById(R.id.lblStatus)).getCurrentTextColor());
        assertEquals("Q 342.0", text(delivered, R.id.lblAmount));

        // Clicking a row stores its order in the static OrderDetailActivity.orderData and opens
        // the detail screen. Here that order is the seed's 1001.
        shadowOf(list).performItemClick(1);
        assertEquals(OrderDetailActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1001", OrderDetailActivity.orderData.getOrder_number());
    }

    @Test
    public void orderDetailShowsTheOrderAndItsDriver() {
        // With no extra order posted, row 0 is the seed's delivered order. The click sets
        // orderData before the detail screen is built and reads it.
        shadowOf((ListView) history().findViewById(R.id.lstData)).performItemClick(0);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class).setup().get();
        View view = detail.getWindow().getDecorView();
        assertEquals("ENTREGADA", text(view, R.id.lblStatus));
        assertEquals("Casa blanca, portón negro, 6a Avenida 10-20, Zona 1", text(view, R.id.lblAddress));
        assertEquals("Carlos Méndez", text(view, R.id.lblDriverName));
        assertEquals("P-123ABC", text(view, R.id.lblVehicle));

        // The items button fills OrdeItemActivity.arrdata with the order's two lines before
        // opening the items screen.
        detail.findViewById(R.id.btnItems).performClick();
        assertEquals(OrdeItemActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, OrdeItemActivity.arrdata.size());
        detail.findViewById(R.id.imgDriver).performClick();
        Intent photo = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals("https://api.example/images/driver1.png", photo.getStringExtra("image"));
    }

    private OrdeItemActivity items() {
        // Replaces the static list on each call, so every screen built here shows exactly these
        // two lines.
        OrdeItemActivity.arrdata = new java.util.ArrayList<>(Arrays.asList(
                new ItemOrder("Presión", "25", "2", "230"), new ItemOrder("Rosca", "25", "1", "115")));
        return Robolectric.buildActivity(OrdeItemActivity.class).setup().get();
    }

    @Test
    public void orderItemsTotalTheLinesLessTheDiscountOnlyWithACard() {
        Activity withCard = items();
        assertEquals(2, ((ListView) withCard.findViewById(R.id.lstOrder)).getAdapter().getCount());
        // The total 345.0 matches the lines' last fields, 230 + 115. With Ana's card stored, a 3.0
        // discount is taken off, giving 342.0.
        assertEquals("Q 345.0", text(withCard.getWindow().getDecorView(), R.id.lblTotal));
        assertEquals("Q 3.0", text(withCard.getWindow().getDecorView(), R.id.lblDiscount));
        assertEquals("Q 342.0", text(withCard.getWindow().getDecorView(), R.id.lblFinalTotal));

        // Stores an empty card rather than removing the key. The new screen built by items() reads
        // the prefs again and shows a final total with no discount.
        sharedData.addStringSharedPrefs(SharedData.KEY_CARD, "");
        assertEquals("Q 345.0", text(items().getWindow().getDecorView(), R.id.lblFinalTotal));
    }

    @Test
    public void imageLoadsTheGivenUrl() {
        Intent intent = new Intent(TestSupport.context(), ImageActivity.class).putExtra("image", "https://api.example/images/driver1.png");
        ImageView image = Robolectric.buildActivity(ImageActivity.class, intent).setup().get().findViewById(R.id.iv_display);
        // The photo at the URL given in the image extra loads in the background, so the test waits
        // for a drawable.
        waitFor("photo", () -> image.getDrawable() != null);
    }
}
