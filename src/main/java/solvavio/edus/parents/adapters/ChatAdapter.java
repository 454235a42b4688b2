/*
 * Groups chat messages by the Message entries it is given. Each row shows the entry's date string
 * above a nested RecyclerView, which a ChatIntoAdapter fills from that entry's getMessage list.
 * The Activity passed in is forwarded to every inner adapter, which uses it for the delete
 * confirmation and the request queue. The layout manager and inner adapter are rebuilt on every
 * bind, so recycled rows never show another group's messages.
 */
package solvavio.edus.parents.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import solvavio.edus.parents.R;
import solvavio.edus.parents.classes.Message;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MyViewHolder> {

    private Context context;
    private List<Message> informationList;
    /**
     * Not read here directly; it is passed on to each ChatIntoAdapter.
     */
    private Activity activity;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView date_string;
        private RecyclerView.LayoutManager layoutManager;
        public RecyclerView chat_rv;
        public ChatIntoAdapter adapter;
        private Parcelable recyclerViewState;

        public MyViewHolder(View view) {
            super(view);
            date_string = view.findViewById(R.id.date_string);
            chat_rv = view.findViewById(R.id.chat_rv);
        }
    }


    public ChatAdapter(List<Message> informationList, Context context, Activity activity) {
        this.context = context;
        this.informationList = informationList;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chat, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Message information = informationList.get(position);


        holder.date_string.setText(information.getDate_string());
        // The nested list's own size is independent of its adapter's contents.
        holder.chat_rv.setHasFixedSize(true);



        // A span count of 1 makes the grid a single column, so messages stack one per line.
        holder.layoutManager = new GridLayoutManager(context, 1);
        holder.layoutManager.onSaveInstanceState();

        holder.chat_rv.setLayoutManager(holder.layoutManager);
        holder.chat_rv.setItemAnimator(new DefaultItemAnimator());

        // The state is saved from the manager just installed and restored onto that same manager
        // before the inner adapter is set.
        holder.recyclerViewState =
                holder.chat_rv.getLayoutManager().onSaveInstanceState();
        holder.chat_rv.getLayoutManager().onRestoreInstanceState(holder.recyclerViewState);


        // A new inner adapter is created per bind and captures this entry's messages together with
        // the shared context and activity.
        holder.adapter = new ChatIntoAdapter(information.getMessage(), context, activity);
        holder.chat_rv.setAdapter(holder.adapter);


    }

    @Override
    public int getItemCount() {
        return informationList.size();
    }
}
