/*
 * Shows a list of question-and-answer pairs in a RecyclerView, one item_question row per Questions
 * entry. The constructor keeps the caller's list by reference and getItemCount reports its size.
 * onBindViewHolder fills the two text views of a recycled holder for the requested position,
 * rendering both strings as HTML.
 */
package solvavio.edus.parents.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import solvavio.edus.parents.R;
import solvavio.edus.parents.classes.Questions;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.MyViewHolder> {

    private List<Questions> informationList;
    private Context context;

    /**
     * Holds the question and answer views, looked up once when a row is inflated, so binding does
     * not search the view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView question, answer;

        public MyViewHolder(View view) {
            super(view);
            question = view.findViewById(R.id.question);
            answer = view.findViewById(R.id.answer);
        }
    }


    public QuestionAdapter(List<Questions> informationList, Context context){
        this.context = context;
        this.informationList = informationList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_question, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // position runs from 0 to getItemCount() minus 1, so it always indexes the same list whose
        // size was reported.
        Questions information = informationList.get(position);
        holder.question.setText(information.getQ());
        holder.answer.setText(information.getA());
        // Html.fromHtml with a mode flag exists from API level N (24), and older devices use the
        // single-argument form. Either way the spanned result replaces the raw text set just
        // above, so markup such as a bold tag appears as formatting rather than as literal tags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.question.setText(Html.fromHtml(information.getQ(), Html.FROM_HTML_MODE_COMPACT));
            holder.answer.setText(Html.fromHtml(information.getA(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            holder.question.setText(Html.fromHtml(information.getQ()));
            holder.answer.setText(Html.fromHtml(information.getA()));
        }
    }

    @Override
    public int getItemCount() {
        return informationList.size();
    }
}
