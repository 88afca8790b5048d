/*
 * Shows a page of tips as a swiping image banner, with header buttons for calling, starting an
 * order and opening order history. onCreateView wires the buttons, keeps the banner view and
 * starts a SuggestionTask. That task posts the id field as a form, parses the reply into
 * PromotionData items in arrdata, and then, on the main thread, hands that list to the banner. The
 * fragment and its task share arrdata, success, msg and progressDialog. The dialog opened in
 * onPreExecute is closed by onPostExecute or by onDestroy.
 */
package com.garmenix.tropigasvip.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.freegeek.android.materialbanner.MaterialBanner;
import com.freegeek.android.materialbanner.holder.ViewHolderCreator;
import com.freegeek.android.materialbanner.view.indicator.CirclePageIndicator;
import com.garmenix.tropigasvip.R;
import com.garmenix.tropigasvip.activities.OrderHistoryListActivity;
import com.garmenix.tropigasvip.activities.OrderScreen1Activity;
import com.garmenix.tropigasvip.adapter.ImageHolderView;
import com.garmenix.tropigasvip.models.PromotionData;
import com.garmenix.tropigasvip.utility.ServiceHandler;
import com.garmenix.tropigasvip.utility.UtilityCode;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsejosFragment extends Fragment {

    /**
     * Items shown by the banner. The list is refilled only when a reply reports success, so after
     * a failure it keeps what an earlier load put there, or stays empty.
     */
    ArrayList<PromotionData> arrdata = new ArrayList<>();
    ProgressDialog progressDialog;
    String msg = "";
    /**
     * Written on the background thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground finishes. The value is 1 only when the server's reply says so.
     */
    int success = 0;
    MaterialBanner materialBanner;
    /**
     * id is posted as the request's id parameter. Parsing overwrites all three fields with each
     * item in turn, so after a load of three items they hold the third item's values.
     */
    String id = "", message = "", image = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_consejos, container, false);

        ((TextView) view.findViewById(R.id.lblHeaderTitle)).setText("Consejos");

        view.findViewById(R.id.btncall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilityCode.alertCall(getActivity());
            }
        });

        view.findViewById(R.id.lblOrderHeader).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order screen opens only when the time check passes. Otherwise a one-button
                // dialog naming the allowed hours is shown and nothing else starts.
                if (UtilityCode.isOrderTimeValid()) {
                    Intent intent = new Intent(getContext(), OrderScreen1Activity.class);
                    startActivity(intent);
                } else {
                    AlertDialog alertDialog = new AlertDialog.Builder(getContext()).setTitle("Tropigas").setMessage("\n" + "El orden solo puede colocarse entre 6:00 AM a 7:00 PM").setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
                    alertDialog.show();
                }
            }
        });

        // Kept in a field because the banner is filled later, in SuggestionTask.onPostExecute.
        materialBanner = view.findViewById(R.id.material_banner);

        view.findViewById(R.id.btnOrdersList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), OrderHistoryListActivity.class);
                startActivity(intent);
            }
        });

        // Runs each time the view is created, so a recreated view loads the tips again.
        new SuggestionTask().execute();


        return view;
    }

    class SuggestionTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            // Not cancelable, so the user waits for the reply or an error.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Cargando....");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                JSONObject jsonObj;
                String url = "https://gasdelivery.example/admin/apis/v1/consejos";
                ServiceHandler sh = new ServiceHandler();
                RequestBody formBody = new FormBody.Builder().add("id", id).build();
                String jsonStr = sh.makeServiceCall(url, ServiceHandler.POST, formBody);
                Log.d("RESPONSE", jsonStr);
                jsonObj = new JSONObject(jsonStr);
                // A missing key or a malformed reply throws here and goes to the catch, which sets
                // success to 0.
                success = jsonObj.getInt("success");
                if (success == 1) {
                    JSONArray jsonData = jsonObj.getJSONArray("data");
                    // Cleared only after success is confirmed, so a failed reload does not empty
                    // the banner.
                    arrdata.clear();
                    for (int i = 0; i < jsonData.length(); i++) {
                        JSONObject jItem = jsonData.getJSONObject(i);
                        id = jItem.getString("id");
                        message = jItem.getString("message");
                        image = jItem.getString("image");
                        arrdata.add(new PromotionData(id, message, image));
                    }
                } else {
                    // When success is not 1, the server's own message is what the toast shows.
                    msg = jsonObj.getString("message");
                }
            } catch (Exception ex) {
                success = 0;
                // The prefix marks a local exception, for example a JSON parse error shown as "Ex.
                // " followed by its message.
                msg = "Ex. " + ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            super.onPostExecute(results);
            // Dismissed before the activity check, so the dialog never outlives the task.
            progressDialog.dismiss();
            // A fragment left meanwhile has no screen to show the tips on.
            if (getActivity() == null)
                return;
            // On failure the toast appears, but the banner is still set below, using the list as
            // it stood before this load.
            if (success != 1)
                Toast.makeText(getContext(), "" + msg, Toast.LENGTH_SHORT).show();
            // Each banner page is shown through an image holder view
            materialBanner.setPages(new ViewHolderCreator() {

                @Override
                public Object createHolder() {
                    return new ImageHolderView();
                }

            }, arrdata);

            // A new indicator, built from the current activity, is attached on every load.
            CirclePageIndicator indicator = new CirclePageIndicator(getActivity());
            materialBanner.setIndicator(indicator);

        }
    }

    // A fragment destroyed while its request runs closes its dialog with its window.
    @Override
    public void onDestroy() {
        // Null if no task ever started on this instance, for example when it is destroyed before
        // its view is created.
        if (progressDialog != null)
            progressDialog.dismiss();
        super.onDestroy();
    }

}
