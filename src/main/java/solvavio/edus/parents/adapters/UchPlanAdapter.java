/*
 * Shows a lesson plan in a RecyclerView, one item_uch_plan row per UchPlan entry with its sagat,
 * tema and homework text. The constructor keeps the caller's list by reference and getItemCount
 * reports its size. onBindViewHolder copies the three values of the entry at the given position
 * into the recycled holder's views.
 */
package solvavio.edus.parents.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import solvavio.edus.parents.R;
import solvavio.edus.parents.classes.UchPlan;

public class UchPlanAdapter extends RecyclerView.Adapter<UchPlanAdapter.MyViewHolder> {

    private List<UchPlan> informationList;
    private Context context;

    /**
     * The three views are looked up once per inflated row; dz receives the value from getHomework.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView sagat, tema, dz;

        public MyViewHolder(View view) {
            super(view);
            sagat = view.findViewById(R.id.sagat);
            tema = view.findViewById(R.id.tema);
            dz = view.findViewById(R.id.dz);
        }
    }


    public UchPlanAdapter(List<UchPlan> informationList, Context context){
        this.context = context;
        this.informationList = informationList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_uch_plan, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Holders are recycled, so all three views are overwritten on every bind and no text from
        // an earlier entry remains.
        UchPlan information = informationList.get(position);
        holder.sagat.setText(information.getSagat());
        holder.tema.setText(information.getTema());
        holder.dz.setText(information.getHomework());
    }

    @Override
    public int getItemCount() {
        return informationList.size();
    }
}
