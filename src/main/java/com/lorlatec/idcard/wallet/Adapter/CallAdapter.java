/*
 * Adapts the category list to a RecyclerView, binding each CategoryRowModel's image key and name
 * to an item_tile tile. The list is held, not copied, so the owner changes it and then notifies
 * the adapter. Clicks are passed on by position through ItemClick, which is wired once per holder.
 */
package com.lorlatec.idcard.wallet.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatec.idcard.wallet.Activity.MainActivity;
import com.lorlatec.idcard.wallet.Model.CategoryRowModel;
import com.lorlatec.idcard.wallet.R;
import com.lorlatec.idcard.wallet.listner.ItemClick;

import java.util.ArrayList;

/**
 * The category grid: a tile a category, its picture and its name.
 */
public class CallAdapter extends RecyclerView.Adapter<CallAdapter.TileHolder> {

    private final Context context;
    private final ArrayList<CategoryRowModel> list;
    private final ItemClick itemClick;

    public CallAdapter(Context context, ArrayList<CategoryRowModel> list, ItemClick itemClick) {
        this.context = context;
        this.list = list;
        this.itemClick = itemClick;
    }

    @NonNull
    @Override
    public TileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TileHolder(LayoutInflater.from(context).inflate(R.layout.item_tile, parent, false), itemClick);
    }

    @Override
    public void onBindViewHolder(@NonNull TileHolder holder, int position) {
        CategoryRowModel category = list.get(position);
        // The stored image value is a key, which MainActivity.getEntryUIChooseImageByKey maps to
        // the resource that is shown.
        holder.image.setImageResource(MainActivity.getEntryUIChooseImageByKey(category.getImage()));
        holder.name.setText(category.getName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /** A tile of item_tile; CardListAdapter uses it too. */
    public static class TileHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        TileHolder(View itemView, ItemClick itemClick) {
            super(itemView);
            image = itemView.findViewById(R.id.img_tile);
            name = itemView.findViewById(R.id.txt_tile);
            // The position is read at click time rather than bind time, so it stays right after
            // rows move. It can be RecyclerView.NO_POSITION while a data change is still pending,
            // and the listener receives that value as it is.
            itemView.setOnClickListener(v -> itemClick.onClick(getAdapterPosition()));
        }
    }
}
