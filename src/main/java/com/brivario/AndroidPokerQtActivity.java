package com.brivario;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.brivario.billing.AndroidStoreAdapter;
import com.brivario.libs.AndroidAppsFlyerAdapter;
import com.brivario.libs.AndroidFacebookAdapter;
import com.brivario.libs.AndroidGoogleAdapter;
import com.brivario.localnotification.AndroidLocalNotificationAdapter;
import com.brivario.localnotification.AndroidLocalNotificationReceiver;
import com.brivario.pushnotification.PushwooshUserIdSetter;
import com.brivario.utils.AndroidAnalytics;
import com.brivario.utils.AndroidCppLoadedInfo;
import com.brivario.utils.AndroidImagePicker;
import com.brivario.utils.AndroidLocalSourceAdapter;
import com.brivario.utils.AndroidNativeUtils;
import com.brivario.utils.AndroidPromotionDialog;
import com.brivario.utils.SplashDialog;

import eu.ganymede.pokerhd.R;

import push.PushRegistration;

import org.qtproject.qt5.android.bindings.QtActivity;

/**
 * Qt host activity. It builds the platform adapters that native code fetches through the
 * nativeCall getters, and it keeps the window fullscreen.
 */
public class AndroidPokerQtActivity extends QtActivity
{
	private AndroidAnalytics analytics;
	private AndroidLocalNotificationAdapter localNotificationAdapter = null;
	private AndroidLocalSourceAdapter localSourceAdapter = null;
	private boolean fallbackUi = false;
	private AndroidPromotionDialog promotionDialog = null;
	private AndroidStoreAdapter storeAdapter = null;
	private SplashDialog loadingDialog = null;
	private boolean storeDownloadShown = false;
	private AndroidImagePicker imagePicker = null;
	private AndroidNativeUtils nativeUtils = null;
	/**
	 * Set in onCreate from whether the native part loaded; finish() does nothing while this is
	 * false.
	 */
	private boolean canFinish = false;
	/**
	 * Last id received from native code, reused if notification permission is granted later.
	 */
	private int userId = 0;
	/**
	 * Set when Back claimed the promotion, so its key-up is swallowed after the dialog is gone.
	 */
	private boolean promotionBackClaimed = false;

	/**
	 * Switches the window to immersive sticky fullscreen mode.
	 */
	private void hideSystemUi() {
		View decorView = getWindow().getDecorView();

		final int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				// Hide the nav bar and status bar
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				// Keep the app content behind the bars even if user swipes them up
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		decorView.setSystemUiVisibility(uiOptions);
	}

