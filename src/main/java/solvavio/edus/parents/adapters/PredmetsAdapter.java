/*
 * Lists teachers with full name, subject and a sagat field, and forwards a tapped row to the
 * ChoosePredmet open callback. Each row's listener is bound to that row's Teacher.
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
import solvavio.edus.parents.classes.Teacher;
import solvavio.edus.parents.interfaces.ChoosePredmet;

public class PredmetsAdapter extends RecyclerView.Adapter<PredmetsAdapter.MyViewHolder> {

    //Variables
    private Context context;
    private List<Teacher> informationList;
    /**
     * Supplied by the host, which decides what opening a row leads to.
     */
    private ChoosePredmet choosePredmet;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView teacher_full_name, teacher_predmet, sagat;

        public MyViewHolder(View view) {
            super(view);

            teacher_full_name=view.findViewById(R.id.teacher_full_name);
            teacher_predmet=view.findViewById(R.id.teacher_predmet);
            sagat=view.findViewById(R.id.sagat);
        }
    }

    public PredmetsAdapter(List<Teacher> informationList, Context context, ChoosePredmet choosePredmet) {
        //Constructor
        this.context = context;
        this.informationList = informationList;
        this.choosePredmet=choosePredmet;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //View Inflate
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_predmets, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        //Catching Up Data From Current Position
        final Teacher information = informationList.get(position);
        //View Setting Data
        holder.teacher_full_name.setText(information.getSurname()+" "+information.getName());
        holder.teacher_predmet.setText(information.getPredmet());
        // The sagat view shows the value returned by getAvatar, unchanged.
        holder.sagat.setText(information.getAvatar());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the name is rebuilt from surname and name instead of being read from the
                // row, giving "S N" for surname "S" and name "N". The last argument passed is
                // always the empty string.
                choosePredmet.open(information.getId(), information.getSurname()+" "+information.getName(), information.getPredmet(), information.getAvatar(), "");
            }
        });
    }

    @Override
    public int getItemCount() {
        return informationList.size();
    }
}
