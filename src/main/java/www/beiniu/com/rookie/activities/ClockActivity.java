/*
 * Shows an order reminder: on creation it plays a sound and shows a one-button dialog, and either
 * that button or the on-screen button stops the sound, opens MainActivity and finishes. The player
 * is created after the click listener is attached, but before any click can arrive, because
 * onCreate runs to completion first.
 */
package www.beiniu.com.rookie.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import www.beiniu.com.rookie.R;
import www.beiniu.com.rookie.base.BaseActivity;

public class ClockActivity extends BaseActivity {
    private Button btn_gotomain;
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock);
        btn_gotomain = (Button) findViewById(R.id.btn_gotomain);
        btn_gotomain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer!=null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                startActivity(new Intent(ClockActivity.this, MainActivity.class));
                finish();
            }
        });
        // MediaPlayer.create returns an already prepared player, so start can be called directly.
        mediaPlayer = MediaPlayer.create(ClockActivity.this, R.raw.xiadantixing);
        mediaPlayer.start();

        // The sound keeps playing while this dialog is open, until one of the two buttons is
        // pressed.
        new AlertDialog.Builder(this)
                .setTitle("下单提醒")
                .setMessage("老板，该去下单了")
                .setPositiveButton("去下单",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        startActivity(new Intent(ClockActivity.this, MainActivity.class));
                        finish();
                    }
                }).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back finishes the screen through super but does not open MainActivity.
        if (mediaPlayer!=null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
    }
}
