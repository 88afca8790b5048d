/*
 * Builds one gas-cylinder order line from the user's choices and appends it to OrderActivity's
 * static arrdata list. The choices are valve brand, cylinder size, fill or exchange, and quantity.
 * Radio-group listeners update the fields size, pricetype, valve and alto_bajo. GetPrice loads six
 * per-size prices from the server into prices, ordered to match pricetype 0 to 5. calculateAmt
 * looks up the price for the current pricetype and shows it. It does nothing until that entry
 * exists. The add button turns the current fields into an ItemOrder, opens OrderActivity and
 * finishes this screen.
 */
package com.garmenix.tropigasvip.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.garmenix.tropigasvip.R;
import com.garmenix.tropigasvip.models.ItemOrder;
import com.garmenix.tropigasvip.utility.ServiceHandler;
import com.garmenix.tropigasvip.utility.SharedData;
import com.garmenix.tropigasvip.utility.UtilityCode;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONObject;

public class AddNewOrderActivity extends AppCompatActivity
{
    TextView lblQty;
    Button btnAddOrder;
    RadioButton rdllenado;
    SharedData sharedData;
    ProgressDialog pdialog;
    int success=0;
    String msg="";
    double qty = 0.00,size = 20.00;
    String valve = "TropiGas";
    double amount = 0.0,price = 18.00;
    int pricetype = 0;
    String llenado="";
    ArrayList<String> prices = new ArrayList<>();
    public ArrayList<ItemOrder> arrdata = new ArrayList<>();
    String alto_bajo = "Alto";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        Toolbar toolbarTop = findViewById(R.id.toolbar_top);
        toolbarTop.setTitle("Configura tu pedido");
        setSupportActionBar(toolbarTop);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbarTop.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sharedData = new SharedData(getApplicationContext());
        lblQty = findViewById(R.id.lblQty);
        btnAddOrder = findViewById(R.id.btnAddOrder);
        rdllenado = findViewById(R.id.rdllenado);
        // Starts from the price_val cached by an earlier GetPrice, or 0 if none was stored;
        // GetPrice overwrites both the field and the cache.
        price = Double.valueOf(sharedData.getPrefs().getString(SharedData.KEY_PRICE,"0"));

        btnAddOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String type;
                // Only 35 lb cylinders carry the Alto/Bajo choice. For example, size 35 with Bajo
                // and fill checked gives "35.0 LBS Bajo LLENADO", and size 20 with exchange gives
                // "20.0 LBS  INTERCAMBIO".
                if(size == 35)
                    type = size +" LBS "+ alto_bajo;
                else
                    type = size +" LBS ";

                if(rdllenado.isChecked())
                    type = type + " LLENADO";
                else
                    type = type + " INTERCAMBIO";

