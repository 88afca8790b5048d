/*
 * Lets the user pick a gas cylinder size, a brand label and fill options, shows server-loaded
 * prices, and adds the choice as one line to the cart before opening the cart screen. Each resume
 * calls loadPrice, which fetches the prices, formats them to two decimals, and stores them in
 * string fields and labels. selectCylinder, onSelectGasType and the two radio listeners write
 * their choices into the sel_ fields. onPressAdd reads those fields to build an ItemOrder.
 * selectCylinder copies the price, so a size picked before prices arrive keeps "0" until it is
 * tapped again.
 */
package com.garmenix.tropigasvip.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.garmenix.tropigasvip.R;
import com.garmenix.tropigasvip.models.ItemOrder;
import com.garmenix.tropigasvip.utility.APIClient;
import com.garmenix.tropigasvip.utility.SharedData;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.text.DecimalFormat;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectCylinderActivity extends AppCompatActivity {

    /**
     * Formatted price strings, one per size. Each stays "0" until a loadPrice response assigns it,
     * and afterwards always has two decimals with a dot separator.
     */
    String price_20="0",price_25="0",price_35="0",price_40="0",price_60="0",price_100="0";
    /**
     * Values onPressAdd uses if the user never touches a control: brand Tropigas, option2 Llenado,
     * option1 empty. sel_gas_type stays empty until a size is tapped.
     */
    String sel_price="20 LBS",sel_gas_type="",sel_gas_valuva="Tropigas",sel_gas_option1 = "", sel_gas_option2 = "Llenado";
    KProgressHUD progressHUD;
    SharedData sharedData;
    /**
     * Set only in loadPrice's success path. It stays 0 until a response arrives while a card value
     * is stored.
     */
    double discount = 0;
    /**
     * rdgOption holds the Alto/Bajo choice, which only the 35 lbs size uses. rdgOption2 holds the
     * Llenado/Intercombio choice for every size.
     */
    RadioGroup rdgOption,rdgOption2;
    RadioButton rdLlenado,rdIntercombio,rdAlto,rdBajo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_cylinder);

        sharedData = new SharedData(getApplicationContext());
        Toolbar toolbar = findViewById(R.id.toolbar_top);
        setSupportActionBar(toolbar);
        // Both calls use the bar that setSupportActionBar has just installed, so they must come
        // after it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The toolbar's up arrow closes the screen without adding anything to the cart.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rdgOption = findViewById(R.id.rdgOption);
        rdgOption2 = findViewById(R.id.rdgOption2);
        rdLlenado = findViewById(R.id.rdLlenado);
        rdIntercombio = findViewById(R.id.rdIntercombio);

        rdAlto = findViewById(R.id.rdAlto);
        rdBajo = findViewById(R.id.rdBajo);

        // Hidden at start. Only the 35 lbs branch of selectCylinder shows it.
        rdgOption.setVisibility(View.GONE);
        rdgOption.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than rdAlto's, including -1 when the group is cleared,
                // gives "Bajo".
                if(checkedId==rdAlto.getId()){
                    sel_gas_option1 = "Alto";
                } else {
                    sel_gas_option1 = "Bajo";
                }
            }
        });

        rdgOption2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than rdLlenado's gives "Intercombio", including -1 when the
                // group is cleared.
                if(checkedId==rdLlenado.getId()){
                    sel_gas_option2 = "Llenado";
                } else {
                    sel_gas_option2 = "Intercombio";
                }
            }
        });
    }
    /**
     * Click handler for the six size layouts. It first hides the Alto/Bajo group and clears
     * option1, so only a 35 lbs pick carries Alto or Bajo. The matching branch then stores the
     * type and the current price string, gives only the tapped size the selected icon, and fills
     * the details panel. A view id that matches no branch changes nothing but still opens the
     * panel.
     */
    public void selectCylinder(View view) {
        rdgOption.setVisibility(View.GONE);
        sel_gas_option1 = "";
        if(view.getId()==R.id.lay_20lbs){
            sel_gas_type = "20 LBS";
            // The price is copied as it stands now. A later loadPrice updates price_20 but not
            // sel_price until the size is tapped again.
            sel_price = price_20;
            ((ImageView)findViewById(R.id.img_selected_cylinder)).setImageResource(R.drawable.ic_cylinder_20_lbs_sel);
            ((ImageView)findViewById(R.id.img_gas_20)).setImageResource(R.drawable.ic_cylinder_20_lbs_sel);
            ((ImageView)findViewById(R.id.img_gas_25)).setImageResource(R.drawable.ic_cylinder_25_lbs);
            ((ImageView)findViewById(R.id.img_gas_35)).setImageResource(R.drawable.ic_cylinder_35_lbs);
            ((ImageView)findViewById(R.id.img_gas_40)).setImageResource(R.drawable.ic_cylinder_40_lbs);
            ((ImageView)findViewById(R.id.img_gas_60)).setImageResource(R.drawable.ic_cylinder_60_lbs);
            ((ImageView)findViewById(R.id.img_gas_100)).setImageResource(R.drawable.ic_cylinder_100_lbs);
            ((TextView)findViewById(R.id.lbl_sel_gas_price)).setText("Q" + price_20);
            ((TextView)findViewById(R.id.lbl_sel_gas_size)).setText("Cilindro de Gas de 20 lbs");
        }
        // Same steps as the 20 lbs branch, using the 25 lbs price, icons and label.
        if(view.getId()==R.id.lay_25lbs){
            sel_gas_type = "25 LBS";
            sel_price = price_25;
            ((ImageView)findViewById(R.id.img_selected_cylinder)).setImageResource(R.drawable.ic_cylinder_25_lbs_sel);
            ((ImageView)findViewById(R.id.img_gas_20)).setImageResource(R.drawable.ic_cylinder_20_lbs);
            ((ImageView)findViewById(R.id.img_gas_25)).setImageResource(R.drawable.ic_cylinder_25_lbs_sel);
            ((ImageView)findViewById(R.id.img_gas_35)).setImageResource(R.drawable.ic_cylinder_35_lbs);
            ((ImageView)findViewById(R.id.img_gas_40)).setImageResource(R.drawable.ic_cylinder_40_lbs);
            ((ImageView)findViewById(R.id.img_gas_60)).setImageResource(R.drawable.ic_cylinder_60_lbs);
            ((ImageView)findViewById(R.id.img_gas_100)).setImageResource(R.drawable.ic_cylinder_100_lbs);
            ((TextView)findViewById(R.id.lbl_sel_gas_price)).setText("Q" + price_25);
            ((TextView)findViewById(R.id.lbl_sel_gas_size)).setText("Cilindro de Gas de 25 lbs");
        }
        // Same as the other sizes, plus the Alto/Bajo choice, which only this size offers.
        if(view.getId()==R.id.lay_35lbs){
            sel_gas_type = "35 LBS";
            sel_price = price_35;

            // The group is shown again after the hide at the top of the method.
            rdgOption.setVisibility(View.VISIBLE);
            // Alto is checked each time 35 lbs is tapped, so an earlier Bajo choice is reset.
            rdAlto.setChecked(true);
            // The value is set directly as well, because setChecked on a button that is already
            // checked fires no change, and option1 was cleared above.
            sel_gas_option1 ="Alto";

            ((ImageView)findViewById(R.id.img_selected_cylinder)).setImageResource(R.drawable.ic_cylinder_35_lbs_sel);
            ((ImageView)findViewById(R.id.img_gas_20)).setImageResource(R.drawable.ic_cylinder_20_lbs);
            ((ImageView)findViewById(R.id.img_gas_25)).setImageResource(R.drawable.ic_cylinder_25_lbs);
            ((ImageView)findViewById(R.id.img_gas_35)).setImageResource(R.drawable.ic_cylinder_35_lbs_sel);
            ((ImageView)findViewById(R.id.img_gas_40)).setImageResource(R.drawable.ic_cylinder_40_lbs);
            ((ImageView)findViewById(R.id.img_gas_60)).setImageResource(R.drawable.ic_cylinder_60_lbs);
            ((ImageView)findViewById(R.id.img_gas_100)).setImageResource(R.drawable.ic_cylinder_100_lbs);
            ((TextView)findViewById(R.id.lbl_sel_gas_price)).setText("Q" + price_35);
            ((TextView)findViewById(R.id.lbl_sel_gas_size)).setText("Cilindro de Gas de 35 lbs");
        }
        // Same steps as the 20 lbs branch, with the 40 lbs values.
        if(view.getId()==R.id.lay_40lbs){
            sel_gas_type = "40 LBS";
            sel_price = price_40;
            ((ImageView)findViewById(R.id.img_selected_cylinder)).setImageResource(R.drawable.ic_cylinder_40_lbs_sel);
            ((ImageView)findViewById(R.id.img_gas_20)).setImageResource(R.drawable.ic_cylinder_20_lbs);
            ((ImageView)findViewById(R.id.img_gas_25)).setImageResource(R.drawable.ic_cylinder_25_lbs);
            ((ImageView)findViewById(R.id.img_gas_35)).setImageResource(R.drawable.ic_cylinder_35_lbs);
            ((ImageView)findViewById(R.id.img_gas_40)).setImageResource(R.drawable.ic_cylinder_40_lbs_sel);
            ((ImageView)findViewById(R.id.img_gas_60)).setImageResource(R.drawable.ic_cylinder_60_lbs);
            ((ImageView)findViewById(R.id.img_gas_100)).setImageResource(R.drawable.ic_cylinder_100_lbs);
            ((TextView)findViewById(R.id.lbl_sel_gas_price)).setText("Q" + price_40);
            ((TextView)findViewById(R.id.lbl_sel_gas_size)).setText("Cilindro de Gas de 40 lbs");
        }
        // Same steps as the 20 lbs branch, with the 60 lbs values.
        if(view.getId()==R.id.lay_60lbs){
            sel_gas_type = "60 LBS";
            sel_price = price_60;
            ((ImageView)findViewById(R.id.img_selected_cylinder)).setImageResource(R.drawable.ic_cylinder_60_lbs_sel);
            ((ImageView)findViewById(R.id.img_gas_20)).setImageResource(R.drawable.ic_cylinder_20_lbs);
            ((ImageView)findViewById(R.id.img_gas_25)).setImageResource(R.drawable.ic_cylinder_25_lbs);
            ((ImageView)findViewById(R.id.img_gas_35)).setImageResource(R.drawable.ic_cylinder_35_lbs);
            ((ImageView)findViewById(R.id.img_gas_40)).setImageResource(R.drawable.ic_cylinder_40_lbs);
            ((ImageView)findViewById(R.id.img_gas_60)).setImageResource(R.drawable.ic_cylinder_60_lbs_sel);
            ((ImageView)findViewById(R.id.img_gas_100)).setImageResource(R.drawable.ic_cylinder_100_lbs);
            ((TextView)findViewById(R.id.lbl_sel_gas_price)).setText("Q" + price_60);
            ((TextView)findViewById(R.id.lbl_sel_gas_size)).setText("Cilindro de Gas de 60 lbs");
        }
        // Same steps as the 20 lbs branch, with the 100 lbs values.
        if(view.getId()==R.id.lay_100lbs){
            sel_gas_type = "100 LBS";
            sel_price = price_100;
            ((ImageView)findViewById(R.id.img_selected_cylinder)).setImageResource(R.drawable.ic_cylinder_100_lbs_sel);
            ((ImageView)findViewById(R.id.img_gas_20)).setImageResource(R.drawable.ic_cylinder_20_lbs);
            ((ImageView)findViewById(R.id.img_gas_25)).setImageResource(R.drawable.ic_cylinder_25_lbs);
            ((ImageView)findViewById(R.id.img_gas_35)).setImageResource(R.drawable.ic_cylinder_35_lbs);
            ((ImageView)findViewById(R.id.img_gas_40)).setImageResource(R.drawable.ic_cylinder_40_lbs);
            ((ImageView)findViewById(R.id.img_gas_60)).setImageResource(R.drawable.ic_cylinder_60_lbs);
            ((ImageView)findViewById(R.id.img_gas_100)).setImageResource(R.drawable.ic_cylinder_100_lbs_sel);
            ((TextView)findViewById(R.id.lbl_sel_gas_price)).setText("Q" + price_100);
            ((TextView)findViewById(R.id.lbl_sel_gas_size)).setText("Cilindro de Gas de 100 lbs");
        }
        // The panel is shown after any branch has filled it, so it never shows stale text for the
        // tapped size.
        findViewById(R.id.lay_cylinder_details).setVisibility(View.VISIBLE);
    }

    /**
     * Only hides the details panel. Size, price and options stay selected, and onPressAdd still
     * uses them.
     */
    public void onCloseClick(View view) {
        findViewById(R.id.lay_cylinder_details).setVisibility(View.GONE);
    }
    public void onSelectGasType(View view) {
        // The brand value is the tapped label's visible text, not its id, so changing that text in
        // the layout changes what goes into the order.
        sel_gas_valuva = ((TextView)view).getText().toString();
        // Of the four brand labels, only the tapped one gets the highlighted background and the
        // other three turn grey.
        if(view.getId()==R.id.lbl_gas_tropigas) {
            findViewById(R.id.lbl_gas_tropigas).setBackgroundResource(R.drawable.button_style_round);
            findViewById(R.id.lbl_gas_digas).setBackgroundResource(R.drawable.button_style_round_grey);
            findViewById(R.id.lbl_gas_valvula).setBackgroundResource(R.drawable.button_style_round_grey);
            findViewById(R.id.lbl_gas_shellane).setBackgroundResource(R.drawable.button_style_round_grey);
        }
        if(view.getId()==R.id.lbl_gas_digas) {
            findViewById(R.id.lbl_gas_tropigas).setBackgroundResource(R.drawable.button_style_round_grey);
            findViewById(R.id.lbl_gas_digas).setBackgroundResource(R.drawable.button_style_round);
            findViewById(R.id.lbl_gas_valvula).setBackgroundResource(R.drawable.button_style_round_grey);
            findViewById(R.id.lbl_gas_shellane).setBackgroundResource(R.drawable.button_style_round_grey);
        }
        if(view.getId()==R.id.lbl_gas_valvula) {
            findViewById(R.id.lbl_gas_tropigas).setBackgroundResource(R.drawable.button_style_round_grey);
            findViewById(R.id.lbl_gas_digas).setBackgroundResource(R.drawable.button_style_round_grey);
            findViewById(R.id.lbl_gas_valvula).setBackgroundResource(R.drawable.button_style_round);
            findViewById(R.id.lbl_gas_shellane).setBackgroundResource(R.drawable.button_style_round_grey);
        }
        if(view.getId()==R.id.lbl_gas_shellane) {
            findViewById(R.id.lbl_gas_tropigas).setBackgroundResource(R.drawable.button_style_round_grey);
            findViewById(R.id.lbl_gas_digas).setBackgroundResource(R.drawable.button_style_round_grey);
            findViewById(R.id.lbl_gas_valvula).setBackgroundResource(R.drawable.button_style_round_grey);
            findViewById(R.id.lbl_gas_shellane).setBackgroundResource(R.drawable.button_style_round);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Prices are fetched on every resume, including the first one after onCreate, so returning
        // to this screen refreshes them.
        loadPrice();
    }

    /**
     * Shows a spinner the user cannot cancel, then sends the price request. Both callbacks dismiss
     * the spinner, and Retrofit on Android runs them on the main thread, so they can update the
     * views directly.
     */
    public void loadPrice(){
        progressHUD = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Cargando...")
                .setCancellable(false)
                .show();
        APIClient.base_url = getString(R.string.server_url);
        // The body is typed Object, so Gson parses it into generic maps and lists. The success
        // path turns it back into JSON text for org.json.
        APIClient.getApiInterface().price("").enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                try {

                    // The spinner is dismissed before any parsing, so it closes even when parsing
                    // throws. Every exception below is shown in an error dialog. If a key is
                    // missing, the prices assigned before it keep their new values and the rest
                    // keep their old ones.
                    progressHUD.dismiss();
                    Gson gson = new Gson();
                    // If the body is null (for example, on a non-2xx status), Gson writes "null",
                    // the JSONObject constructor throws, and the error dialog appears.
                    String json = gson.toJson(response.body());
                    Log.d("REPONSE", json);
                    Log.d("Response:>>", json);
                    JSONObject jsonObject = new JSONObject(json);
                    // Throws if "data" is missing or is not an object. No price is changed in that
                    // case.
                    JSONObject jsonBrandObject = jsonObject.getJSONObject("data");


                    // The format uses the device locale's decimal separator. Under a comma locale,
                    // 125.5 becomes "125,50", and the replace below turns it into "125.50". The
                    // pattern has no grouping, so that comma is the only one.
                    DecimalFormat df2 = new DecimalFormat("#0.00");
                    // getDouble also accepts a numeric string, but it throws on a missing key or
                    // non-numeric text.
                    price_20 = "" + df2.format(jsonBrandObject.getDouble("price_20"));
                    price_20 = price_20.replace(",", ".");
                    price_25 = "" + df2.format(jsonBrandObject.getDouble("price_25"));
                    price_25 = price_25.replace(",", ".");
                    price_35 = "" + df2.format(jsonBrandObject.getDouble("price_35"));
                    price_35 = price_35.replace(",", ".");
                    price_40 = "" + df2.format(jsonBrandObject.getDouble("price_40"));
                    price_40 = price_40.replace(",", ".");
                    price_60 = "" + df2.format(jsonBrandObject.getDouble("price_60"));
                    price_60 = price_60.replace(",", ".");
                    price_100 = "" + df2.format(jsonBrandObject.getDouble("price_100"));
                    price_100 = price_100.replace(",", ".");

                    ((TextView)findViewById(R.id.lbl_gas_20)).setText("Q " + price_20);
                    ((TextView)findViewById(R.id.lbl_gas_25)).setText("Q " + price_25);
                    ((TextView)findViewById(R.id.lbl_gas_35)).setText("Q " + price_35);
                    ((TextView)findViewById(R.id.lbl_gas_40)).setText("Q " + price_40);
                    ((TextView)findViewById(R.id.lbl_gas_60)).setText("Q " + price_60);
                    ((TextView)findViewById(R.id.lbl_gas_100)).setText("Q " + price_100);




                    // price_discount is read only when a stored KEY_CARD value is present.
                    // Otherwise discount is 0, and that value goes to the order line.
                    if (sharedData.getStringData(SharedData.KEY_CARD).isEmpty()){
                        // Without a stored card, no discount is applied, whatever the server
                        // sends.
                        discount = 0;
                    } else {
                        // If price_discount is missing, the exception reaches the catch below
                        // after the prices and labels have already been updated.
                        discount =  jsonBrandObject.getDouble("price_discount");
                    }

                } catch (Exception ex){
                    // The dialog only reports the problem. discount keeps its earlier value.
                    new AlertDialog.Builder(SelectCylinderActivity.this)
                            .setTitle("Error")
                            .setMessage(ex.getMessage())
                            .setPositiveButton("Done", null).show();
                }

            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // On a network failure, every price keeps its previous value, which is "0" if no
                // load has succeeded yet.
                progressHUD.dismiss();
                new AlertDialog.Builder(SelectCylinderActivity.this)
                        .setTitle("Error")
                        .setMessage(t.getMessage())
                        .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).show();
            }
        });
    }

    /**
     * Add handler. Along with the built line, it passes the brand, the discount as text and the
     * price string taken from the last size tap.
     */
    public void onPressAdd(View view) {
        // arrData is a static list, so each press appends another line with no duplicate check.
        // Option2 "Llenado", type "35 LBS" and option1 "Alto" give "Llenado Clindro de gas de 35
        // LBS Alto". A discount of 0 becomes the string "0.0".
        CylinderCartActivity.arrData.add(new ItemOrder(sel_gas_valuva,sel_gas_option2+" Clindro de gas de "+sel_gas_type+" "+sel_gas_option1,""+discount,sel_price));
        // The cart reads the static list that has just been appended to, so the add must come
        // before this start.
        startActivity(new Intent(getApplicationContext(),CylinderCartActivity.class));
        // Finishing this screen removes it from the back stack, so going back from the cart skips
        // it.
        finish();
    }
}
