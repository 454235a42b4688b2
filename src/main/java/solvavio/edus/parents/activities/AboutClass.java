package solvavio.edus.parents.activities;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.List;

import solvavio.edus.parents.R;
import solvavio.edus.parents.adapters.ClassAdapter;
import solvavio.edus.parents.classes.Teacher;
import solvavio.edus.parents.configurations.Config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chosen child's classmates, the child included (main menu "five"), shown through ClassAdapter
 * on the ClassTeachersActivity screen.
 */
public class AboutClass extends ClassTeachersActivity {

    @Override
    protected int titleRes() {
        return R.string.menu_about_class;
    }

    @Override
    protected String url() {
        return Config.CLASS_INFO;
    }

    /** {id,name,surname,birthday,avatar}: the birthday goes into the predmet slot, which ClassAdapter shows. */
    @Override
    protected Teacher row(JSONObject o) throws JSONException {
        return new Teacher(o.getString("id"), o.getString("name"), o.getString("surname"),
                "", o.getString("birthday"), o.getString("avatar"), "");
    }

    @Override
    protected void show(List<Teacher> list) {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        recyclerView.setAdapter(new ClassAdapter(list, context));
    }
}
