/*
 * Three overrides choose what the inherited AboutSystem screen shows: its title resource, the
 * address it posts to, and a JSON body that is built again on every call.
 */
package solvavio.edus.parents.activities;

import org.json.JSONException;
import org.json.JSONObject;

import solvavio.edus.parents.R;
import solvavio.edus.parents.configurations.Config;
import solvavio.edus.parents.configurations.UserDatas;

/** About the developer: the AboutSystem screen fed by {type:"developer",lang} posted to Config.ABOUT. */
public class AboutDeveloper extends AboutSystem {

    @Override
    protected int titleRes() {
        return R.string.menu_developer;
    }

    @Override
    protected String url() {
        return Config.ABOUT;
    }

    @Override
    protected JSONObject body() throws JSONException {
        // The language comes from UserDatas each time body() runs and is not kept here, so it
        // matches the language saved at that moment.
        return new JSONObject().put("type", "developer").put("lang", UserDatas.getLanguage());
    }
}
