/*
 * Lists history records, each shown as a direction label and a time. The label is picked from two
 * string resources according to the record's getComing flag.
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
import solvavio.edus.parents.classes.History;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyViewHolder> {

    //Variables
    private Context context;
    /**
     * Held by reference, not copied. After the owner changes this list, it must notify the adapter
     * for the list to redraw.
     */
    private List<History> informationList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, time;

        public MyViewHolder(View view) {
            super(view);

            title=view.findViewById(R.id.title);
            time=view.findViewById(R.id.time);
        }
    }

    public HistoryAdapter(List<History> informationList, Context context) {
        //Constructor
        this.context = context;
        this.informationList = informationList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //View Inflate
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tracking_, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        //Catching Up Data From Current Position
        History information = informationList.get(position);
        //View Setting Data
        if(information.getComing()){
            // True selects the coming string and false selects out_coming. Both branches set the
            // label, so a recycled row never keeps its old text.
            holder.title.setText(context.getResources().getString(R.string.coming));
        }else{
            holder.title.setText(context.getResources().getString(R.string.out_coming));
        }
        // The time is shown exactly as the record supplies it, with no formatting here.
        holder.time.setText(information.getTime());
    }

    @Override
    public int getItemCount() {
        return informationList.size();
    }
}
