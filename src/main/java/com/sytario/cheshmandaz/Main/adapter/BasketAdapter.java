/*
 * Feeds a ListView with one row per basket Order, showing the ordered book's name, subject, list
 * price and ordered count in the shared App.vazirFont typeface. getView reuses a recycled row when
 * the list hands one in, and otherwise inflates R.layout.lele_basket; it then fills the row from
 * items at the given position. When the book's discount price differs from its list price, the
 * discount row is shown and the list price is struck through. setItems swaps the backing list and
 * asks the list to redraw.
 */
package com.sytario.cheshmandaz.Main.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytario.cheshmandaz.App;
import com.sytario.cheshmandaz.Main.BasketActivity;
import com.sytario.cheshmandaz.Main.database.model.Order;
import com.sytario.cheshmandaz.R;
import com.sytario.cheshmandaz.sai.AppUtils;

import java.util.List;

public class BasketAdapter extends BaseAdapter {
    /**
     * Backing list read by every adapter method; it must be non-null, because getCount calls
     * size() on it directly.
     */
    List<Order> items;
    private Context context;

    public BasketAdapter(Context context, List<Order> items, BasketActivity activity) {
        this.items = items;
        this.context = context;
    }

    /**
     * Stores the given list reference rather than a copy, so later changes to that list show up on
     * the next redraw.
     */
    public void setItems(List<Order> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id changes when the list is replaced or reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rows are recycled, so everything set below must be set on every call, including flags
        // that need clearing.
        if (view == null) {
            view = mInflater.inflate(R.layout.lele_basket, null);
        }

        context.getResources().getDimensionPixelSize(R.dimen.image_thumbnail);

        TextView titleView = (TextView) view.findViewById(R.id.lb_tv_title_basket);
        TextView subjectView = (TextView) view.findViewById(R.id.lb_tv_subject_basket);

        TextView priceLabel = (TextView) view.findViewById(R.id.lb_tv_title_price_basket);
        TextView priceView = (TextView) view.findViewById(R.id.lb_tv_price_basket);
        LinearLayout discountLayout = (LinearLayout) view.findViewById(R.id.lb_ll_discount);
        TextView discountView = (TextView) view.findViewById(R.id.lb_tv_discount_basket);
        TextView countView = (TextView) view.findViewById(R.id.lb_tv_count_basket);
        TextView countTitleView = (TextView) view.findViewById(R.id.lb_tv_title_count_basket);
        ImageView imageView = (ImageView) view.findViewById(R.id.lb_img_basket);

        Button plusButton = (Button) view.findViewById(R.id.lb_btn_plus);
        Button minusButton = (Button) view.findViewById(R.id.lb_btn_minus);

        titleView.setTypeface(App.vazirFont);
        subjectView.setTypeface(App.vazirFont);
        priceLabel.setTypeface(App.vazirFont);
        priceView.setTypeface(App.vazirFont);
        countView.setTypeface(App.vazirFont);
        countTitleView.setTypeface(App.vazirFont);
        titleView.setText(items.get(position).getBook().getName());
        subjectView.setText(items.get(position).getBook().getSubject());
        priceView.setText(AppUtils.formatNumberString(items.get(position).getBook().getPriceValue() + "") + " تومان");
        countView.setText(items.get(position).getCount() + "");

        int discountValue = items.get(position).getBook().getDiscountPriceValue();
        int priceValue = items.get(position).getBook().getPriceValue();

        // Example: a list price of 50000 and a discount price of 40000 differ, so the discount row
        // is visible, the 50000 is struck through and discountView shows 40000 with the unit
        // label. Equal prices hide the discount row. Clearing the strike-through flag matters here
        // because a recycled row may still carry it from a discounted book.
        if (discountValue == priceValue) {
            discountLayout.setVisibility(View.GONE);
            priceView.setPaintFlags(priceView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            discountView.setText(AppUtils.formatNumberString(items.get(position).getBook().getPriceValue() + "") + " تومان");
        }else{
            discountLayout.setVisibility(View.VISIBLE);
            priceView.setPaintFlags(priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            discountView.setText(AppUtils.formatNumberString(discountValue + "") + " تومان");
        }

        return view;
    }


}
