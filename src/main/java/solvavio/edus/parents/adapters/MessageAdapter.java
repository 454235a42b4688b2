/*
 * Lists teachers for messaging, showing each one's full name, subject and avatar. Rows whose
 * message field is anything but "0" are highlighted. Tapping a row calls the ChoosePredmet chat
 * callback with the teacher id, the displayed name, the subject and the avatar.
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
import solvavio.edus.parents.interfaces.ChoosePredmet;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MyViewHolder> {

    //Variables
    private Context context;
    private List<Teacher> informationList;
    /**
     * Receives the chat request, and the host decides what it opens.
     */
    private ChoosePredmet choosePredmet;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView teacher_full_name, teacher_predmet;
        public RelativeLayout new_message;
        public ImageView teacher_avatar;

        public MyViewHolder(View view) {
            super(view);

            teacher_full_name=view.findViewById(R.id.teacher_full_name);
            teacher_predmet=view.findViewById(R.id.teacher_predmet);
            teacher_avatar=view.findViewById(R.id.teacher_avatar);
            new_message=view.findViewById(R.id.new_message);
        }
    }

    public MessageAdapter(List<Teacher> informationList, Context context, ChoosePredmet choosePredmet) {
        //Constructor
        this.context = context;
        this.informationList = informationList;
        this.choosePredmet=choosePredmet;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //View Inflate
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_message, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        //Catching Up Data From Current Position
        final Teacher information = informationList.get(position);
        //View Setting Data
        holder.teacher_full_name.setText(information.getSurname()+" "+information.getName());
        holder.teacher_predmet.setText(information.getPredmet());
        // Picasso loads the avatar asynchronously into the image view. When a row is recycled, the
        // new load replaces any load still pending for that view.
        Picasso.get().load(information.getAvatar()).into(holder.teacher_avatar);
        // Only the exact string "0" clears the highlight. Any other value, such as "3" or an empty
        // string, paints the row yellow. Both branches set a colour, so a recycled row does not
        // keep its old highlight.
        if(information.getMessage().equals("0")){
            holder.new_message.setBackgroundColor(context.getResources().getColor(R.color.transperent));
        }else{
            holder.new_message.setBackgroundColor(context.getResources().getColor(R.color.edus_color_yellow));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name comes from the row's text, for example "S N" for surname "S" and name
                // "N". The id, subject and avatar come from the bound Teacher.
                choosePredmet.chat(information.getId(), holder.teacher_full_name.getText().toString(), information.getPredmet(), information.getAvatar());
            }
        });
    }

    @Override
    public int getItemCount() {
        return informationList.size();
    }
}
