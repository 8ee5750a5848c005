/*
 * Binds a category's cards to the same item_tile tiles as CallAdapter, reusing its TileHolder, so
 * both screens look alike and report clicks by position. The list is shared with CardListActivity,
 * which refills it and calls notifyDataSetChanged.
 */
package com.lorlatec.idcard.wallet.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatec.idcard.wallet.Activity.CardActivity;
import com.lorlatec.idcard.wallet.Model.Cardgetset;
import com.lorlatec.idcard.wallet.R;
import com.lorlatec.idcard.wallet.listner.ItemClick;

import java.util.List;

/**
 * The cards of one category: each its name and its front picture, else its back one.
 */
public class CardListAdapter extends RecyclerView.Adapter<CallAdapter.TileHolder> {

    private final Context context;
    private final List<Cardgetset> list;
    private final ItemClick itemClick;

    public CardListAdapter(Context context, List<Cardgetset> list, ItemClick itemClick) {
        this.context = context;
        this.list = list;
        this.itemClick = itemClick;
    }

    @NonNull
    @Override
    public CallAdapter.TileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CallAdapter.TileHolder(LayoutInflater.from(context).inflate(R.layout.item_tile, parent, false), itemClick);
    }

    @Override
    public void onBindViewHolder(@NonNull CallAdapter.TileHolder holder, int position) {
        Cardgetset card = list.get(position);
        // The front picture wins when present. A card with neither picture gets null, which also
        // clears any bitmap left on a recycled holder.
        byte[] picture = card.getImage_front() != null ? card.getImage_front() : card.getImage_back();
        // CardActivity.getImage turns the stored bytes into the bitmap that is set here.
        holder.image.setImageBitmap(picture != null ? CardActivity.getImage(picture) : null);
        holder.name.setText(card.getName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
