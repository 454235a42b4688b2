/*
 * Shows a list of Schedule entries with one row per entry. Each row shows the day name and holds
 * its own nested RecyclerView of that entry's getPredmets items. onBindViewHolder builds a new
 * single-column layout manager and a new AdapterScheduleInto on every bind, so a recycled row
 * never keeps the lessons of the entry it showed before.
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
import solvavio.edus.parents.classes.Schedule;

public class AdapterSchedule extends RecyclerView.Adapter<AdapterSchedule.MyViewHolder> {

    private Context context;
    /**
     * Held by reference. getItemCount and onBindViewHolder read it directly, so changes to the
     * caller's list appear only after this adapter is notified of them.
     */
    private List<Schedule> informationList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView day_name;
        private Parcelable recyclerViewState;
        private RecyclerView.LayoutManager layoutManager;
        public RecyclerView into_schedule_rv;
        public AdapterScheduleInto adapter;

        public MyViewHolder(View view) {
            super(view);
            day_name = view.findViewById(R.id.day_name);
            into_schedule_rv = view.findViewById(R.id.into_schedule_rv);
        }
    }


    public AdapterSchedule(List<Schedule> informationList, Context context) {
        this.context = context;
        this.informationList = informationList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_schedule, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Schedule information = informationList.get(position);

        holder.day_name.setText(information.getDay_name());


        // The nested list's size does not follow its adapter's contents, so changes inside it need
        // no relayout of the list itself.
        holder.into_schedule_rv.setHasFixedSize(true);
        // A span count of 1 makes the grid a single vertical column, with one lesson per line.
        holder.layoutManager = new GridLayoutManager(context, 1);
        holder.layoutManager.onSaveInstanceState();

        holder.into_schedule_rv.setLayoutManager(holder.layoutManager);
        holder.into_schedule_rv.setItemAnimator(new DefaultItemAnimator());

        // Saves the state of the manager installed above and restores it onto that same manager
        // before the inner adapter is attached.
        holder.recyclerViewState =
                holder.into_schedule_rv.getLayoutManager().onSaveInstanceState();
        holder.into_schedule_rv.getLayoutManager().onRestoreInstanceState(holder.recyclerViewState);

        // The new inner adapter replaces whatever adapter the recycled row held.
        holder.adapter = new AdapterScheduleInto(information.getPredmets(), context);
        holder.into_schedule_rv.setAdapter(holder.adapter);

    }

    @Override
    public int getItemCount() {
        return informationList.size();
    }
}
