/*
 * Shows a contact form whose name, email and phone are prefilled from stored user data, plus
 * header buttons for calling, ordering and order history. Tapping the message-type field offers
 * three fixed categories. Tapping submit runs validateAll, copies the field texts into the String
 * fields and starts ContactTask. The task posts those values, with the stored user id and nit, as
 * a form. On the main thread it then shows the server's message, or the exception text, in a
 * dialog. The String fields, success, msg and pdialog are shared between the fragment and its
 * task.
 */
package com.garmenix.tropigasvip.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.garmenix.tropigasvip.R;
import com.garmenix.tropigasvip.activities.OrderHistoryListActivity;
import com.garmenix.tropigasvip.activities.OrderScreen1Activity;
import com.garmenix.tropigasvip.utility.ServiceHandler;
import com.garmenix.tropigasvip.utility.SharedData;
import com.garmenix.tropigasvip.utility.UtilityCode;
import com.garmenix.tropigasvip.utility.Validation;
import com.rengwuxian.materialedittext.MaterialEditText;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class ContactFragment extends Fragment {

    MaterialEditText txtfirstname, txtemail, txtphone, txtmsg, txtmsgtype;
    Button btnsubmit;
    SharedData sharedData;
    /**
     * These are the request values. id and nit come only from stored preferences. The others are
     * refreshed from the form on each valid submit.
     */
    String id = "", email = "", name = "", phone = "", message = "", nit = "", type = "";
    String msg = "";
    /**
     * Set on the background thread and read in onPostExecute. A value of 1 means the server
     * accepted the message.
     */
    int success = 0;
    ProgressDialog pdialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragments_contacto, container, false);
        // Must exist before the preference reads further down in this method.
        sharedData = new SharedData(getContext());

        ((TextView) view.findViewById(R.id.lblHeaderTitle)).setText("Contacto");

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

        view.findViewById(R.id.lblOrderHeader).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order screen opens only while the time check passes. Otherwise a
                // dismiss-only dialog states the hours and nothing else starts.
                if (UtilityCode.isOrderTimeValid()) {
                    Intent intent = new Intent(getContext(), OrderScreen1Activity.class);
                    startActivity(intent);
                } else {
                    AlertDialog alertDialog = new AlertDialog.Builder(getContext()).setTitle("Tropigas").setMessage("Order can only be placed between 6:00 AM to 7:00 PM").setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
                    alertDialog.show();
                }
            }
        });

        txtfirstname = view.findViewById(R.id.txtfirstname);
        txtemail = view.findViewById(R.id.txtemail);
        txtphone = view.findViewById(R.id.txtphone);
        txtmsg = view.findViewById(R.id.txtmsg);
        txtmsgtype = view.findViewById(R.id.txtmsgtype);
        btnsubmit = view.findViewById(R.id.btnsubmit);

        // Loaded from the app's assets on each view creation and applied to the four text fields
        // listed below.
        Typeface type_Regular = Typeface.createFromAsset(getContext().getAssets(), "lato_regular.ttf");
        txtfirstname.setTypeface(type_Regular);
        txtemail.setTypeface(type_Regular);
        txtphone.setTypeface(type_Regular);
        txtmsg.setTypeface(type_Regular);

        // Missing keys give empty strings, so a user without stored data starts with a blank form
        // and posts an empty userid and nit.
        id = sharedData.getPrefs().getString(SharedData.KEY_ID, "");
        email = sharedData.getPrefs().getString(SharedData.KEY_EMAIL, "");
        phone = sharedData.getPrefs().getString(SharedData.KEY_PHONE, "");
        name = sharedData.getPrefs().getString(SharedData.KEY_NAME, "");
        nit = sharedData.getPrefs().getString(SharedData.KEY_NIT, "");

        // Prefilled values can be edited. Edits go into the request, but this code does not save
        // them back to the preferences.
        txtemail.setText(email);
        txtphone.setText(phone);
        txtfirstname.setText(name);

        txtmsgtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
                builderSingle.setTitle("Tipo de Mensaje");
                // Uses the single-choice row layout. A tap on a row picks that item through the
                // listener below, and the list dialog closes on the click.
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_singlechoice);
                arrayAdapter.add("Consulta");
                arrayAdapter.add("Queja");
                arrayAdapter.add("Reclamos");

                builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strName = arrayAdapter.getItem(which);
                        // The chosen label itself, for example Queja, is what later gets posted as
                        // type.
                        txtmsgtype.setText(strName);
                    }
                });
                builderSingle.show();
            }
        });

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is read or sent unless all checks pass. The message type is not among
                // them, so it can be posted empty.
                if (validateAll()) {
                    name = txtfirstname.getText().toString();
                    email = txtemail.getText().toString();
                    phone = txtphone.getText().toString();
                    message = txtmsg.getText().toString();
                    type = txtmsgtype.getText().toString();
                    // The task reads the fields assigned just above, so these assignments must
                    // come before execute.
                    new ContactTask().execute();
                }
            }
        });

        return view;

    }

    /**
     * Every check runs on each call instead of stopping at the first failure. For example, an
     * empty name and a bad email both get checked, and the result is false.
     */
    private boolean validateAll() {
        boolean isValid = true;
        boolean isValid_name = Validation.hasText(txtfirstname);
        if (isValid_name != true)
            isValid = false;

        boolean isValid_phone = Validation.hasText(txtphone);
        if (isValid_phone != true)
            isValid = false;

        boolean isValid_email = Validation.isEmailAddress(txtemail, true);
        if (isValid_email != true)
            isValid = false;

        boolean isValid_msg = Validation.hasText(txtmsg);
        if (isValid_msg != true)
            isValid = false;

        return isValid;
    }

    class ContactTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the form cannot be used again while a request is running.
            pdialog = new ProgressDialog(getActivity());
            pdialog.setCancelable(false);
            pdialog.setMessage("Cargando....");
            pdialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                JSONObject jsonObj;
                String url = "https://gasdelivery.example/admin/apis/v1/contact";
                ServiceHandler sh = new ServiceHandler();
                // The stored id goes out as userid, and nit is sent even though the form has no
                // field for it.
                RequestBody formBody = new FormBody.Builder()
                        .add("name", name)
                        .add("email", email)
                        .add("nit", nit)
                        .add("phone", phone)
                        .add("userid", id)
                        .add("message", message)
                        .add("type", type)
                        .build();
                String jsonStr = sh.makeServiceCall(url, ServiceHandler.POST, formBody);
                Log.d("RESPONSE", jsonStr);
                jsonObj = new JSONObject(jsonStr);
                // message is read before success. A reply that lacks success still ends in the
                // catch, where msg is replaced by the exception text.
                msg = jsonObj.getString("message");
                success = jsonObj.getInt("success");

            } catch (Exception ex) {
                // On failure success becomes 0 and msg holds the exception text.
                success = 0;
                msg = ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            super.onPostExecute(results);
            // Dismissed before the activity check, so the dialog closes even when the fragment is
            // gone.
            pdialog.dismiss();
            // A fragment left meanwhile has no screen to show the answer on.
            if (getActivity() == null)
                return;
            // The dialog has an empty title. For any parsed reply, success or not, its body is the
            // server's message.
            UtilityCode.alert(getActivity(), "", msg);
            // Message and type are cleared only once the server took them, so a failed submit
            // keeps them for another try. Name, email and phone stay filled.
            if (success == 1) {
                txtmsg.setText("");
                txtmsgtype.setText("");
            }

        }
    }

    // A fragment destroyed while its request runs closes its dialog with its window.
    @Override
    public void onDestroy() {
        // Null only if no task ever started on this instance.
        if (pdialog != null)
            pdialog.dismiss();
        super.onDestroy();
    }

}