	private void watchSystemUiVisibility() {
		// SYSTEM_UI_FLAG_VISIBLE means no hide flags are set, so the bars are showing again and
		// fullscreen is reapplied.
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
					hideSystemUi();
				}
			}
		});
	}

	/**
	 * Only finishes once the native part was found to be loaded.
	 */
	@Override
	public void finish() {
		if (canFinish)
			super.finish();
	}

	/**
	 * Called from native code.
	 *
	 * @return com.brivario.utils.AndroidImagePicker
	 */
	@Keep
	public AndroidImagePicker nativeCallGetImagePicker() {
		return imagePicker;
	}

	/**
	 * Called from native code.
	 *
	 * @return com.brivario.localnotification.AndroidLocalNotificationAdapter
	 */
	@Keep
	public AndroidLocalNotificationAdapter nativeCallGetLocalNotificationAdapter() {
		return localNotificationAdapter;
	}

	/**
	 * Called from native code.
	 *
	 * @return com.brivario.utils.AndroidNativeUtils
	 */
	@Keep
	public AndroidNativeUtils nativeCallGetNativeUtils() {
		return nativeUtils;
	}

	/**
	 * Called from native code.
	 *
	 * @return com.brivario.utils.AndroidPromotionDialog
	 */
	@Keep
	public AndroidPromotionDialog nativeCallGetPromotionDialog() {
		return promotionDialog;
	}

	/**
	 * Called from native code.
	 *
	 * @return com.brivario.billing.AndroidStoreAdapter
	 */
	@Keep
	public AndroidStoreAdapter nativeCallGetStoreAdapter() {
		return storeAdapter;
	}

	/**
	 * Called from native code to move the application in background
	 */
	@Keep
	public void nativeCallGoToBackground() {
		this.moveTaskToBack(true);
	}

	/**
	 * Called from native code to verify if preferences are available
	 *
	 * @return true if preferences existing
	 */
	@Keep
	public boolean nativeCallHasNativeSettings() {
		return localSourceAdapter.hasAnyPreferences();
	}

	/**
	 * Called from native code to hide native splash
	 */
	@Keep
	public void nativeCallHideNativeSplash() {
		// Valid only once, after onCreate showed the splash; loadingDialog is null before that and
		// after this call.
		loadingDialog.dismiss();
		loadingDialog = null;
	}

	/**
	 * Called from native code to fetch global native settings
	 *
	 * @return the exported global settings, or an empty string if they were already transferred
	 */
	@Keep
	public String nativeCallLoadGlobalNativeSettings() {
		if (localSourceAdapter.isDataNotTransferred())
			return localSourceAdapter.exportGlobalSettings();
		return "";
	}

	/**
	 * Called from native code; replaces the content with the wrong variant screen that asks to download the app from the store
	 */
	@Keep
	public void nativeCallShowStoreDownloadRequest() {
		// The splash is dismissed whenever it still exists, even on repeat calls.
		if (loadingDialog != null)
			loadingDialog.dismiss();
		// The layout is replaced only once; later calls only dismiss the splash.
		if (!storeDownloadShown) {
			storeDownloadShown = true;

			fallbackUi = true;

			setContentView(R.layout.wrong_variant);

			Button downloadButton = findViewById(R.id.downloadButton);

			if (downloadButton != null) {
				downloadButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A click does nothing while nativeUtils is unset.
						if (nativeUtils != null) {
							nativeUtils.nativeCallOpenGooglePlay();
						}
					}
				});
			}

			final TextView moreInfoTextView = findViewById(R.id.moreInfoTextView);

			if (moreInfoTextView != null) {
				moreInfoTextView.setText(getString(R.string.wrongVariantMoreInfo, getString(R.string.applicationName)));
			}

			TextView whyTextView = findViewById(R.id.whyTextView);
			if (whyTextView != null) {
				whyTextView.setPaintFlags(whyTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				whyTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (moreInfoTextView != null) {
							moreInfoTextView.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}
	}

	/**
	 * Called from native code to refresh the user identifier and
	 * eventually store the current user settings
	 *
	 * @param userId                    user id
	 * @param userSettingsConfiguration user settings to export
	 */
	@Keep
	public void nativeCallUpdateUser(int userId, String userSettingsConfiguration) {
		this.userId = userId;
		AndroidAppsFlyerAdapter.setUserId(userId);
		// The push id is stored only while notifications are allowed. Otherwise
		// onRequestPermissionsResult stores it after a grant.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
			PushwooshUserIdSetter.storeLastUserId(userId);
		}
		// Settings are exported only for a non-zero id, non-empty data, and settings not yet
		// transferred for that id.
		if (userId != 0 && !userSettingsConfiguration.isEmpty() && localSourceAdapter.hasUntransferredSettings(userId)) {
			localSourceAdapter.exportPlayerSettings(userSettingsConfiguration, userId);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AndroidFacebookAdapter.onActivityResult(requestCode, resultCode, data);
		AndroidGoogleAdapter.onActivityResult(requestCode, resultCode, data);
		imagePicker.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Failures of the base initialization are ignored
		try {
			super.onCreate(savedInstanceState);
		} catch (Throwable t) { }

		hideSystemUi();

		// The adapters must exist before the native check, because isQtLoaded and the download
		// button both use nativeUtils.
		AndroidGoogleAdapter.initialize(this);
		promotionDialog = new AndroidPromotionDialog(this, android.R.style.Theme_Wallpaper_NoTitleBar_Fullscreen);
		localNotificationAdapter = new AndroidLocalNotificationAdapter(this);
		localSourceAdapter = new AndroidLocalSourceAdapter(this);
		storeAdapter = new AndroidStoreAdapter(this);
		nativeUtils = new AndroidNativeUtils(this);
		imagePicker = new AndroidImagePicker(this);
		analytics = new AndroidAnalytics(this);

		// This is an assignment, not a comparison: canFinish records whether native code loaded,
		// and that also gates finish().
		if (canFinish = nativeUtils.isQtLoaded()) {
			try {
				loadingDialog = new SplashDialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
				loadingDialog.show();
			} catch (Exception ignored) {
				// If the splash cannot be shown, the download screen is used instead.
				fallbackUi = true;
				nativeCallShowStoreDownloadRequest();
			}
		} else {
			nativeCallShowStoreDownloadRequest();
		}

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setBackgroundDrawable(null);
		// Hardware volume keys control the music stream even when nothing is playing.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		watchSystemUiVisibility();

		// Registration happens here only if permission is already held; a later grant registers in
		// onRequestPermissionsResult.
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
			PushRegistration.getInstance().registerForPush();
		}
	}

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		try {
			return super.onCreatePanelMenu(featureId, menu);
		} catch (Exception ex) {
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AndroidCppLoadedInfo.reset();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a promotion is visible, Back claims it instead of reaching the Qt side.
		if (keyCode == KeyEvent.KEYCODE_BACK && promotionDialog != null && promotionDialog.isPromotionVisible()) {
			promotionDialog.claim();
			promotionBackClaimed = true;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The matching key-up is consumed too, so the Qt side never sees half of the Back press.
		if (keyCode == KeyEvent.KEYCODE_BACK && promotionBackClaimed) {
			promotionBackClaimed = false;
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK && promotionDialog != null && promotionDialog.isPromotionVisible()) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 1001) {
			// An empty grantResults, as from an interrupted request, counts as denied.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				analytics.sendAnalyticsEvent(true);
				PushRegistration.getInstance().registerForPush();
				// Stores the push user id that nativeCallUpdateUser skipped while permission was
				// missing.
				PushwooshUserIdSetter.storeLastUserId(userId);
			} else {
				analytics.sendAnalyticsEvent(false);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String type = bundle.getString("keyExtraLocalNotificationType");
			if (type != null) {
				// The extra is removed before dispatch, so a later resume with the same intent
				// does not send the action again.
				getIntent().removeExtra("keyExtraLocalNotificationType");
				AndroidLocalNotificationReceiver.sendAction(type, null);
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Works alongside the visibility listener, restoring fullscreen on focus changes too.
		hideSystemUi();
	}
}
