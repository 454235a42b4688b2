/*
 * Lists teachers as a full name (surname, then name) and a subject, and passes a tapped row to the
 * ChoosePredmet callback to open its criteria marks. The callback receives the teacher id and the
 * name and subject as they are currently displayed in the row.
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

public class KriterialAdapter extends RecyclerView.Adapter<KriterialAdapter.MyViewHolder> {

    //Variables
    private Context context;
    private List<Teacher> informationList;
    /**
     * Supplied by the host, which decides what opening the marks does.
     */
    private ChoosePredmet choosePredmet;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView teacher_full_name, teacher_predmet;

        public MyViewHolder(View view) {
            super(view);

            teacher_full_name=view.findViewById(R.id.teacher_full_name);
            teacher_predmet=view.findViewById(R.id.teacher_predmet);
        }
    }

    public KriterialAdapter(List<Teacher> informationList, Context context, ChoosePredmet choosePredmet) {
        //Constructor
        this.context = context;
        this.informationList = informationList;
        this.choosePredmet=choosePredmet;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //View Inflate
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_kriterial_predmets, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        //Catching Up Data From Current Position
        final Teacher information = informationList.get(position);
        //View Setting Data
        holder.teacher_full_name.setText(information.getSurname()+" "+information.getName());
        holder.teacher_predmet.setText(information.getPredmet());


        // The listener is replaced on every bind and reads the holder's text when clicked, which
        // is the text bound for this same position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For surname "S" and name "N", the name passed is "S N", taken from the row's
                // text rather than rebuilt.
                choosePredmet.openKriterialMarks(information.getId(), holder.teacher_full_name.getText().toString(), holder.teacher_predmet.getText().toString());
            }
        });
    }

    @Override
    public int getItemCount() {
        return informationList.size();
    }
}