                // Quantity and amount are stored as the text of the doubles, such as "2.0" and
                // "18.0".
                OrderActivity.arrdata.add(new ItemOrder(valve,type,""+qty,""+amount));
                Intent intent =new Intent(getApplicationContext(),OrderActivity.class);
                startActivity(intent);
                // Finishing keeps this configuration screen off the back stack behind
                // OrderActivity.
                finish();
            }
        });

        RadioGroup rdgHighLow = findViewById(R.id.rdgHighLow);
        // The high/low group stays hidden unless the 35 lb option is chosen; each size change
        // hides it again before the switch can reshow it.
        rdgHighLow.setVisibility(View.GONE);

        RadioGroup rdgQty = findViewById(R.id.rdgQty);
        rdgQty.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                rdgHighLow.setVisibility(View.GONE);
                // pricetype is the index into prices, so these cases must stay in the order
                // GetPrice adds price_20 through price_100. An id not listed leaves size and
                // pricetype unchanged.
                switch (checkedId){
                    case R.id.rd20:
                        size = 20.00;
                        pricetype = 0;
                        break;
                    case R.id.rd25:
                        size = 25.00;
                        pricetype = 1;
                        break;
                    case R.id.rd35:
                        size = 35.00;
                        pricetype = 2;
                        rdgHighLow.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rd40:
                        size = 40.00;
                        pricetype = 3;
                        break;
                    case R.id.rd60:
                        size = 60.00;
                        pricetype = 4;
                        break;
                    case R.id.rd100:
                        size = 100.00;
                        pricetype = 5;
                        break;
                }

                calculateAmt();
            }
        });

        RadioGroup rdgValve = findViewById(R.id.rdgValve);
        rdgValve.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // An id not listed keeps the previous valve, which starts as "TropiGas".
                switch (id){
                    case R.id.rdDigas:
                        valve = "Digas";
                        break;
                    case R.id.rdShellane:
                        valve = "Shellane";
                        break;
                    case R.id.rdTropigas:
                        valve = "TropiGas";
                        break;
                    case R.id.rdllave:
                        valve = "Válvula de Llave";
                        break;
                }
            }
        });

        rdgHighLow.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i)
                {
                    case R.id.rd1Alto:
                        alto_bajo = "Alto";
                        break;
                    case R.id.rdBajo:
                        alto_bajo = "Bajo";
                        break;
                }
            }
        });

        // Until this task fills prices, every calculateAmt call returns early and no amount is
        // shown.
        new GetPrice().execute();
    }

    public void onPressAdd(View view) {
        qty += 1.0;
        lblQty.setText(""+qty);
        calculateAmt();
    }

    public void onPressMinus(View view) {
        // The button only lowers qty while it is above 1, so 2 becomes 1, 1 stays 1, and 0 stays
        // 0.
        if(qty>1)
            qty-=1.0;
        lblQty.setText(""+qty);
        calculateAmt();
    }

    private void calculateAmt()
    {
        // Prices are unavailable until they have been loaded from the server.
        if (pricetype >= prices.size())
            return;
        // The stored price text is parsed back to a double. For example, pricetype 2 reads the
        // price_35 entry, and 18.0 is shown as "Q " followed by UtilityCode.fromatDouble(18.0).
        amount = Double.parseDouble(prices.get(pricetype));
        TextView lblAmount = findViewById(R.id.lblTotalAmount);
        lblAmount.setText("Q "+ UtilityCode.fromatDouble(amount));
    }

    class GetPrice extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog = new ProgressDialog(AddNewOrderActivity.this);
            pdialog.setCancelable(false);
            pdialog.setMessage("Cargando....");
            pdialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0)
        {
            try
            {
                ServiceHandler sh = new ServiceHandler();
                // The form has a single "id" field.
                FormBody formBody = new FormBody.Builder().add("id", "").build();
                Log.d("URL:>>", "https://lpgorders.example/admin/apis/v1/price");
                String jsonStr = sh.makeServiceCall("https://lpgorders.example/admin/apis/v1/price", ServiceHandler.POST, formBody);
                Log.d("Response:>>", jsonStr);
                JSONObject jObj = new JSONObject(jsonStr);

                success = jObj.getInt("success");
                if (success == 1)
                {
                    JSONObject object = jObj.getJSONObject("data");
                    price = object.getDouble("price_val");
                    // The list is cleared and refilled in pricetype order. A missing key throws
                    // partway through and jumps to the catch, leaving only the entries added so
                    // far; calculateAmt's size check then skips the later sizes.
                    prices.clear();
                    prices.add(""+object.getDouble("price_20"));
                    prices.add(""+object.getDouble("price_25"));
                    prices.add(""+object.getDouble("price_35"));
                    prices.add(""+object.getDouble("price_40"));
                    prices.add(""+object.getDouble("price_60"));
                    prices.add(""+object.getDouble("price_100"));
                    // price_val is saved as text so the next onCreate can read it back with
                    // Double.valueOf.
                    sharedData.addStringSharedPrefs(SharedData.KEY_PRICE, ""+price);

                    String card = sharedData.getStringData(SharedData.KEY_CARD);
                    if (card.isEmpty())
                        qty = 0;
                    else
                        qty = object.getDouble("price_discount");
                }
                else
                    msg = jObj.getString("message");
            }
            catch (Exception ex)
            {
                success = 0;
                // The "Ex. " prefix marks the alert text as an exception message rather than the
                // server's own "message".
                msg = "Ex. "+ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            pdialog.dismiss();
            // A failure shows msg, yet calculateAmt still runs, so any prices already loaded stay
            // usable.
            if (success != 1)
                UtilityCode.alert(AddNewOrderActivity.this, "", msg);
            // Recomputing after the load shows the amount for whatever size was selected before
            // the prices arrived.
            calculateAmt();
        }
    }

    // A screen destroyed while prices load closes its dialog with its window.
    @Override
    protected void onDestroy() {
        if (pdialog != null)
            pdialog.dismiss();
        super.onDestroy();
    }

}
