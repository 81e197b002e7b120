/*
 * Shows one task passed in by the caller as a parcelable "Entity" extra, with its name and tips,
 * and gates the start button through a chain of checks before StartPointWall runs. The checks run
 * in order. A missing SIM stops with a notice. A non-Wi-Fi network asks whether to continue.
 * Otherwise, unless the saved CloseSMS flag is set, an SMS warning appears whose second button
 * saves the flag. The network state and FreeEntity are re-read in onResume, so each click sees the
 * values from the latest resume.
 */
package com.daldelor.free;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.daldelor.common.BackActivity;
import com.daldelor.common.CommonUtil;
import com.daldelor.common.DownloadService;
import com.daldelor.common.NetworkState;

public class TaskDetail extends BackActivity {
	FreeEntity freeEntity;
	boolean isSubmit;
	NetworkState currNetworkState;
	TaskEntity entity;
	int point;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.taskdetail);
		super.onCreate(savedInstanceState);
		freeEntity = FreeUtil.FreeDataGet(this);
		// The intent must carry a TaskEntity under "Entity"; TaskHome puts it there, and the field
		// is read again by onResume and by every start click.
		entity = getIntent().getParcelableExtra("Entity");
		TextView tvName = (TextView) this.findViewById(R.id.tvName);

		tvName.setText(entity.Name);
		Button btRecord = (Button) this.findViewById(R.id.btRecord);
		btRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the trade record list; no task data is passed along.
				Intent intent = new Intent(TaskDetail.this,
						TradeRecordList.class);
				TaskDetail.this.startActivity(intent);
			}
		});
		TextView tvDescription = (TextView) this
				.findViewById(R.id.tvDescription);
		tvDescription.setText("注意事项：" + entity.Tips);
		Button btStart = (Button) this.findViewById(R.id.btStart);
		btStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
					new AlertDialog.Builder(TaskDetail.this)
							.setMessage("没有检测到您手机的SIM卡，需要有SIM卡，才能使用")
							.setTitle("提示")
							.setPositiveButton("知道了", null).show();
					return;
				}
				// currNetworkState is filled in onResume, which Android runs after onCreate and
				// before any click can happen. Choosing continue here goes straight to
				// StartPointWall, so on a non-Wi-Fi network the SMS reminder below is never shown.
				if (currNetworkState != NetworkState.Wifi) {
					new AlertDialog.Builder(TaskDetail.this)
							.setMessage("您当前为非wifi网络，建议您再wifi网络下再使用，是否继续使用？")
							.setTitle("提示")
							.setPositiveButton("知道了",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									})
							.setNegativeButton("继续",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											StartPointWall(entity.Channel);
										}
									}).show();
					return;
				}
				if (!freeEntity.CloseSMS) {
					new AlertDialog.Builder(TaskDetail.this)
							.setMessage("凡是做任务试用软件过程中，如果遇到了“要发短信激活的”，请点击拒绝！")
							.setTitle("重要提示")
							.setPositiveButton("知道了",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											StartPointWall(entity.Channel);
										}
									})
							.setNegativeButton("不再提示",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Setting the flag and saving it through FreeDataSave
											// keeps the reminder hidden on later clicks and later
											// launches, because onResume reloads freeEntity from
											// storage.
											freeEntity.CloseSMS = true;
											FreeUtil.FreeDataSave(
													TaskDetail.this, freeEntity);
											StartPointWall(entity.Channel);
										}
									}).show();
					return;
				}
				StartPointWall(entity.Channel);
				return;
			}
		});
		InitPointWall(entity.Channel);
	}

	@Override
	public void onResume() {
		super.onResume();
		currNetworkState = CommonUtil.GetNetworkState(this);
		FreeUtil.GetSaveDeviceAppList(this);
		QueryPointWall(entity.Channel);
		// 初始FreeEntity
		freeEntity = FreeUtil.FreeDataGet(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void InitPointWall(int channel) {
	}

	private void QueryPointWall(int channel) {
	}

	/**
	 * The channel argument is not read, so every task ends in the same upgrade prompt; only the
	 * second button does any work.
	 */
	final void StartPointWall(int channel) {
		new AlertDialog.Builder(this).setMessage("此任务需要升级到完整版才能使用！")
				.setTitle("提示")
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setNegativeButton("升级", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A local TaskDataEntity loaded from storage, separate from the task
						// field; its DownUrl map is keyed by the app's "AppName" manifest
						// meta-data value.
						TaskDataEntity entity = FreeUtil
								.TaskDataGet(TaskDetail.this);
						String AppName = CommonUtil.MetaDataGet(
								TaskDetail.this, "AppName");
						// If no task data is stored, or it holds no link for this app name, the
						// user only gets a toast asking to reopen the app, since TaskHome fetches
						// and saves fresh task data at launch.
						if (entity != null
								&& entity.DownUrl.containsKey(AppName)) {
							DownloadService.downNewFile(
									entity.DownUrl.get(AppName), 2009,
									CommonUtil.MetaDataGet(TaskDetail.this,"AppNameCHS"));
						} else {
							Toast.makeText(TaskDetail.this, "没有找到升级链接，请退出应用后，重新打开再试！",
									Toast.LENGTH_SHORT).show();
						}
					}
				}).show();
	}
}
