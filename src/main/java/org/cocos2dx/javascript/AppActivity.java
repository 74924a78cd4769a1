/*
 * Builds the launcher's view, subscribes it to EventBus for AlphaEvents, and then either shows the
 * privacy dialog or runs startUp at once. The game calls showInterstitalAd to show an
 * interstitial. The EventBus registration made in onCreate is undone in onDestroy.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.branonex.adstatistic.feature.AdStatisticFacade;
import cn.branonex.adstatistic.model.AdEventType;

import com.dratetia.support.privacy.CLPrivacyAgreement;
import com.dratetia.support.privacy.CLPrivacyAgreementDialog;
import com.wellenex.skin.config.ConfigManager;

import java.util.ArrayList;

import org.cocos2dx.javascript.event.AlphaEvent;
import org.cocos2dx.javascript.utils.CommonNewPrefManager;
import org.cocos2dx.javascript.utils.DataCollectUtils;
import org.cocos2dx.javascript.utils.InterstitalAdHelper;
import org.cocos2dx.javascript.utils.UpdateAppManager;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The launcher: a plain placeholder stands where the Cocos engine's game view goes. On first launch the privacy
 * agreement is asked for before any start-up work. While an interstitial shows, the game view fades out.
 */
public class AppActivity extends FragmentActivity {
    private TextView gameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameView = new TextView(this);
        gameView.setText(R.string.game_placeholder);
        gameView.setGravity(Gravity.CENTER);
        setContentView(gameView);
        // Registered before either branch, so the fade works for any interstitial that startUp
        // loads. Without the unregister in onDestroy, the default EventBus would keep a reference
        // to this destroyed activity.
        EventBus.getDefault().register(this);
        // Only the dialog's positive button clears this flag. Declining finishes the activity with
        // the flag still set, so the agreement is asked for again at the next launch.
        if (CommonNewPrefManager.INSTANCE.getAppFirstInstall()) {
            showPrivacyAgreement();
        } else {
            startUp();
        }
    }

    private void showPrivacyAgreement() {
        Bundle args = new Bundle();
        args.putString("protocol_title", getString(R.string.privacy_title));
        // The content is passed as a resource id, and its format arguments, here just the app's
        // name, go separately under content_format_args.
        args.putInt("protocol_content", R.string.privacy_content);
        ArrayList<String> formatArgs = new ArrayList<>();
        formatArgs.add(CLPrivacyAgreement.Companion.getAppName(this).toString());
        args.putStringArrayList("content_format_args", formatArgs);
        args.putString("protocol_des", getString(R.string.privacy_detail));
        CLPrivacyAgreementDialog dialog = new CLPrivacyAgreementDialog();
        dialog.setArguments(args);
        // Not cancelable, so back or an outside tap doesn't dismiss it. The choice is left to the
        // two buttons.
        dialog.setCancelable(false);
        dialog.setPositiveButtonListener((d, which) -> {
            CommonNewPrefManager.INSTANCE.setAppFirstInstall(false);
            startUp();
        });
        dialog.setNegativeButtonListener((d, which) -> finish());
        dialog.show(getSupportFragmentManager(), "privacy");
    }

    /** The start-up work, once the privacy agreement is accepted. */
    private void startUp() {
        // ConfigManager.fetch runs its request on a new thread, so this sequence returns without
        // waiting for the remote config.
        DataCollectUtils.INSTANCE.uploadData();
        ConfigManager.INSTANCE.fetch();
        AdStatisticFacade.INSTANCE.reportEvent(AdEventType.Startup);
        UpdateAppManager.INSTANCE.checkApp(this);
        InterstitalAdHelper.INSTANCE.interstitialAdLoad(this);
    }

    /** The game shows an interstitial. */
    public void showInterstitalAd() {
        InterstitalAdHelper.INSTANCE.showInterstitalAd();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlphaEvent(AlphaEvent event) {
        // Animates from the view's current alpha to the event's value rather than jumping.
        // ThreadMode.MAIN delivers the event on the main thread, which view changes need.
        gameView.animate().alpha(event.getAlpha());
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
