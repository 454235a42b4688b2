/*
 * Supplies teacher cards to an AdapterView through BaseAdapter, one per Teacher in the caller's
 * list. For the requested position, getView inflates item_teachers, has Picasso load the avatar
 * into the image view, and fills the full-name and predmet text.
 */
package solvavio.edus.parents.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import solvavio.edus.parents.R;
import solvavio.edus.parents.classes.Teacher;

public class TeacherAdapter extends BaseAdapter {

    Context context;
    private List<Teacher> informationList;
    /**
     * Created once from the constructor's context and used for every row that getView builds.
     */
    LayoutInflater inflter;

    public TeacherAdapter(Context context, List<Teacher> informationList) {
        this.context = context;
        this.informationList = informationList;
        inflter = (LayoutInflater.from(context));
    }

    @Override
    public int getCount() {
        return informationList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        Teacher information = informationList.get(i);
        view = inflter.inflate(R.layout.item_teachers, null);
        ImageView teacher_avatar = view.findViewById(R.id.teacher_avatar);
        TextView teacher_full_name = view.findViewById(R.id.teacher_full_name);
        TextView teacher_predmet = view.findViewById(R.id.teacher_predmet);
        // Picasso.get() returns the shared instance, and load fetches the avatar in the
        // background, then sets the picture on the image view once it arrives.
        Picasso.get().load(information.getAvatar()).into(teacher_avatar);
        // Joins surname, name and lastname with single spaces; a null part is written as the text
        // "null" by string concatenation.
        teacher_full_name.setText(information.getSurname() + " " + information.getName() + " " + information.getLastname());
        teacher_predmet.setText(information.getPredmet());
        return view;
    }
}
