package solvavio.edus.parents.activities;

import android.widget.ListView;

import java.util.List;

import solvavio.edus.parents.R;
import solvavio.edus.parents.adapters.TeacherAdapter;
import solvavio.edus.parents.classes.Teacher;
import solvavio.edus.parents.configurations.Config;

/**
 * The class curator of the chosen child (main menu "four"), shown through TeacherAdapter in a
 * ListView on the ClassTeachersActivity screen.
 */
public class KuratorActivity extends ClassTeachersActivity {

    @Override
    protected int titleRes() {
        return R.string.menu_curator;
    }

    @Override
    protected int layoutRes() {
        return R.layout.activity_kurator;
    }

    @Override
    protected String url() {
        return Config.KURATOR_INFO;
    }

    @Override
    protected void show(List<Teacher> list) {
        ((ListView) findViewById(R.id.listView)).setAdapter(new TeacherAdapter(context, list));
    }
}
