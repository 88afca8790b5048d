/*
 * Static helpers shared by the screens: a connectivity check, alert and call dialogs, a WhatsApp
 * link to the company's number, price formatting and the order-hours check. None keeps state; each
 * reads only its arguments, the app's resources or the clock.
 */
package com.garmenix.tropigasvip.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.garmenix.tropigasvip.R;

import java.util.Calendar;
import java.util.Locale;

public class UtilityCode {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return info != null && info.isConnected();
    }

    public static void alert(Context context, String title, String message) {
        // A null listener on OK means the button only closes the dialog.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
    }

    /**
     * Two decimals with a point whatever the locale, e.g. 12.5 gives "12.50".
     */
    public static String fromatDouble(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * Asks first, then opens the dialer on the company's number.
     */
    public static void alertCall(final Activity activity) {
        final String phone = activity.getString(R.string.company_phone);
        new AlertDialog.Builder(activity)
                .setMessage("¿Desea llamar al " + phone + "?")
                .setPositiveButton("Llamar", (dialog, which) ->
                        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone))))
                .setNegativeButton("Cancelar", null)
                .show();
    }

    public static void connectWhatsapp(Activity activity) {
        String phone = activity.getString(R.string.company_phone);
        // Opens whatever app handles the link, with company_phone as the phone parameter exactly
        // as stored.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=" + phone)));
    }

    /**
     * Orders are taken from 6:00 to 20:00 Monday to Saturday and from 7:00 to 18:00 on Sunday.
     */
    public static boolean isOrderTimeValid() {
        return isOrderTimeValid(Calendar.getInstance());
    }

    /**
     * Takes the Calendar as a parameter so the rule can be checked for any time. Only whole hours
     * count and the end is exclusive: on Saturday 19:59 passes and 20:00 fails; on Sunday 6:30
     * fails and 7:00 passes.
     */
    static boolean isOrderTimeValid(Calendar now) {
        int hour = now.get(Calendar.HOUR_OF_DAY);
        if (now.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            return hour >= 7 && hour < 18;
        }
        return hour >= 6 && hour < 20;
    }
}
