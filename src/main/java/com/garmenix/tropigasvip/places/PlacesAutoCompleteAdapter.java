/*
 * Backs a RecyclerView of place suggestions. Filter runs performFiltering off the main thread, so
 * the Places lookup can be called directly there. publishResults then replaces results on the main
 * thread and redraws the list. Rows read results by position, and a tap reports the place at the
 * holder's current position to the listener set through setClickListener.
 */
package com.garmenix.tropigasvip.places;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garmenix.tropigasvip.R;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Search results for PlacePicker. Filtering asks the Places client for places matching the typed
 * text; tapping a row hands that place to the click listener.
 */
public class PlacesAutoCompleteAdapter extends RecyclerView.Adapter<PlacesAutoCompleteAdapter.PlaceViewHolder> implements Filterable {

    public interface ClickListener {
        void click(Place place);
    }

    /**
     * Created once per adapter from the given context.
     */
    private final PlacesClient placesClient;
    /**
     * Read and replaced only on the main thread, by binding and by publishResults.
     */
    private ArrayList<Place> results = new ArrayList<>();
    private ClickListener clickListener;

    public PlacesAutoCompleteAdapter(Context context) {
        placesClient = Places.createClient(context);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint leaves values null and count 0, which publishResults turns
                // into an empty list.
                if (constraint != null) {
                    try {
                        List<Place> places = placesClient.findPlaces(constraint.toString());
                        filterResults.values = places;
                        filterResults.count = places.size();
                    } catch (IOException e) {
                        Log.e("PlacesAutoComplete", "" + e.getMessage());
                    }
                }
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                // A fresh list on each publish, so the previous results are dropped rather than
                // changed in place.
                results = new ArrayList<>();
                if (filterResults.values != null) {
                    results.addAll((List<Place>) filterResults.values);
                }
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public PlaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlaceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_place, parent, false));
    }

    @Override
    public void onBindViewHolder(final PlaceViewHolder holder, int position) {
        holder.lblPlaceName.setText(results.get(position).getName());
        holder.lblPlaceAddress.setText(results.get(position).getAddress());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (clickListener != null) {
                    // The holder's adapter position is read at tap time rather than the bound
                    // position, which is stale once results has been replaced.
                    clickListener.click(results.get(holder.getAdapterPosition()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    static class PlaceViewHolder extends RecyclerView.ViewHolder {
        TextView lblPlaceName, lblPlaceAddress;

        PlaceViewHolder(View itemView) {
            super(itemView);
            lblPlaceName = itemView.findViewById(R.id.lblPlaceName);
            lblPlaceAddress = itemView.findViewById(R.id.lblPlaceAddress);
        }
    }
}
