/*
 * Builds the home screen's tab bar from titles and swaps the container to the fragment class at
 * the selected tab's position. The two lists are matched by index, so they must keep the same
 * length and order: tab i shows fragments.get(i) under titles[i].
 */
package com.garmenix.tropigasvip;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.garmenix.tropigasvip.fragments.ConsejosFragment;
import com.garmenix.tropigasvip.fragments.ContactFragment;
import com.garmenix.tropigasvip.fragments.MyAccountFragment;
import com.garmenix.tropigasvip.fragments.PedidoFragment;
import com.garmenix.tropigasvip.fragments.PlantasFragment;
import com.garmenix.tropigasvip.fragments.PromotionsFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;
import java.util.List;

/**
 * Home screen: one tab a fragment, made anew each time its tab is selected. Adding the first tab
 * selects it, which shows its fragment.
 */
public class MainTabActivity extends AppCompatActivity {

    /**
     * These are classes, not instances; the fragment manager creates the instance on each replace,
     * so no fragment state survives a tab switch.
     */
    final List<Class<? extends Fragment>> fragments = Arrays.asList(PedidoFragment.class, PlantasFragment.class,
            PromotionsFragment.class, ConsejosFragment.class, ContactFragment.class, MyAccountFragment.class);
    final String[] titles = {"Pedido", "Puntos de Venta", "Promociones", "Consejos", "Contacto", "Mi Cuenta"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The null is the new fragment's arguments Bundle. Reselecting the current tab
                // does nothing, because onTabReselected is empty.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, fragments.get(tab.getPosition()), null)
                        .commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The listener is registered before the tabs are added, so the automatic selection of the
        // first tab reaches it and PedidoFragment is shown.
        for (String title : titles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
    }
}
