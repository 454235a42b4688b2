/*
 * Shows one group's five summary figures as a two-row table: the first row holds each entry's name
 * and the second row its value. Entries map by index: 0 to sor_percent, 1 to soch_percent, 2 to
 * fo_percent, 3 to summa and 4 to ocenka.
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
import solvavio.edus.parents.classes.Mark;

public class KriterialMarkAdapter extends RecyclerView.Adapter<KriterialMarkAdapter.MyViewHolder> {

    //Variables
    private Context context;
    private List<Mark> informationList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView sor_percent, soch_percent, fo_percent, summa, ocenka;

        public MyViewHolder(View view) {
            super(view);

            fo_percent=view.findViewById(R.id.fo_percent);
            sor_percent=view.findViewById(R.id.sor_percent);
            soch_percent=view.findViewById(R.id.soch_percent);
            summa=view.findViewById(R.id.summa);
            ocenka=view.findViewById(R.id.ocenka);
        }
    }

    public KriterialMarkAdapter(List<Mark> informationList, Context context) {
        //Constructor
        this.context = context;
        this.informationList = informationList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //View Inflate
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_kriterial_into_mark, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        //First row shows names, second row shows values
        if(position==0){
            // Needs at least five entries, or binding throws IndexOutOfBoundsException. Entries
            // past index 4 are never shown.
            holder.sor_percent.setText(informationList.get(0).getName());
            holder.soch_percent.setText(informationList.get(1).getName());
            holder.fo_percent.setText(informationList.get(2).getName());
            holder.summa.setText(informationList.get(3).getName());
            holder.ocenka.setText(informationList.get(4).getName());
        }else{
            holder.sor_percent.setText(informationList.get(0).getValue());
            holder.soch_percent.setText(informationList.get(1).getValue());
            holder.fo_percent.setText(informationList.get(2).getValue());
            holder.summa.setText(informationList.get(3).getValue());
            holder.ocenka.setText(informationList.get(4).getValue());
        }
    }

    @Override
    public int getItemCount() {
        // The row count does not depend on the list size, so an empty or short list still produces
        // two rows, and binding either of them throws.
        return 2;
    }
}
