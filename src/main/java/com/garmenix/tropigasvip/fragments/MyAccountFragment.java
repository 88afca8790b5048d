/*
 * Builds the account screen: it inflates the layout, sets each tap target to start another
 * activity, and fills the profile labels from values kept in SharedData's preferences. Several
 * views lead to the same place: lblmydata and btnnextarrow open profile editing, and
 * btnOrdersList, lblorderhistory and btnbillimg open the order history. Logout signs out of
 * Firebase and the Facebook login, clears the stored preferences, and restarts at SplashScreen
 * while finishing the task's activities. Profile text is read once, when the view is created, so
 * values changed elsewhere show only after the view is built again.
 */
package com.garmenix.tropigasvip.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.garmenix.tropigasvip.ChangePasswordActivity;
import com.garmenix.tropigasvip.R;
import com.garmenix.tropigasvip.SplashScreen;
import com.garmenix.tropigasvip.activities.EditProfileActivity;
import com.garmenix.tropigasvip.activities.LegalesActivity;
import com.garmenix.tropigasvip.activities.OrderHistoryListActivity;
import com.garmenix.tropigasvip.activities.OrderScreen1Activity;
import com.garmenix.tropigasvip.utility.SharedData;
import com.garmenix.tropigasvip.utility.UtilityCode;

public class MyAccountFragment extends Fragment {
    View btnLogout;
    ImageView imgback, btncall;
    TextView lblName, lblemail, lbllmyacc;
    LinearLayout lblmydata;
    TextView lblorderhistory, lblorderyourcilinder, lbllegal, lblphn;
    ImageView btnbillimg, btnnextarrow, btndocumentimg;
    /**
     * Created in onCreateView; the labels read from its preferences and logout clears them.
     */
    SharedData sharedData;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myaccount, container, false);
        // getContext() is non-null here because onCreateView runs only while the fragment is
        // attached.
        sharedData = new SharedData(getContext());
        TextView lblHeaderTitle = view.findViewById(R.id.lblHeaderTitle);
        lblHeaderTitle.setText("Mi Cuenta");
        view.findViewById(R.id.btncall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilityCode.alertCall(getActivity());
            }
        });
        view.findViewById(R.id.btnOrdersList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OrderHistoryListActivity.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.lblOrderHeader).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An order can start only when UtilityCode.isOrderTimeValid() returns true;
                // otherwise the dialog just informs the user, and its button only closes it.
                if (UtilityCode.isOrderTimeValid()) {
                    Intent intent = new Intent(getContext(), OrderScreen1Activity.class);
                    startActivity(intent);
                } else {
                    new AlertDialog.Builder(getContext())
                            .setTitle("Tropigas")
                            .setMessage("Order can only be placed between 6:00 AM to 7:00 PM")
                            .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                }
            }
        });
        btnbillimg = view.findViewById(R.id.btnbillimg);
        btnnextarrow = view.findViewById(R.id.btnnextarrow);
        btndocumentimg = view.findViewById(R.id.btndocumentimg);
        lblName = view.findViewById(R.id.lblName);
        lblemail = view.findViewById(R.id.lblemail);
        lblorderhistory = view.findViewById(R.id.lblorderhistory);
        lbllegal = view.findViewById(R.id.lbllegal);
        lblphn = view.findViewById(R.id.lblphn);
        lblmydata = view.findViewById(R.id.lblmydata);
        btnLogout = view.findViewById(R.id.btnlogout);
        // This and btnnextarrow below give two tap targets for the same edit screen.
        lblmydata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), EditProfileActivity.class);
                startActivity(intent);
            }
        });
        btnnextarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), EditProfileActivity.class);
                startActivity(intent);
            }
        });
        // This and btnbillimg below open the same history list as btnOrdersList above.
        lblorderhistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), OrderHistoryListActivity.class);
                startActivity(intent);
            }
        });
        btnbillimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), OrderHistoryListActivity.class);
                startActivity(intent);
            }
        });
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from either sign-out is swallowed, so the local logout below still
                // runs if a provider call fails.
                try {
                    FirebaseAuth mAuth = FirebaseAuth.getInstance();
                    mAuth.signOut();
                    LoginManager.getInstance().logOut();
                } catch (Exception e) {
                }
                // commit() writes the cleared preferences synchronously, so they are empty before
                // the next activity starts, unlike apply(), which writes later.
                sharedData.getPrefs().edit().clear().commit();
                Intent intent = new Intent(getContext(), SplashScreen.class);
                startActivity(intent);
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity, so Back cannot return to the signed-in screens.
                ActivityCompat.finishAffinity(getActivity());
            }
        });
        btndocumentimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), LegalesActivity.class);
                // LegalesActivity receives the page address in the "LINK" extra; lbllegal below
                // passes the same address.
                intent.putExtra("LINK", "https://gas-vendor.example/privacy.html");
                startActivity(intent);
            }
        });
        lbllegal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), LegalesActivity.class);
                intent.putExtra("LINK", "https://gas-vendor.example/privacy.html");
                startActivity(intent);
            }
        });
        // The "" default leaves a label blank when a key was never stored, for example right after
        // logout cleared everything.
        lblemail.setText(sharedData.getPrefs().getString(SharedData.KEY_EMAIL, ""));
        TextView lblNameHead = view.findViewById(R.id.lblNameHead);
        lblNameHead.setText(sharedData.getPrefs().getString(SharedData.KEY_NAME, ""));
        TextView txtAdd = view.findViewById(R.id.lblAddress);
        txtAdd.setText(sharedData.getPrefs().getString(SharedData.KEY_ADDRESS, ""));
        lblName.setText(sharedData.getPrefs().getString(SharedData.KEY_NAME, ""));
        lblphn.setText(sharedData.getPrefs().getString(SharedData.KEY_PHONE, ""));

        view.findViewById(R.id.layPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
                // The stored user id goes to the password screen under the extra key "KEY_ID".
                intent.putExtra("KEY_ID", sharedData.getStringData(SharedData.KEY_ID));
                startActivity(intent);
            }
        });
        return view;
    }
}
