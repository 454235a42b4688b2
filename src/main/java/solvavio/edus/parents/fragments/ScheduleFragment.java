/*
 * Fills TabelMainFragment's adapter hook to turn the week answer into one Schedule per day, each
 * with its lessons. The request body, layout and loading flow are the base class's defaults.
 */
package solvavio.edus.parents.fragments;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import solvavio.edus.parents.adapters.AdapterSchedule;
import solvavio.edus.parents.classes.Predmet;
import solvavio.edus.parents.classes.Schedule;
import solvavio.edus.parents.configurations.Config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The current child's week from scheduleWeek, day by day, through AdapterSchedule.
 */
public class ScheduleFragment extends TabelMainFragment {

    public static ScheduleFragment newInstance() {
        return new ScheduleFragment();
    }

    @Override
    protected String url() {
        return Config.SCHEDULE;
    }

    /** Each object needs "day_name" and "predmets", lessons with the six fields of Predmet. */
    @Override
    protected RecyclerView.Adapter adapter(JSONArray jsonArray) throws JSONException {
        List<Schedule> scheduleList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // A day whose predmets array is empty still gets a row with no lessons.
            JSONArray lessons = jsonObject.getJSONArray(Config.predmets);
            List<Predmet> predmets = new ArrayList<>();
            for (int j = 0; j < lessons.length(); j++) {
                JSONObject l = lessons.getJSONObject(j);
                // Predmet takes the lesson id, start, end and subject name, then the teacher's
                // surname before the name.
                predmets.add(new Predmet(l.getString(Config.id_lesson), l.getString(Config.start), l.getString(Config.end),
                        l.getString(Config.predmet_name), l.getString(Config.surname), l.getString(Config.name)));
            }
            // Days keep the server's order; any missing key throws, and the base class keeps its
            // previous adapter.
            scheduleList.add(new Schedule(jsonObject.getString(Config.day_name), predmets));
        }
        return new AdapterSchedule(scheduleList, con);
    }
}
