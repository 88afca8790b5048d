/*
 * Each test resets the server, stores Ana's signed-in prefs with TestSupport.signInAna, and only
 * then builds MainTabActivity, so its fragments see Ana's data when they are created. show selects
 * a tab and runs the main looper so the fragment transaction ends before the container is queried.
 * The tests cover the shared header buttons of all six tabs, the promotion and tip banners, the
 * contact form, the account tab, profile editing, the legal page and the Flutter host. Results
 * come from started intents, read with next, which removes each one, and from dialog messages,
 * toasts and server records.
 */
package com.garmenix.tropigasvip;

import static com.garmenix.tropigasvip.TestSupport.click;
import static com.garmenix.tropigasvip.TestSupport.dialogMessage;
import static com.garmenix.tropigasvip.TestSupport.next;
import static com.garmenix.tropigasvip.TestSupport.started;
import static com.garmenix.tropigasvip.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garmenix.tropigasvip.activities.EditProfileActivity;
import com.garmenix.tropigasvip.activities.LegalesActivity;
import com.garmenix.tropigasvip.activities.OrderHistoryListActivity;
import com.garmenix.tropigasvip.activities.OrderScreen1Activity;
import com.garmenix.tropigasvip.fragments.ConsejosFragment;
import com.garmenix.tropigasvip.fragments.ContactFragment;
import com.garmenix.tropigasvip.fragments.MyAccountFragment;
import com.garmenix.tropigasvip.fragments.PedidoFragment;
import com.garmenix.tropigasvip.fragments.PlantasFragment;
import com.garmenix.tropigasvip.fragments.PromotionsFragment;
import com.garmenix.tropigasvip.utility.SharedData;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.flutter.embedding.android.FlutterActivity;
import standin.StandInServer;

/** Jobs 6 and 9 to 14, the tabs and what they open, and job 27, the Flutter host. */
@RunWith(AppTestRunner.class)
public class TabsTest {

