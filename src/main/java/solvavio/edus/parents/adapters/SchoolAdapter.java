/*
 * Shows a directory of schools, binding name, punkt, address, phone, email, web address and
 * director into each item_school row. The web text doubles as a link. When it is longer than five
 * characters, a click starts an ACTION_VIEW intent from the stored context so the system opens the
 * address. The director line puts a label from string resources in front of the name.
 */
package solvavio.edus.parents.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import solvavio.edus.parents.R;
import solvavio.edus.parents.classes.School;

public class SchoolAdapter extends RecyclerView.Adapter<SchoolAdapter.MyViewHolder> {

    private List<School> informationList;
    private Context context;

    /**
     * Looks up all seven text views once per inflated row; punkt is filled from getPunkt like the
     * other fields.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, address, phone, email, web, punkt, director;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            punkt = view.findViewById(R.id.punkt);
            address = view.findViewById(R.id.address);
            phone = view.findViewById(R.id.phone);
            email = view.findViewById(R.id.email);
            web = view.findViewById(R.id.web);
            director = view.findViewById(R.id.director);
        }
    }


    public SchoolAdapter(List<School> informationList, Context context){
        this.context = context;
        this.informationList = informationList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_school, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Declared final so the anonymous click listener below can read this school's web address
        // after onBindViewHolder returns.
        final School information = informationList.get(position);

        holder.name.setText(information.getName());
        holder.punkt.setText(information.getPunkt());
        holder.address.setText(information.getAddress());
        holder.phone.setText(information.getPhone());
        holder.email.setText(information.getEmail());
        holder.web.setText(information.getWeb());

        // The length check decides whether the row is clickable. A web value of five characters or
        // fewer, such as an empty string or a dash, gets no listener. A longer value, for example
        // a full site address, gets one.
        if (information.getWeb().length() > 5)
            holder.web.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The intent's data is the stored web text parsed as a URI, and the adapter's
                    // context starts the activity.
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(information.getWeb()));
                    context.startActivity(intent);
                }
            });
        else
            // recycled holders must not keep the previous school's link
            holder.web.setOnClickListener(null);
        // The label is read from resources on each bind, so it follows the current locale; label,
        // a single space and the director's name are joined in that order.
        holder.director.setText(context.getResources().getString(R.string.school_director) + " " + information.getDirector());
    }

    @Override
    public int getItemCount() {
        return informationList.size();
    }
}
