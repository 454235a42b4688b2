/*
 * Shows a list of Reads groups, each row showing the group's name in the date view and a nested
 * RecyclerView of that group's history entries. The constructor keeps the caller's list by
 * reference. Every bind builds a fresh one-column GridLayoutManager and a new HistoryAdapter over
 * the group's history list, so a recycled row shows only the current group's entries.
 */
package solvavio.edus.parents.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import solvavio.edus.parents.R;
import solvavio.edus.parents.classes.Reads;

public class ReadsAdapter extends RecyclerView.Adapter<ReadsAdapter.MyViewHolder> {

    private List<Reads> informationList;
    private Context context;

    /**
     * Besides the two views, the holder keeps the nested list's adapter, layout manager and saved
     * layout state, and onBindViewHolder replaces all three on each bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView date;
        HistoryAdapter adapter;
        public RecyclerView list;
        RecyclerView.LayoutManager layoutManager;
        Parcelable recyclerViewState;

        public MyViewHolder(View view) {
            super(view);
            date = view.findViewById(R.id.date);
            list = view.findViewById(R.id.list);
        }
    }


    public ReadsAdapter(List<Reads> informationList, Context context){
        this.context = context;
        this.informationList = informationList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tracking, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Reads information = informationList.get(position);
        holder.date.setText(information.getName());
        // A GridLayoutManager with span count 1 lays the nested items out as a single vertical
        // column.
        holder.layoutManager = new GridLayoutManager(context, 1);

        holder.layoutManager.onSaveInstanceState();
        holder.list.setLayoutManager(holder.layoutManager);
        holder.list.setItemAnimator(new DefaultItemAnimator());
        // The layout state is captured and restored on the manager attached just above, before the
        // nested adapter is set.
        holder.recyclerViewState = holder.list.getLayoutManager().onSaveInstanceState();
        holder.list.getLayoutManager().onRestoreInstanceState(holder.recyclerViewState);
        // The nested adapter shares this adapter's context and receives the history list of the
        // group at this position.
        holder.adapter = new HistoryAdapter(information.getHistoryList(), context);
        holder.list.setAdapter(holder.adapter);

    }

    @Override
    public int getItemCount() {
        return informationList.size();
    }
}
