/*
 * Lists class teachers, showing each one's full name, predmet and avatar, and only reads the list
 * it is given. No click handling is attached to the rows.
 */
package solvavio.edus.parents.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import solvavio.edus.parents.R;
import solvavio.edus.parents.classes.Teacher;

public class ClassTeacherAdapter extends RecyclerView.Adapter<ClassTeacherAdapter.MyViewHolder> {

    private Context context;
    private List<Teacher> informationList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Filled from each Teacher in onBindViewHolder.
         */
        public TextView teacher_full_name, teacher_predmet;
        public ImageView teacher_avatar;
        public RelativeLayout new_message;

        public MyViewHolder(View view) {
            super(view);
            teacher_full_name = view.findViewById(R.id.teacher_full_name);
            teacher_predmet = view.findViewById(R.id.teacher_predmet);
            teacher_avatar = view.findViewById(R.id.teacher_avatar);
            new_message = view.findViewById(R.id.new_message);
        }
    }


    /**
     * The list is kept by reference, so the caller must notify this adapter after changing it.
     */
    public ClassTeacherAdapter(List<Teacher> informationList, Context context) {
        this.context = context;
        this.informationList = informationList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_class_teachers, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Teacher information = informationList.get(position);

        // The full name is built as surname, name, lastname, separated by single spaces; for
        // example, "S", "N" and "L" give "S N L".
        holder.teacher_full_name.setText(information.getSurname()+" "+information.getName()+" "+information.getLastname());
        holder.teacher_predmet.setText(information.getPredmet());
        // Picasso loads asynchronously, and a newer load into the same recycled view replaces an
        // earlier pending one.
        Picasso.get().load(information.getAvatar()).into(holder.teacher_avatar);

    }

    @Override
    public int getItemCount() {
        return informationList.size();
    }
}
