/*
 * Shows a report-card table per subject. Each item_tabel row gives the subject and teacher names,
 * seven column titles and the seven marks under them. onBindViewHolder copies the header and marks
 * lists of the PredmetTabel entry by fixed index, so header entry i and marks entry i always land
 * in the same column. The constructor keeps the caller's list by reference and getItemCount
 * reports its size.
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
import solvavio.edus.parents.classes.PredmetTabel;

public class TabelAdapter extends RecyclerView.Adapter<TabelAdapter.MyViewHolder> {

    private List<PredmetTabel> informationList;
    private Context context;

    /**
     * Each holder keeps sixteen views: the subject and teacher name views, plus a title view and a
     * mark view for each of the seven columns. The title and mark view of one column share a name
     * stem, for example first_chet and first_chet_ocenka.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView predmet_name, teacher_name,
                first_chet, second_chet, third_chet, four_chet, godovaya, exam, itog_title,
                first_chet_ocenka, second_chet_ocenka, third_chet_ocenka, four_chet_ocenka,
                godovaya_ocenka, exam_ocenka, itog;

        public MyViewHolder(View view) {
            super(view);
            predmet_name = view.findViewById(R.id.predmet_name);
            teacher_name = view.findViewById(R.id.teacher_name);
            // header
            first_chet = view.findViewById(R.id.first_chet);
            second_chet = view.findViewById(R.id.second_chet);
            third_chet = view.findViewById(R.id.third_chet);
            four_chet = view.findViewById(R.id.four_chet);
            godovaya = view.findViewById(R.id.godovaya);
            exam = view.findViewById(R.id.exam);
            itog_title = view.findViewById(R.id.itog_title);
            // marks
            first_chet_ocenka = view.findViewById(R.id.first_chet_ocenka);
            second_chet_ocenka = view.findViewById(R.id.second_chet_ocenka);
            third_chet_ocenka = view.findViewById(R.id.third_chet_ocenka);
            four_chet_ocenka = view.findViewById(R.id.four_chet_ocenka);
            godovaya_ocenka = view.findViewById(R.id.godovaya_ocenka);
            exam_ocenka = view.findViewById(R.id.exam_ocenka);
            itog = view.findViewById(R.id.itog);
        }
    }


    public TabelAdapter(List<PredmetTabel> informationList, Context context){
        this.context = context;
        this.informationList = informationList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tabel, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        PredmetTabel information = informationList.get(position);
        holder.predmet_name.setText(information.getName());
        holder.teacher_name.setText(information.getTeacher_name());

        // The header list must hold at least seven entries. Indexes 0 to 3 fill the four chet
        // columns, 4 the godovaya column, 5 the exam column and 6 the itog title. Entries past
        // index 6 are never shown.
        holder.first_chet.setText(information.getHeader().get(0));
        holder.second_chet.setText(information.getHeader().get(1));
        holder.third_chet.setText(information.getHeader().get(2));
        holder.four_chet.setText(information.getHeader().get(3));
        holder.godovaya.setText(information.getHeader().get(4));
        holder.exam.setText(information.getHeader().get(5));
        holder.itog_title.setText(information.getHeader().get(6));

        // Marks follow the same index order as the header, so the mark at index 4 goes to
        // godovaya_ocenka, under the title taken from header index 4. A marks list shorter than
        // seven entries fails at the first missing index, and any entries past index 6 are
        // ignored.
        holder.first_chet_ocenka.setText(information.getMarks().get(0));
        holder.second_chet_ocenka.setText(information.getMarks().get(1));
        holder.third_chet_ocenka.setText(information.getMarks().get(2));
        holder.four_chet_ocenka.setText(information.getMarks().get(3));
        holder.godovaya_ocenka.setText(information.getMarks().get(4));
        holder.exam_ocenka.setText(information.getMarks().get(5));
        holder.itog.setText(information.getMarks().get(6));

    }

    @Override
    public int getItemCount() {
        return informationList.size();
    }
}
