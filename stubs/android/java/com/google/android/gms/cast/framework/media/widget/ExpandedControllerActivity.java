// Stand-in for Google's Cast framework (play-services-cast-framework) ExpandedControllerActivity:
// the full-screen controls of what the receiver plays, built in code: its title and a Stop button.
package com.google.android.gms.cast.framework.media.widget;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class ExpandedControllerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CastSession castSession = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
        RemoteMediaClient remoteMediaClient = castSession == null ? null : castSession.getRemoteMediaClient();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView titleView = new TextView(this);
        MediaInfo mediaInfo = remoteMediaClient == null ? null : remoteMediaClient.getMediaInfo();
        if (mediaInfo != null && mediaInfo.getMetadata() != null) {
            // Read once here; unlike Cast's controller, the title does not follow later status
            // updates.
            titleView.setText(mediaInfo.getMetadata().getString(MediaMetadata.KEY_TITLE));
        }
        layout.addView(titleView);

        Button stopButton = new Button(this);
        stopButton.setText("Stop");
        stopButton.setOnClickListener(v -> {
            if (remoteMediaClient != null) {
                remoteMediaClient.stop();
            }
            finish();
        });
        layout.addView(stopButton);

        setContentView(layout);
    }
}
