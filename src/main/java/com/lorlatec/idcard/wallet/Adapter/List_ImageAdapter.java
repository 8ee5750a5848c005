/*
 * Supplies a BaseAdapter over entries that map an id to a drawable, producing one padded ImageView
 * per row.
 */
package com.lorlatec.idcard.wallet.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Map;

/**
 * The add panel's image spinner: one row a picture, the entry's value being its drawable id.
 */
public class List_ImageAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<Map.Entry<Integer, Integer>> list;

    public List_ImageAdapter(Context context, ArrayList<Map.Entry<Integer, Integer>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the entry's key, so a selection listener's id argument carries that key
        // rather than the position.
        return list.get(position).getKey();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled ImageView is reused. Anything else, such as null on the first draw, gets a
        // new view.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // Converts 8 density-independent pixels to pixels; at a density of 2.0 the padding is 16
        // px.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setAdjustViewBounds(true);
        imageView.setImageResource(list.get(position).getValue());
        return imageView;
    }
}
