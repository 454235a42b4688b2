package solvavio.edus.parents.fragments;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import solvavio.edus.parents.activities.MainActivity;
import solvavio.edus.parents.adapters.PredmetsAdapter;
import solvavio.edus.parents.classes.Teacher;
import solvavio.edus.parents.configurations.Config;
import solvavio.edus.parents.interfaces.ChoosePredmet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The current child's subjects from getPredmets with their teachers and hours, through
 * PredmetsAdapter; a tap reaches the host through ChoosePredmet and opens the study plan.
 */
public class PredmetsFragment extends TabelMainFragment {
    ChoosePredmet choosePredmet;

    public static PredmetsFragment newInstance() {
        return new PredmetsFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            choosePredmet = (MainActivity) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement onButtonPressed");
        }
    }

    @Override
    protected String url() {
        return Config.PREDMETS;
    }

    /**
     * Each object needs "id", "name", "surname", "predmet" and "sagat". PredmetsAdapter shows the
     * avatar slot as the hours, so sagat goes there.
     */
    @Override
    protected RecyclerView.Adapter adapter(JSONArray jsonArray) throws JSONException {
        List<Teacher> teacherList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            teacherList.add(new Teacher(jsonObject.getString(Config.id), jsonObject.getString(Config.name),
                    jsonObject.getString(Config.surname), "", jsonObject.getString(Config.predmet),
                    jsonObject.getString(Config.sagat), ""));
        }
        return new PredmetsAdapter(teacherList, con, choosePredmet);
    }
}
