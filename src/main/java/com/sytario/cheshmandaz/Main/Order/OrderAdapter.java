/*
 * Lists orders in a RecyclerView, one read-only row per order showing the book title, the count,
 * the price and the discounted price. Rows are inflated from the lele_basket layout, and the view
 * holder looks up their views once. The adapter keeps the list it is given by reference, and
 * setItems swaps it and redraws every row.
 */
package com.sytario.cheshmandaz.Main.Order;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytario.cheshmandaz.App;
import com.sytario.cheshmandaz.Main.database.model.Book;
import com.sytario.cheshmandaz.Main.database.model.Order;
import com.sytario.cheshmandaz.R;
import com.sytario.cheshmandaz.sai.AppUtils;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {

    protected List<Order> items;
    protected Context context;

    public OrderAdapter(List<Order> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setItems(List<Order> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The list must not be null, or RecyclerView fails when it asks for the count.
        return items.size();
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves it to RecyclerView to add the row to the parent.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lele_basket, parent, false);
        return new OrderViewHolder(v);
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        Order order = items.get(position);
        Book book = order.getBook();
        holder.titleView.setText(book.getName());
        holder.countView.setText(String.valueOf(order.getCount()));
        // Each price is formatted by AppUtils.formatPrice and followed by the R.string.toman text.
        holder.priceView.setText(AppUtils.formatPrice(book.getPriceValue()) + context.getString(R.string.toman));
        holder.discountView.setText(AppUtils.formatPrice(book.getDiscountPriceValue()) + context.getString(R.string.toman));

        // Both branches set the strike-through flag because holders are recycled, and a row reused
        // from a discounted book would otherwise stay struck. For example, price 50000 and
        // discount price 40000 shows 50000 struck through and 40000 in the discount block, while
        // equal prices hide that block.
        if (book.getDiscountPriceValue() == book.getPriceValue()) {
            holder.discountLayout.setVisibility(View.GONE);
            holder.priceView.setPaintFlags(holder.priceView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.discountLayout.setVisibility(View.VISIBLE);
            holder.priceView.setPaintFlags(holder.priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView countView;
        final TextView priceView;
        final TextView discountView;
        final LinearLayout discountLayout;

        public OrderViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.lb_tv_title_basket);
            countView = (TextView) view.findViewById(R.id.lb_tv_count_basket);
            priceView = (TextView) view.findViewById(R.id.lb_tv_price_basket);
            discountView = (TextView) view.findViewById(R.id.lb_tv_discount_basket);
            discountLayout = (LinearLayout) view.findViewById(R.id.lb_ll_discount);
            // The plus and minus buttons of the shared row layout are hidden, so the count here
            // can't be changed.
            view.findViewById(R.id.lb_btn_plus).setVisibility(View.GONE);
            view.findViewById(R.id.lb_btn_minus).setVisibility(View.GONE);
            // The font is applied to every text view inside the row.
            AppUtils.applyTypeface(App.vazirFont, (ViewGroup) view);
        }
    }
}
