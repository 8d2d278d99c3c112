/*
 * Handles the reply to a zap request for one Channel. When e2state is true, a stream URL is built
 * from the selected profile and the channel key, stored on the activity with the title, and played
 * as the "playerType" preference directs. A false state or bad XML ends in showMessage.
 */
package lorvirio.player.enigma;

import android.content.Intent;

import app.model.Channel;
import app.model.Profile;
import lorvirio.player.MainActivity;
import lorvirio.player.PlayerActivity;
import lorvirio.player.R;
import lorvirio.player.Util;

import com.android.volley.Response;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class ZapResponseListener implements Response.Listener<String> {

    public final MainActivity activity;
    public final Channel service;

    public ZapResponseListener(MainActivity activity, Channel service) {
        this.activity = activity;
        this.service = service;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonObj = XML.toJSONObject(Util.fixEncoding(response));

            // A false e2state is thrown into the catch below, so a refused zap is reported the
            // same way as unparsable XML.
            if(jsonObj.getJSONObject("e2simplexmlresult").getBoolean("e2state")) {

                String key = service.key;
                String title = service.title;

                Profile profile = activity.selectedProfile;

                // With no selected profile, nothing happens and no message is shown.
                if (profile != null) {

                    String url = "http" + ((profile.useHttps) ? "s" : "") + "://";

                    String ipAddress = profile.ipAddress;
                    url += ipAddress;

                    if (profile.streamPort != null && !profile.streamPort.equals("")) {
                        url += ":" + profile.streamPort;
                    }

                    url += "/";

                    url += key;

                    activity.streamUrl = url;
                    activity.streamTitle = title;

                    String playerType = activity.prefs.getString("playerType", "1");

                    // The default "1", and any value other than "2" or "3", opens the built-in
                    // PlayerActivity with url and title extras.
                    if (playerType != null && (playerType.equals("2") || playerType.equals("3"))) {
                        if (activity.adRemoved) {
                            if (playerType.equals("2")) {
                                activity.launchMxPlayer();
                            }
                            if (playerType.equals("3")) {
                                activity.launchVlc();
                            }
                        } else {
                            // nextInt(4) + 1 ranges from 1 to 4, so on average one zap in four
                            // shows the progress dialog and hands a new AdLoadCallback to
                            // d.b.b.a.a.a0.a.a instead of launching the player right away.
                            if (new Random().nextInt(4) + 1 == 4) {
                                activity.progressDialog.show();
                                // Recorded before the call because AdLoadCallback measures its
                                // three-second minimum from this time.
                                activity.lastRequestTime = System.currentTimeMillis();
                                d.b.b.a.a.e_2.a requestBuilder = new d.b.b.a.a.e_2.a();
                                d.b.b.a.a.a0.a.a(activity, "ca-app-pub-0000000000000000/0000000000",
                                        new d.b.b.a.a.e_2(requestBuilder), new AdLoadCallback(activity));
                            } else {
                                if (playerType.equals("2")) {
                                    activity.launchMxPlayer();
                                }
                                if (playerType.equals("3")) {
                                    activity.launchVlc();
                                }
                            }
                        }

                    } else {
                        Intent intent = new Intent(activity, PlayerActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", title);
                        activity.startActivity(intent);
                    }
                }
            } else {
                throw new JSONException(activity.getString(R.string.error_zap));
            }
        } catch (JSONException e) {
            activity.showMessage(activity.getString(R.string.error_pattern, e.getMessage()));
        }
    }
}
