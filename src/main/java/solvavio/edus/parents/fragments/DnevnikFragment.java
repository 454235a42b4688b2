/*
 * Shows one day's lessons and marks for the current child by filling TabelMainFragment's hooks. It
 * supplies its own layout, the diary URL, a body with the child id, date and language, and rows
 * built into DnevnikAdapter. The date comes from the fragment arguments and is fixed in onCreate.
 * That happens before the base class's onCreateView sends the request.
 */
package solvavio.edus.parents.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import solvavio.edus.parents.R;
import solvavio.edus.parents.adapters.DnevnikAdapter;
import solvavio.edus.parents.classes.Dnevnik;
import solvavio.edus.parents.configurations.Config;
import solvavio.edus.parents.configurations.UserDatas;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The current child's lessons of one day from dnevnik, through DnevnikAdapter, which gets the
 * same date for its dnevnikInfo dialog. The date "0" stands for today.
 */
public class DnevnikFragment extends TabelMainFragment {
    private String date;

    /**
     * The date travels in the arguments, so a recreated fragment keeps it. The fragment must be
     * made through newInstance, because onCreate reads getArguments without a check.
     */
    public static DnevnikFragment newInstance(String date) {
        DnevnikFragment fragment = new DnevnikFragment();
        Bundle args = new Bundle();
        args.putString("date", date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        date = getArguments().getString("date");
        if ("0".equals(date)) {
            // Locale.US keeps ASCII digits in the yyyy-MM-dd text, whatever the device language;
            // the day is the device's local date.
            date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base call inflates layoutRes(), which must also contain dnevnik_date, and already
        // queues the request using the date set in onCreate.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ((TextView) view.findViewById(R.id.dnevnik_date)).setText(date);
        return view;
    }

    @Override
    protected int layoutRes() {
        return R.layout.fragment_dnevnik;
    }

    @Override
    protected String url() {
        return Config.DNEVNIK;
    }

    @Override
    protected JSONObject body() throws JSONException {
        JSONObject idObj = new JSONObject();
        idObj.put("id", UserDatas.getChildId());
        // The same date string is shown in the header, sent here and passed to DnevnikAdapter.
        idObj.put("date", date);
        idObj.put("lang", UserDatas.getLanguage());
        return idObj;
    }

    /** Each object needs "id", "count", "predmet_name", "tema" and "mark". */
    @Override
    protected RecyclerView.Adapter adapter(JSONArray jsonArray) throws JSONException {
        List<Dnevnik> dnevnikList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            Dnevnik dnevnik = new Dnevnik();
            // A missing key throws, and the base class then keeps its previous adapter;
            // Config.count fills the counter.
            dnevnik.setId(jsonObject.getString(Config.id));
            dnevnik.setCounter(jsonObject.getString(Config.count));
            dnevnik.setPredmet_name(jsonObject.getString(Config.predmet_name));
            dnevnik.setTema(jsonObject.getString(Config.tema));
            dnevnik.setMark(jsonObject.getString(Config.mark));
            dnevnikList.add(dnevnik);
        }
        return new DnevnikAdapter(dnevnikList, con, date);
    }
}
