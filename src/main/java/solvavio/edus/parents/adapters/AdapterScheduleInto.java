/*
 * Renders the Predmet items of one schedule entry as rows showing lesson number, start-end time,
 * predmet name and teacher name. AdapterSchedule creates one instance for each day row it binds,
 * and this adapter only reads the list it is given.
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
import solvavio.edus.parents.classes.Predmet;

public class AdapterScheduleInto extends RecyclerView.Adapter<AdapterScheduleInto.MyViewHolder> {

    private Context context;
    private List<Predmet> informationList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView number_txt, time_txt,  predmet_name, teacher_name;

        public MyViewHolder(View view) {
            super(view);
            number_txt = view.findViewById(R.id.number_txt);
            time_txt = view.findViewById(R.id.time_txt);
            predmet_name = view.findViewById(R.id.predmet_name);
            teacher_name = view.findViewById(R.id.teacher_name);
        }
    }


    /**
     * The context is stored, but views are inflated from the parent's context in
     * onCreateViewHolder.
     */
    public AdapterScheduleInto(List<Predmet> informationList, Context context) {
        this.context = context;
        this.informationList = informationList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_schedule_into, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Predmet information = informationList.get(position);

        holder.number_txt.setText(information.getId_lesson());
        // Start and end are joined by a hyphen with no spaces; for example, start "08:00" and end
        // "08:45" give "08:00-08:45".
        holder.time_txt.setText(information.getStart()+"-"+information.getEnd());
        holder.predmet_name.setText(information.getPredmet_name());
        // Surname comes first, then name, with one space between them; for example, surname "S"
        // and name "N" give "S N".
        holder.teacher_name.setText(information.getSurname()+" "+information.getName());


    }

    @Override
    public int getItemCount() {
        // An empty list shows no lesson rows, so the day row keeps only its heading.
        return informationList.size();
    }
}
