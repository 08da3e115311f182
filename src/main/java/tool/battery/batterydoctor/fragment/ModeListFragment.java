/*
 * Shows the list of modes and starts editing them. onCreateView builds a ModeListAdapter and
 * starts a loader whose callbacks swap the mode table cursor into it. Row and icon listeners then
 * either open the savings dialog or launch the edit screen. A new custom mode is inserted into the
 * table before editing starts, and onActivityResult deletes that row again if the edit screen
 * returns anything but RESULT_OK. selectedModeId is shared with the listeners and carries the id
 * from launch to result.
 */
package tool.battery.batterydoctor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import jp.panda.ilibrary.utils.PreferenceHelper;
import tool.battery.batterydoctor.R;
import tool.battery.batterydoctor.scroll.NativeAdPlacer;
import tool.battery.batterydoctor.database.ModeTable;
import tool.battery.batterydoctor.database.ModeValues;
import tool.battery.batterydoctor.util.ActivityLauncher;

/**
 * AdvancedModeを選択するフラグメント
 */
public final class ModeListFragment extends Fragment implements
	View.OnClickListener {

	// 選択時
	static int selectRequestCode = 4369;

	// 削除時
	static int deleteRequestCode = 4370;

	/**
	 * 新規カスタムモードを生成して編集画面へ遷移する
	 * @param fragment フラグメント
	 */
	static void createCustomMode(final ModeListFragment fragment) {
		// タップしたときにローカルDBに生成して、動きがなければ削除する
		final ModeValues modeValues = new ModeValues();
		// The new row is written immediately so the edit screen has an id to work on. It gets type
		// 4, brightness 9999 (the value the savings dialog treats as automatic) and a 60000 ms
		// screen timeout.
		modeValues.setModeName(fragment.getString(R.string.text_mode_new_mode_name_custom_mode));
		modeValues.setModeType(4);
		modeValues.setBrightness(9999);
		modeValues.setScreenTimeout(60000);
		// バイブレーション
		modeValues.setVibrate(true);
		// Wifi
		modeValues.setWifi(true);
		// Bluetooth
		modeValues.setBluetooth(false);
		// データ通信
		modeValues.setData(true);
		// 自動同期
		modeValues.setAutoSync(false);
		// アニメーションOFF
		modeValues.setScreenOffControl(false);
		// タスクキル
		modeValues.setTaskKill(true);
		// 保存
		final Uri newUri = fragment.getActivity().getContentResolver()
			.insert(ModeTable.getContentUri(), modeValues.getValues());
		// 新しく生成された行のURIからIDを取得する
		fragment.selectedModeId = Long.parseLong(newUri.getLastPathSegment());
		// 編集画面へ
		ActivityLauncher.startModeEdit(fragment.getActivity(),
				fragment,
				fragment.selectedModeId,
				deleteRequestCode);
	}

	/**
	 * フラグメントの生成
	 * @return フラグメント
	 */
	public static ModeListFragment newInstance() {
		final ModeListFragment fragment = new ModeListFragment();
		return fragment;
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// 設定管理
	private PreferenceHelper preferences = null;

	// リスト
	private ListView listView = null;

	// Cursoradapter
	ModeListAdapter adapter = null;

	// Uri
	Uri modeUri = null;

	// 選択したモードID
	long selectedModeId = 0;

	// ネイティブ広告
	NativeAdPlacer nativeAd = null;

	@Override
	public final View onCreateView(final LayoutInflater inflater,
		final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(
			R.layout.fragment_tab_mode, container, false);
		// modeUri must be set before initLoader below, because ModeLoaderCallbacks reads it when
		// it creates the loader.
		modeUri = ModeTable.getContentUri();

		// リスト
		listView = (ListView) view.findViewById(R.id.lvMode);

		preferences = new PreferenceHelper(getActivity(),
			"preBattery");

		// リストの取得
		adapter = new ModeListAdapter(this, getActivity());

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ModeItemClickListener(this));

		// ローダーの生成
		getLoaderManager().initLoader(R.id.token_mode_list, null,
			new ModeLoaderCallbacks(this));
		return view;
	}

	@Override
	public final void onResume() {
		// The runnable is posted to the current thread's looper instead of being run directly, so
		// it executes after onResume has returned.
		new Handler().post(new ModeRefreshRunnable(this));
		super.onResume();
	}

	@Override
	public final void onDestroy() {
		// Destroying the loader here stops further cursors from being delivered to this fragment's
		// adapter.
		getLoaderManager().destroyLoader(R.id.token_mode_list);
		super.onDestroy();
	}

	@Override
	public final void onClick(final View view) {
		final int viewId = view.getId();
		switch (viewId) {
		default:
			break;
		}
	}

	@Override
	public final void onActivityResult(final int requestCode,
		final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the delete request code is handled; results for selectRequestCode, sent when an
		// existing mode is edited, are ignored.
		if ((deleteRequestCode == requestCode)) {
			// Any result other than RESULT_OK, including a cancelled edit, removes the row that
			// createCustomMode inserted, found through selectedModeId.
			if (resultCode != Activity.RESULT_OK) {
				// 追加をキャンセルした場合は削除
				getActivity().getContentResolver().delete(
					ModeTable.getUriForId(selectedModeId), null, null);
			}
		}
	}
}
