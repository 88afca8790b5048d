/*
 * Shows the promotions as banner pages, together with the same header actions as the other main
 * screens. onCreateView starts PromotionsTask and keeps the banner view. The task posts the id
 * field to the promotions endpoint on a background thread and rebuilds arrdata from the reply, and
 * its onPostExecute passes the list to the banner with ImageHolderView pages and a circle
 * indicator. The fields id, message, image, success and msg are shared between the fragment and
 * the task.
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
import android.widget.ImageView;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The order entry on the header opens the first order screen only while
 * UtilityCode.isOrderTimeValid() is true; otherwise it shows an alert.
 */
public class PromotionsFragment extends Fragment {

    ArrayList<PromotionData> arrdata;
    ProgressDialog progressDialog;
    MaterialBanner materialBanner;
    int success;
    /**
     * id, message and image are sent and overwritten by the task. After a load they hold the
     * values of the last entry parsed.
     */
    String id;
    String message;
    String image ;
    String msg;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them, so the
     * starting values are set here instead of being passed in.
     */
    public PromotionsFragment() {
        arrdata = new ArrayList<>();
        success = 0;
        msg = "";
        id = "";
        message = "";
        image = "";
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_consejos, container, false);
        // Started before materialBanner is assigned below. This works because onPostExecute runs
        // later on the main thread, after onCreateView has returned.
        new PromotionsTask().execute();
        TextView lblHeaderTitle = view.findViewById(R.id.lblHeaderTitle);
        lblHeaderTitle.setText("Promociones");
        ImageView btncall = view.findViewById(R.id.btncall);
        btncall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilityCode.alertCall(getActivity());
            }
        });
        view.findViewById(R.id.btnOrdersList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), OrderHistoryListActivity.class);
                startActivity(intent);
            }
        });
        TextView lblOrderHeader = view.findViewById(R.id.lblOrderHeader);
        lblOrderHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UtilityCode.isOrderTimeValid()) {
                    Intent intent = new Intent(getContext(), OrderScreen1Activity.class);
                    startActivity(intent);
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                    alert.setTitle("Flamora");
                    alert.setMessage("Order can only be placed between 6:00 AM to 7:00 PM");
                    alert.setPositiveButton("Okay", (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                    });
                    alert.create().show();
                }
            }
        });
        materialBanner = view.findViewById(R.id.material_banner);
        return view;
    }

    class PromotionsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Unlike the map screen, every run shows the blocking dialog.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Cargando....");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                FormBody.Builder formBuilder = new FormBody.Builder();
                // The first request sends the value set in the constructor. A later run of this
                // instance would send the id of the last promotion parsed.
                formBuilder.add("id", PromotionsFragment.this.id);

                ServiceHandler serviceHandler = new ServiceHandler();
                String url = "https://shop.example/admin/apis/v1/promotions";
                String serviceCallResponse = serviceHandler.makeServiceCall(url, ServiceHandler.POST, formBuilder.build());

                Log.d("RESPONSE", serviceCallResponse);
                JSONObject rootObject = new JSONObject(serviceCallResponse);

                success = rootObject.getInt("success");

                if (success == 1) {
                    JSONArray mainArray = rootObject.getJSONArray("data");
                    // Clearing first keeps a repeat load from appending duplicates.
                    arrdata.clear();
                    for (int index = 0; index < mainArray.length(); index++) {
                        JSONObject object = mainArray.getJSONObject(index);

                        // These assignments write the fragment's fields, not locals.
                        id = object.getString("id");
                        message = object.getString("message");
                        image = object.getString("image");

                        arrdata.add(new PromotionData(id, message, image));
                    }
                } else {
                    msg = rootObject.getString("message");
                }
            } catch (Exception e) {
                // Any network or parsing failure ends here with success 0 and the exception text
                // after the prefix "Ex. ".
                success = 0;
                msg = "Ex. " + e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // Dismissed before the activity check, so the dialog closes even if the screen is
            // gone.
            progressDialog.dismiss();
            // A fragment left meanwhile has no screen to show the promotions on.
            if (getActivity() == null)
                return;
            // On failure the toast is shown, but the banner still gets whatever arrdata holds.
            // That can be empty, the previous list or entries parsed before the error.
            if (success != 1)
                Toast.makeText(getContext(), "" + msg, Toast.LENGTH_SHORT).show();
            materialBanner.setPages(
                    new ViewHolderCreator() {
                        @Override
                        public Object createHolder() {
                            return new ImageHolderView();
                        }
                    }, arrdata);
            // Each call sets a new indicator built from the current activity.
            materialBanner.setIndicator(new CirclePageIndicator(getActivity()));
        }
    }

    // A fragment destroyed while its request runs closes its dialog with its window.
    @Override
    public void onDestroy() {
        // The dialog is null only if the task has not yet reached onPreExecute.
        if (progressDialog != null)
            progressDialog.dismiss();
        super.onDestroy();
    }
}
