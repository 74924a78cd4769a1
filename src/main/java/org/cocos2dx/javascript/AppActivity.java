package org.cocos2dx.javascript;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

/** The launcher: a plain placeholder stands where the Cocos engine's game view goes. */
public class AppActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView gameView = new TextView(this);
        gameView.setText(R.string.game_placeholder);
        gameView.setGravity(Gravity.CENTER);
        setContentView(gameView);
    }
}
