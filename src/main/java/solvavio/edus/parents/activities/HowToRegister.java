package solvavio.edus.parents.activities;

import org.json.JSONException;
import org.json.JSONObject;

import solvavio.edus.parents.R;
import solvavio.edus.parents.configurations.Config;
import solvavio.edus.parents.configurations.UserDatas;

/**
 * How to register: the AboutSystem screen fed by {lang} posted to Config.REGISTER (the last element
 * of the answer's array is shown).
 */
public class HowToRegister extends AboutSystem {

    @Override
    protected int titleRes() {
        return R.string.menu_how_to_register;
    }

    @Override
    protected String url() {
        return Config.REGISTER;
    }

    @Override
    protected JSONObject body() throws JSONException {
        return new JSONObject().put("lang", UserDatas.getLanguage());
    }
}
