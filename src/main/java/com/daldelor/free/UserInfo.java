/*
 * Lets the user edit a mobile number, an Alipay account and an inviter ID, and submits them to the
 * server. onCreate fills the views from the locally stored FreeEntity. The save button checks the
 * network and the input, then starts a SaveTask only when something differs from the stored
 * values. SaveTask posts device and app details with the fields. Its completion step copies the
 * values the server confirms back into the entity, the views and local storage. Users with a
 * positive ID see the inviter as read-only text. Others get an editable invite field.
 */
package com.daldelor.free;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daldelor.common.BackActivity;
import com.daldelor.common.CommonUtil;
import com.daldelor.common.NetworkState;
import com.daldelor.common.WebContent;

import org.json.JSONObject;

/**
 * 用户个人信息设置
 */
public class UserInfo extends BackActivity {

	FreeEntity freeEntity;
	/**
	 * Created on the first save and reused afterwards.
	 */
	ProgressDialog progressDialog;

	TextView tvID;
	EditText etMobile;
	TextView tvYao;
	EditText etYao;

	EditText etAlipay;

	Button btSave;

	NetworkState currNetworkState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.userinfo);
		super.onCreate(savedInstanceState);
		freeEntity = FreeUtil.FreeDataGet(this);
		tvID = (TextView) this.findViewById(R.id.tvID);
		tvYao = (TextView) this.findViewById(R.id.tvYao);
		etYao = (EditText) this.findViewById(R.id.etYao);
		etMobile = (EditText) this.findViewById(R.id.etMobile);
		etAlipay = (EditText) this.findViewById(R.id.etAlipay);

		// Both branches below overwrite this value. A positive ID is shown as is. Otherwise TID
		// gets an "i" prefix, so ID 0 and TID 57 show "i57".
		String userID = String.valueOf(freeEntity.TID);
		if (freeEntity.ID > 0) {
			userID = String.valueOf(freeEntity.ID);
			// Shown when no inviter is recorded, and replaced by the inviter ID when one is.
			tvYao.setText("新用户才可填写");
			if (freeEntity.InviteID > 0) {
				tvYao.setText(String.valueOf(freeEntity.InviteID));
			}
		} else {
			userID = "i" + String.valueOf(freeEntity.TID);
			// Only users without a positive ID get the editable invite field.
			tvYao.setVisibility(View.GONE);
			etYao.setVisibility(View.VISIBLE);
		}
		tvID.setText(userID);
		etMobile.setText(freeEntity.Mobile);
		etAlipay.setText(freeEntity.Alipay);
		btSave = (Button) this.findViewById(R.id.btSave);
		btSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				currNetworkState = CommonUtil.GetNetworkState(UserInfo.this);
				// Without a network, only a dialog is shown and nothing is sent.
				if (currNetworkState == NetworkState.None) {
					(new AlertDialog.Builder(UserInfo.this)).setTitle("提示")
							.setMessage("需要打开网络才能保存！").setNeutralButton("知道了", null)
							.create().show();
				} else {
					String mobile = etMobile.getText().toString();
					// An empty number passes. Any other value must be exactly 11 characters and
					// numeric, so "1380013800" (10 digits) is rejected.
					if (!mobile.equals("")
							&& (mobile.length() != 11 || !CommonUtil
									.isNumeric(mobile))) {
						(new AlertDialog.Builder(UserInfo.this))
								.setTitle("提示")
								.setMessage("请输入正确的手机号码（11位数字）！")
								.setNeutralButton("知道了", null).create().show();
					} else {
						String alipay = etAlipay.getText().toString();
						// An empty or non-numeric account passes unchecked. An all-digit account
						// must be 11 long, so "12345" is rejected.
						if (!alipay.equals("") && CommonUtil.isNumeric(alipay) && alipay.length() != 11) {
							(new AlertDialog.Builder(UserInfo.this)).setTitle("提示")
									.setMessage("支付宝账号是邮箱或者11位数字的手机号码！")
									.setNeutralButton("知道了", null).create().show();
						} else {
							String invite = etYao.getText().toString();

							// Saving is needed when the mobile or Alipay value differs from the
							// stored one, or when any invite text is entered.
							boolean needSave = false;
							if (!freeEntity.Mobile
									.equals(mobile)) {
								needSave = true;
							}
							if (needSave
									|| !freeEntity.Alipay
									.equals(alipay)) {
								needSave = true;
							}
							if (needSave || !invite.equals("")) {
								needSave = true;
							}
							if (needSave) {
								SaveTask saveTask = new SaveTask();
								// The argument order must match args[0], args[1] and args[2] in
								// doInBackground.
								saveTask.execute(mobile, alipay, invite);
							} else {
								(new AlertDialog.Builder(UserInfo.this))
										.setTitle("提示")
										.setMessage("您填写的信息已经保存过了！")
										.setNeutralButton("知道了", null).create()
										.show();
							}
						}
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		currNetworkState = CommonUtil.GetNetworkState(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	class SaveTask extends AsyncTask<String, Integer, JSONObject> {
		@Override
		protected void onPreExecute() {
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(UserInfo.this, "",
						"数据提交中...", true, true);
			} else {
				progressDialog.show();
			}
		}

		@Override
		protected JSONObject doInBackground(String... args) {
			String mobile = args[0];
			String alipay = args[1];
			String invite = args[2];
			JSONObject json = new JSONObject();
			JSONObject jsonObj = null;
			try {
				json.put("id", freeEntity.ID);
				json.put("imei", CommonUtil.getIMEI(UserInfo.this));
				json.put("mac", CommonUtil.getLocalMacAddress(UserInfo.this));
				json.put("app", CommonUtil.AppInt(UserInfo.this));
				json.put("device", Build.BRAND + ";" + Build.MODEL);
				json.put("ver", CommonUtil.AppVer(UserInfo.this));
				json.put("appchannel", CommonUtil.AppChannel(UserInfo.this));
				json.put("mobile", mobile);
				json.put("alipay", alipay);

				// Invite text that is not numeric is left out of the request.
				if (CommonUtil.isNumeric(invite)) {
					json.put("inviteid", invite);
				}

				String serverRetJson = WebContent.getInstance().Post(
						"https://f.taskapp.example/Android/UserInfoSave",
						CommonUtil.JsonKeyData(json.toString()),
						currNetworkState == NetworkState.Wap);
				jsonObj = new JSONObject(serverRetJson);
			} catch (Exception e) {
			}

			return jsonObj;
		}

		@Override
		protected void onPostExecute(JSONObject jsonObj) {
			// onPreExecute always creates or shows the dialog first, so it is non-null here.
			progressDialog.dismiss();
			if (jsonObj != null) {
				String msg = jsonObj.optString("Msg");
				// Values are copied only when "State" is true, with a default of false. Each field
				// is copied only if the server sent a usable value: a nonzero ID, a positive
				// InviteID, and text that is neither empty nor "null", which is what optString
				// gives for a JSON null.
				if (jsonObj.optBoolean("State", false)) {
					int ID = jsonObj.optInt("ID", 0);
					if (ID != 0) {
						freeEntity.ID = ID;
						tvID.setText(String.valueOf(ID));
					}
					String Mobile = jsonObj.optString("Mobile", "");

					if (!Mobile.equals("") && !Mobile.equals("null")) {
						freeEntity.Mobile = Mobile;
						etMobile.setText(Mobile);
					}
					String Alipay = jsonObj.optString("Alipay", "");
					if (!Alipay.equals("") && !Alipay.equals("null")) {
						freeEntity.Alipay = Alipay;
						etAlipay.setText(Alipay);
					}
					int InviteID = jsonObj.optInt("InviteID", 0);
					if (InviteID > 0) {
						freeEntity.InviteID = InviteID;
						etYao.setText(String.valueOf(InviteID));
					}
					// Saved locally only after a successful response.
					FreeUtil.FreeDataSave(UserInfo.this, freeEntity);
				}
				// A non-empty "Msg" is shown whether the save succeeded or not.
				if (!msg.equals("")) {
					(new AlertDialog.Builder(UserInfo.this)).setMessage(msg)
							.setTitle("提示").setNeutralButton("知道了", null).create()
							.show();
				}
			} else {
				(new AlertDialog.Builder(UserInfo.this)).setMessage("数据提交失败，请稍后再试！")
						.setTitle("提示").setNeutralButton("知道了", null).create()
						.show();
			}
		}
	}
}