    StandInServer server;
    SharedData sharedData;
    MainTabActivity tabs;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // Must come before the activity is built, since the fragments read these prefs when they
        // are created.
        sharedData = TestSupport.signInAna();
        tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
    }

    private Fragment show(int tab) {
        ((TabLayout) tabs.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        // Without idling, the tab's fragment transaction is still queued and findFragmentById
        // returns the previous fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return tabs.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void sixTabsEachWithWorkingHeaderButtons() {
        // Moves the default time zone so the local hour is 10 whatever the UTC hour. At 15 UTC the
        // offset is 10 - 15 = -5; at 0 UTC it is +10. The order header can then open the order
        // screen at any real time of day.
        TestSupport.openHours();
        Class<?>[] expected = {PedidoFragment.class, PlantasFragment.class, PromotionsFragment.class,
                ConsejosFragment.class, ContactFragment.class, MyAccountFragment.class};
        assertEquals(6, ((TabLayout) tabs.findViewById(R.id.tabLayout)).getTabCount());
        // The first tab's fragment is already in place after setup, before any tab is selected.
        assertEquals(PedidoFragment.class, tabs.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
        for (int i = 0; i < expected.length; i++) {
            View header = show(i).getView();
            assertEquals(expected[i], tabs.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
            header.findViewById(R.id.btncall).performClick();
            assertEquals("¿Desea llamar al 50222222222?", dialogMessage());
            click(TestSupport.dialog(), "Llamar");
            // The dial intent has no component, so next reports its action and tel: data instead
            // of a class name.
            assertEquals(Intent.ACTION_DIAL + " tel:50222222222", next(tabs));
            header.findViewById(R.id.btnOrdersList).performClick();
            assertEquals(OrderHistoryListActivity.class.getName(), next(tabs));
            header.findViewById(R.id.lblOrderHeader).performClick();
            assertEquals(OrderScreen1Activity.class.getName(), next(tabs));
        }
    }

    /**
     * Waits until the banner's pager has inflated a page holding lblmessage, which happens only
     * once the list has loaded. It then checks the page count and the first page's text, and
     * finally waits for the page image, which loads on its own schedule.
     */
    private void assertBanner(Fragment fragment, String firstMessage) {
        View banner = fragment.getView().findViewById(R.id.material_banner);
        waitFor("pages", () -> banner.findViewById(R.id.lblmessage) != null);
        // The ViewPager is taken as the banner's first child.
        ViewPager pager = (ViewPager) ((android.view.ViewGroup) banner).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(firstMessage, ((TextView) banner.findViewById(R.id.lblmessage)).getText().toString());
        ImageView image = banner.findViewById(R.id.image);
        waitFor("image", () -> image.getDrawable() != null);
    }

    @Test
    public void promotionsShowAsBannerPages() {
        assertBanner(show(2), "¡5% de descuento en cilindros de 25 libras este mes!");
    }

    @Test
    public void tipsShowAsBannerPages() {
        assertBanner(show(3), "Revise que la válvula esté cerrada cuando no use la estufa.");
    }

    @Test
    public void leavingATabWhileItLoadsOrSendsIsQuiet() {
        TabLayout tabLayout = tabs.findViewById(R.id.tabLayout);
        // Tabs 2 and 3 are selected one after the other with no idling, so their loads start and
        // are left behind while tab 4 takes the container. The contact form is then sent, and tab
        // 5 replaces tab 4 before the reply arrives.
        tabLayout.getTabAt(2).select();
        tabLayout.getTabAt(3).select();
        View view = show(4).getView();
        ((EditText) view.findViewById(R.id.txtmsg)).setText("Sin gas desde ayer");
        view.findViewById(R.id.btnsubmit).performClick();
        show(5);
        // Waits until every AsyncTask has finished and its result has been handed to the main
        // thread. The test passes only if those results reach fragments no longer on screen
        // without an exception, and only if the message still got to the server.
        TestSupport.tasksDone();
        assertEquals("Sin gas desde ayer", server.contacts().get(0).get("message"));
    }

    @Test
    public void contactFormIsPrefilledCheckedAndPosted() {
        View view = show(4).getView();
        EditText txtmsg = view.findViewById(R.id.txtmsg);
        // The contact form starts filled with Ana's email and name from the prefs.
        assertEquals("ana@example.com", ((EditText) view.findViewById(R.id.txtemail)).getText().toString());
        assertEquals("Ana Lopez", ((EditText) view.findViewById(R.id.txtfirstname)).getText().toString());

        view.findViewById(R.id.btnsubmit).performClick();
        // An empty message fails the required check, and nothing is posted to the server.
        assertEquals("Campo obligatorio", txtmsg.getError().toString());
        assertTrue(server.contacts().isEmpty());

        view.findViewById(R.id.txtmsgtype).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks item 1 in the type list, which the later check shows is sent as "Queja". Idling
        // lets the choice be applied to the field.
        picker.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        txtmsg.setText("El cilindro llegó tarde");
        view.findViewById(R.id.btnsubmit).performClick();
        waitFor("sent", () -> "Mensaje enviado".equals(dialogMessage()));
        assertEquals("Queja", server.contacts().get(0).get("type"));
        assertEquals("El cilindro llegó tarde", server.contacts().get(0).get("message"));
        assertEquals("1", server.contacts().get(0).get("userid"));
        // A successful send empties the message field.
        assertEquals("", txtmsg.getText().toString());

        // A failed submit keeps the message for another try.
        server.failNext("contact");
        txtmsg.setText("Otra queja");
        view.findViewById(R.id.btnsubmit).performClick();
        waitFor("failure", () -> dialogMessage() != null && dialogMessage().contains("Internal"));
        assertEquals("Otra queja", txtmsg.getText().toString());
    }

    @Test
    public void myAccountShowsTheProfileOpensItsScreensAndLogsOut() {
        View view = show(5).getView();
        assertEquals("Ana Lopez", ((TextView) view.findViewById(R.id.lblName)).getText().toString());
        assertEquals("55551234", ((TextView) view.findViewById(R.id.lblphn)).getText().toString());
        view.findViewById(R.id.lblmydata).performClick();
        assertEquals(EditProfileActivity.class.getName(), next(tabs));
        view.findViewById(R.id.lblorderhistory).performClick();
        assertEquals(OrderHistoryListActivity.class.getName(), next(tabs));
        view.findViewById(R.id.lbllegal).performClick();
        // The account tab's legal link passes its own URL, different from the one the recovery
        // screen passes.
        assertEquals("https://gas-vendor.example/privacy.html", shadowOf(tabs).getNextStartedActivity().getStringExtra("LINK"));
        view.findViewById(R.id.layPassword).performClick();
        assertEquals("1", shadowOf(tabs).getNextStartedActivity().getStringExtra("KEY_ID"));

        view.findViewById(R.id.btnlogout).performClick();
        assertEquals(SplashScreen.class.getName(), next(tabs));
        // Logging out removes every stored pref, restarts from SplashScreen and finishes the tabs
        // activity.
        assertTrue(sharedData.getPrefs().getAll().isEmpty());
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void editProfileChangesTheServerAndThePrefsOnlyOnSuccess() {
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        EditText name = edit.findViewById(R.id.txtfullname);
        EditText email = edit.findViewById(R.id.txtemail);
        name.setText("");
        edit.findViewById(R.id.btnreg).performClick();
        assertEquals("Campo obligatorio", name.getError().toString());

        name.setText("Ana María Lopez");
        // This email belongs to another server user, so the save is refused with a toast and the
        // stored name keeps its old value.
        email.setText("luis@example.com");
        edit.findViewById(R.id.btnreg).performClick();
        waitFor("refusal", () -> "El correo ya está registrado".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Ana Lopez", sharedData.getStringData(SharedData.KEY_NAME));

        email.setText("ana@example.com");
        edit.findViewById(R.id.btnreg).performClick();
        waitFor("saved", () -> "Perfil actualizado".equals(ShadowToast.getTextOfLatestToast()));
        // Only the accepted save updates both the prefs and the server's user record.
        assertEquals("Ana María Lopez", sharedData.getStringData(SharedData.KEY_NAME));
        assertEquals("Ana María Lopez", server.user("ana@example.com").get("name"));
    }

    @Test
    public void legalPageLoadsTheGivenLink() {
        Intent intent = new Intent(TestSupport.context(), LegalesActivity.class).putExtra("LINK", "https://api.example/privacy.html");
        LegalesActivity legal = Robolectric.buildActivity(LegalesActivity.class, intent).setup().get();
        // The page opens whatever URL the LINK extra carries.
        assertEquals("https://api.example/privacy.html", shadowOf((android.webkit.WebView) legal.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void flutterHostOpens() {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(host instanceof FlutterActivity);
        // The Flutter host opens no other activity when it starts.
        assertNull(started(host));
    }
}
