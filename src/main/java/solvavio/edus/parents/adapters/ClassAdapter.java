/*
 * Lists Teacher items with name, predmet and avatar, and sets a lock icon on each row. The icon is
 * lock_opened when the item's id equals UserDatas.getChildId and lock_closed otherwise. The
 * current selection is read from UserDatas on every bind, so redrawing the list reflects a change
 * made elsewhere.
 */
package solvavio.edus.parents.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import solvavio.edus.parents.R;
import solvavio.edus.parents.classes.Teacher;
import solvavio.edus.parents.configurations.UserDatas;

public class ClassAdapter extends RecyclerView.Adapter<ClassAdapter.MyViewHolder> {

    private Context context;
    private List<Teacher> informationList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView child_full_name, child_birhday;
        public ImageView child_avatar,lock;

        public MyViewHolder(View view) {
            super(view);
            child_full_name = view.findViewById(R.id.child_full_name);
            child_birhday = view.findViewById(R.id.child_birhday);
            child_avatar = view.findViewById(R.id.child_avatar);
            lock = view.findViewById(R.id.lock);

        }
    }


    public ClassAdapter(List<Teacher> informationList, Context context) {
        this.context = context;
        this.informationList = informationList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_class, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Teacher information = informationList.get(position);

        // Name comes first, then surname, with one space between them.
        holder.child_full_name.setText(information.getName()+" "+information.getSurname());
        // This view shows getPredmet, not a date.
        holder.child_birhday.setText(information.getPredmet());

        // getChildId must be non-null or equals throws. Both branches set a drawable, so a
        // recycled row never keeps the previous item's icon.
        if(UserDatas.getChildId().equals(information.getId())){
            holder.lock.setImageDrawable(context.getResources().getDrawable(R.drawable.lock_opened));
        }else{
            holder.lock.setImageDrawable(context.getResources().getDrawable(R.drawable.lock_closed));
        }

        // Loaded asynchronously, so the avatar may appear after the text.
        Picasso.get().load(information.getAvatar()).into(holder.child_avatar);

    }

    @Override
    public int getItemCount() {
        return informationList.size();
    }
}
