/*
 * Shows one card per Kriterial group, each holding two nested lists: its So entries through
 * KriterialSorAdapter and its marks through KriterialMarkAdapter. Every bind gives both inner
 * RecyclerViews new single-column grid layout managers and new adapters over the group's lists. As
 * a result, a recycled card shows only the group it is currently bound to.
 */
package solvavio.edus.parents.adapters;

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
import solvavio.edus.parents.classes.Kriterial;

public class KriterialIntoAdapter extends RecyclerView.Adapter<KriterialIntoAdapter.MyViewHolder> {

    //Variables
    private Context context;
    private List<Kriterial> informationList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Kept on the holder so each card owns its inner managers and saved states. All four are
         * replaced on every bind.
         */
        private RecyclerView.LayoutManager layoutManager;
        private RecyclerView.LayoutManager layoutManager2;
        private Parcelable recyclerViewState;
        private Parcelable recyclerViewState2;
        public TextView chetvert_number, raschet;
        public KriterialSorAdapter sorAdapter;
        public KriterialMarkAdapter markAdapter;
        public RecyclerView sor_rv, marks_rv;

        public MyViewHolder(View view) {
            super(view);

            chetvert_number=view.findViewById(R.id.chetvert_number);
            sor_rv=view.findViewById(R.id.sor_rv);
            marks_rv=view.findViewById(R.id.marks_rv);
            raschet=view.findViewById(R.id.raschet);
        }
    }

    public KriterialIntoAdapter(List<Kriterial> informationList, Context context) {
        //Constructor
        this.context = context;
        this.informationList = informationList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //View Inflate
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_kriterial_into, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        //Catching Up Data From Current Position
        Kriterial information = informationList.get(position);
        //View Setting Data

        holder.chetvert_number.setText(information.getName());
        // Joins the string resource, a space and the group name. For the name "2", it reads as
        // that label followed by " 2".
        holder.raschet.setText(context.getResources().getString(R.string.raschet)+" "+information.getName());

        //Work with SOR and mark lists
        holder.sor_rv.setHasFixedSize(true);
        // Fixed size tells each inner RecyclerView that adapter changes do not change its own
        // size, so it does not re-measure itself on such changes.
        holder.marks_rv.setHasFixedSize(true);

        // A grid with a span count of 1 lays items out as one vertical column, like a linear list.
        holder.layoutManager=new GridLayoutManager(context, 1);
        holder.layoutManager.onSaveInstanceState();
        holder.layoutManager2=new GridLayoutManager(context, 1);
        holder.layoutManager2.onSaveInstanceState();

        holder.sor_rv.setLayoutManager(holder.layoutManager);
        holder.sor_rv.setItemAnimator(new DefaultItemAnimator());

        holder.marks_rv.setLayoutManager(holder.layoutManager2);
        holder.marks_rv.setItemAnimator(new DefaultItemAnimator());

        // The state is captured from the managers that were just attached and restored into those
        // same managers before any adapter is set.
        holder.recyclerViewState = holder.sor_rv.getLayoutManager().onSaveInstanceState();
        holder.recyclerViewState2 = holder.marks_rv.getLayoutManager().onSaveInstanceState();

        holder.sor_rv.getLayoutManager().onRestoreInstanceState(holder.recyclerViewState);
        holder.marks_rv.getLayoutManager().onRestoreInstanceState(holder.recyclerViewState2);

        // New adapters are created on each bind. The inner lists are the group's own lists, passed
        // by reference.
        holder.sorAdapter =new KriterialSorAdapter(information.getSo(), context);
        // KriterialMarkAdapter reads indices 0 to 4 of this list, so getMark must hold at least
        // five entries.
        holder.markAdapter=new KriterialMarkAdapter(information.getMark(), context);

        holder.sor_rv.setAdapter(holder.sorAdapter);
        holder.marks_rv.setAdapter(holder.markAdapter);
    }

    @Override
    public int getItemCount() {
        return informationList.size();
    }
}
