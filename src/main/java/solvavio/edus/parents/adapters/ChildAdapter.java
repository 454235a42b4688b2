/*
 * Lists the Child entries as cards showing avatar, name, school location, class and group. The
 * login and password row is shown only when both values are non-empty. Tapping a card stores that
 * child through UserDatas.setChild and then starts MainActivity from the adapter's context.
 */
package solvavio.edus.parents.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import solvavio.edus.parents.R;
import solvavio.edus.parents.activities.MainActivity;
import solvavio.edus.parents.classes.Child;
import solvavio.edus.parents.configurations.UserDatas;

public class ChildAdapter extends RecyclerView.Adapter<ChildAdapter.MyViewHolder> {

    private Context context;
    private List<Child> informationList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView child_avatar;
        public TextView child_full_name,child_school_full_name, class_and_group, child_pass,child_login;
        /**
         * The row holding the login and password views, hidden or shown as a whole in
         * onBindViewHolder.
         */
        public LinearLayout childDostupRow;

        public MyViewHolder(View view) {
            super(view);
            child_avatar = view.findViewById(R.id.child_avatar);
            child_full_name = view.findViewById(R.id.child_full_name);
            child_school_full_name = view.findViewById(R.id.child_school_full_name);
            class_and_group = view.findViewById(R.id.class_and_group);

            child_login = view.findViewById(R.id.child_dosput_login);
            child_pass = view.findViewById(R.id.child_dosput_pass);
            childDostupRow = view.findViewById(R.id.child_dostup_row);

        }
    }


    public ChildAdapter(List<Child> informationList, Context context) {
        this.context = context;
        this.informationList = informationList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_child, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Child information = informationList.get(position);

        // Picasso loads the avatar asynchronously into the recycled ImageView; a newer load into
        // the same view replaces an earlier pending one.
        Picasso.get().load(information.getAvatar()).into(holder.child_avatar);
        holder.child_full_name.setText(information.getName() +" "+ information.getSurname());
        // Oblast, punkt and school name are joined by comma and space; for example, "A", "B" and
        // "C" give "A, B, C".
        holder.child_school_full_name.setText(information.getOblast()+", "+information.getPunkt()+", "+information.getSchool_name());
        // The group is wrapped in guillemets right after the class with no space; for example,
        // classes "5" and group "A" give "5«A»".
        holder.class_and_group.setText(information.getClasses() +"«"+information.getGroup()+"»");


        // The row is hidden if either value is empty, and both getters must return non-null.
        // Visibility is set in both branches because a recycled row may have been hidden or shown
        // before.
        if(information.getLogin().length() == 0||information.getPassword().length() == 0){
            holder.childDostupRow.setVisibility(View.GONE);
        }else{
            holder.childDostupRow.setVisibility(View.VISIBLE);
            holder.child_login.setText(information.getLogin());
            holder.child_pass.setText(information.getPassword());
        }


        // A new listener is set on each bind. It captures this position's Child and replaces the
        // listener from the row's previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The selection is stored before the activity starts, so it is already in
                // UserDatas when MainActivity opens.
                UserDatas.setChild(information.getId(),
                        information.getName(), information.getSurname(),
                        information.getLastname(), information.getAvatar());

                context.startActivity(new Intent(context, MainActivity.class));

            }
        });

    }

    @Override
    public int getItemCount() {
        return informationList.size();
    }
}
