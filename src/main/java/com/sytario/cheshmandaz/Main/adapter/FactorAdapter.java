/*
 * Feeds a RecyclerView with one row per Invoice, showing an order label built from the invoice's
 * factor number, its status text and its date. onCreateViewHolder inflates
 * R.layout.lele_factor_linear, and the holder applies App.vazirFont to that layout once.
 * onBindViewHolder then fills the holder from items and colors the status by its numeric code. Row
 * taps go to the OnFactorClickListener given at construction, and setItems swaps the list and
 * redraws everything.
 */
package com.sytario.cheshmandaz.Main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytario.cheshmandaz.App;
import com.sytario.cheshmandaz.R;
import com.sytario.cheshmandaz.Main.database.model.Invoice;
import com.sytario.cheshmandaz.sai.AppUtils;

import java.util.List;

public class FactorAdapter extends RecyclerView.Adapter<FactorAdapter.FactorViewHolder> {

    private List<Invoice> items;
    private Context appContext;
    OnFactorClickListener listener;
    public FactorAdapter(List<Invoice> items, Context context, OnFactorClickListener listener) {
        this.items = items;
        appContext = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(final FactorViewHolder holder, final int position) {
        Invoice o = this.items.get(position);
        // The holder keeps a reference to the invoice it currently shows, and each bind replaces
        // it.
        holder.factor = o;
        if (o instanceof Invoice) {

            Invoice factor = holder.factor;
            holder.nameView.setText("سفارش "+factor.getFactor());
            holder.stateView.setText(factor.getStatusText());
            holder.dateView.setText(factor.getDate());


            // Codes 0 and 1 use text_nothing, 2 and 3 use text_accept, and -1 and -2 use
            // text_reject. Any other code leaves the view's current color unchanged.
            switch (factor.getStatus()) {
                case 0:
                    holder.stateView.setTextColor(appContext.getResources().getColor(R.color.text_nothing));
                    break;
                case 1:
                    holder.stateView.setTextColor(appContext.getResources().getColor(R.color.text_nothing));
                    break;
                case 2:
                    holder.stateView.setTextColor(appContext.getResources().getColor(R.color.text_accept));
                    break;
                case 3:
                    holder.stateView.setTextColor(appContext.getResources().getColor(R.color.text_accept));
                    break;
                case -1:
                    holder.stateView.setTextColor(appContext.getResources().getColor(R.color.text_reject));
                    break;
                case -2:
                    holder.stateView.setTextColor(appContext.getResources().getColor(R.color.text_reject));
                    break;
            }

            // The listener gets only the position captured at bind time, not the invoice; mapping
            // it back to an invoice is left to the listener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });

        }
    }

    @Override
    public FactorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.lele_factor_linear, parent, false);

        return new FactorViewHolder(v);
    }



    public class FactorViewHolder extends RecyclerView.ViewHolder {
        public Invoice factor;
        public final TextView nameView;
        public final TextView stateView;
        public final TextView dateView;
        public final View itemView;


        /**
         * Views are looked up once per holder, and applyTypeface receives the font and the row's
         * R.id.mll container here, so binding does no font work.
         */
        public FactorViewHolder(View view) {
            super(view);
            this.itemView = view;
            nameView = (TextView) view.findViewById(R.id.lf_name);
            stateView = (TextView) view.findViewById(R.id.lf_state);
            dateView = (TextView) view.findViewById(R.id.lf_date);

            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.mll);
            AppUtils.applyTypeface(App.vazirFont, linearLayout);

        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    public interface OnFactorClickListener {
        void onItemClick(int position);
    }

    /**
     * Replaces the list reference and rebinds all rows; there are no per-item change
     * notifications.
     */
    public void setItems(List<Invoice> items) {
        this.items= items;
        notifyDataSetChanged();
    }


}
