/*
 * Extends the order list so that tapping a row hands that row's position to an OrderItemListener.
 * setOrders only forwards to setItems.
 */
package com.sytario.cheshmandaz.Main.Order;

import android.content.Context;
import android.view.View;

import com.sytario.cheshmandaz.Main.database.model.Order;

import java.util.List;

public class OrderAdapter2 extends OrderAdapter {

    private OrderItemListener listener;

    public OrderAdapter2(List<Order> items, Context context, OrderItemListener listener) {
        super(items, context);
        this.listener = listener;
    }

    public void setOrders(List<Order> orders) {
        setItems(orders);
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // The position is captured at bind time, and each bind replaces the row's old click
        // listener. The listener passed to the constructor must not be null.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openInvoiceEdit(position);
            }
        });
    }

    public interface OrderItemListener {
        void openInvoiceEdit(int position);
    }
}
