/*
 * Lists a group's So entries, one row each, showing the name, maximum, mark and percent exactly as
 * each entry supplies them.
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
import solvavio.edus.parents.classes.So;

public class KriterialSorAdapter extends RecyclerView.Adapter<KriterialSorAdapter.MyViewHolder> {

    //Variables
    private Context context;
    /**
     * Held by reference from the parent card's group, and the row count follows its size.
     */
    private List<So> informationList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView sor_name, sor_max, sor_mark, sor_percent;

        public MyViewHolder(View view) {
            super(view);

            sor_name=view.findViewById(R.id.sor_name);
            sor_max=view.findViewById(R.id.sor_max);
            sor_mark=view.findViewById(R.id.sor_mark);
            sor_percent=view.findViewById(R.id.sor_percent);
        }
    }

    public KriterialSorAdapter(List<So> informationList, Context context) {
        //Constructor
        this.context = context;
        this.informationList = informationList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //View Inflate
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_kriterial_into_sor, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        //Catching Up Data From Current Position
        So information = informationList.get(position);
        //View Setting Data
        holder.sor_name.setText(information.getName());
        // All four fields are set on every bind, so a recycled row keeps nothing from its previous
        // entry.
        holder.sor_max.setText(information.getMax());
        holder.sor_mark.setText(information.getMark());
        holder.sor_percent.setText(information.getPercent());

    }

    @Override
    public int getItemCount() {
        // An empty list gives no rows, so the inner list shows nothing.
        return informationList.size();
    }
}
