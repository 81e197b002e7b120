/*
 * Shows the user's coin balance, a rotating strip of exchange announcements and a list of products
 * that can be bought with coins, and lets the user refresh the balance or submit an exchange
 * request. onCreate wires the views and builds the announcement runnable. onResume reloads
 * freeEntity from storage, starts the runnable and binds the adapter, and onPause stops the
 * runnable. QueryCoinTask and ExchangeTask post JSON to the server off the UI thread, overwrite
 * fields of freeEntity, save it, and then refresh the coin text on the UI thread. The adapter
 * reads products and the balance straight from freeEntity, so it always reflects whatever was last
 * loaded or written.
 */
package com.daldelor.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.daldelor.common.CommonUtil;
import com.daldelor.common.NetworkState;
import com.daldelor.common.RoundDialog;
import com.daldelor.common.WebContent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductView extends Activity {
	/**
	 * Shared state read by the adapter, the announcement runnable and both tasks; it is replaced
	 * on every onResume and on each successful coin query.
	 */
	FreeEntity freeEntity;
	/**
	 * Captured in onResume; QueryCoinTask skips the request when it is None, and both tasks tell
	 * the post call whether the connection is Wap.
	 */
	NetworkState currNetworkState;
	boolean isSD;
	Button btRefresh, btExchange;
	TextSwitcher tsExchange;
	ProgressBar pbLoading;
	TextView tvCoin;
	ListView lvList;
	ProductAdapter productAdapter;
	ProgressDialog dialog;
	RoundDialog exchangeDialog;
	/**
	 * Position in ExchangeInfoData of the text being shown; the runnable advances it before each
	 * switch, so starting at 0 the first switch shows entry 1.
	 */
	int exchangeTextIndex;
	Handler handler;
	Runnable runnable;
	/**
	 * Milliseconds between announcement switches, and also the delay before the first switch after
	 * resuming.
	 */
	int timeSpan=3000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productview);

		tvCoin = (TextView) findViewById(R.id.tvCoin);
		// 刷新
		btRefresh = (Button) findViewById(R.id.btRefresh);
		btRefresh.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 刷新金币
				QueryCoinTask task = new QueryCoinTask();
				task.execute();
			}
		});
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);

		// 兑换记录
		btExchange = (Button) findViewById(R.id.btExchange);
		btExchange.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(ProductView.this, ExchangeList.class);
				startActivity(it);
			}
		});
		
		// 交易记录
		Button btRecord=(Button)findViewById(R.id.btRecord);
		btRecord.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it=new Intent(ProductView.this,TradeRecordList.class);
				startActivity(it);
			}
		});

		tsExchange = (TextSwitcher) findViewById(R.id.tsExchange);
		// The tip background is tiled across twice the screen width so the sliding text always has
		// background under it.
		Bitmap templatebg = BitmapFactory.decodeResource(getResources(),
				R.drawable.extipbg);
		Bitmap repeatedBg = repeatBitmap(templatebg);
		tsExchange.setBackgroundDrawable(new BitmapDrawable(getResources(),
				repeatedBg));
		tsExchange.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				TextView tv = new TextView(ProductView.this);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(12);
				tv.setTextColor(getResources().getColor(R.color.extip));
				return tv;
			}
		});
		tsExchange.setInAnimation(AnimationUtils.loadAnimation(this,R.anim.htxt_in_anim));
		tsExchange.setOutAnimation(AnimationUtils.loadAnimation(this,R.anim.htxt_out_anim));
		tsExchange.setCurrentText("亲，别忘了每天来看看有没有新任务哟！");
		//启动滚动公告
		handler=new Handler();
		// Switches to the next announcement and reposts itself every timeSpan ms; the catch
		// reposts as well, so an exception such as a missing list does not end the loop.
		runnable=new Runnable() {
			@Override
			public void run() {
				try {
					exchangeTextIndex++;
					// Wraps around: with 3 messages the index runs 1, 2, 0, 1, and so on; with an
					// empty list it resets to 0 and the fallback text below is shown.
					if(exchangeTextIndex>=freeEntity.ExchangeInfoData.size())
					{
						//重头循环
						exchangeTextIndex=0;
					}
					String currText=freeEntity.ExchangeInfoData.size()>0?freeEntity.ExchangeInfoData.get(exchangeTextIndex):"参与免费赚钱活动，免费兑换现金和话费";
					tsExchange.setText(currText);
					handler.postDelayed(this, timeSpan);
				} catch (Exception ex) {
					handler.postDelayed(this, timeSpan);
				}
			}
		};

		lvList = (ListView) findViewById(R.id.lvList);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 重新读取金币数据
		currNetworkState = CommonUtil.GetNetworkState(this);
		isSD = CommonUtil.IsSDCardAvailable();
		if (isSD) {
			// 检查图片目录
			CommonUtil.IsFolderExists(FreeUtil.FreeImagePath);
		}
		// Reloaded from storage so that coins and products saved by other screens or by the tasks
		// show up here.
		freeEntity=FreeUtil.FreeDataGet(this);
		tvCoin.setText(String.valueOf(freeEntity.Coin));
		// Posting here and removing in onPause means one pending copy of the runnable exists only
		// while the screen is visible.
		handler.postDelayed(runnable, timeSpan);
		// The adapter is created once; later resumes only notify it, because it reads the
		// freeEntity field that was just replaced.
		if(productAdapter!=null)
		{
			productAdapter.notifyDataSetChanged();
		}
		else
		{
			productAdapter = new ProductAdapter(this);
			lvList.setAdapter(productAdapter);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null)
			handler.removeCallbacks(runnable);
	}

	/**
	 * Tiles the bitmap horizontally into a new bitmap twice the screen width and as tall as the
	 * tile.
	 */
	private Bitmap repeatBitmap(Bitmap bitmap) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = (dm.widthPixels) * 2;
		// 需要多少个bitmap，才能拼成一副两倍屏幕宽度的大图
		int nCount = (screenWidth + bitmap.getWidth() - 1) / bitmap.getWidth();
		// 生成最终的bitmap
		Bitmap resultBitmap = Bitmap.createBitmap(screenWidth,
				bitmap.getHeight(), Config.ARGB_8888);
		Canvas c = new Canvas(resultBitmap);
		for (int x = 0; x < nCount; x++) {
			c.drawBitmap(bitmap, bitmap.getWidth() * x, 0, null);
		}

		return resultBitmap;
	}

	// 异步法获取金币
	class QueryCoinTask extends AsyncTask<String, Integer, String> {

		/**
		 * Returns an empty string on success or when offline, or otherwise a message to toast. On
		 * success it reloads the stored entity, overwrites ID and Coin, replaces the announcements
		 * only when the reply has a non-empty array, saves the entity and stores the ID as UID. A
		 * failure reply without Msg may still refresh and save the announcements.
		 */
		@Override
		protected String doInBackground(String... param) {
			String result = "";
			if (currNetworkState != NetworkState.None) {
				try {
					JSONObject jo = new JSONObject();
					jo.put("id", freeEntity.ID);
					jo.put("imei", CommonUtil.getIMEI(ProductView.this));
					jo.put("mac", CommonUtil.getLocalMacAddress(ProductView.this));
					// The isget flag is added only when there is no balance yet or no user ID yet.
					if (freeEntity.Coin == 0||freeEntity.ID==0) {
						jo.put("isget", 1);
					}
					// The payload is passed through CommonUtil.JsonKeyData before it is posted.
					String Json = CommonUtil.JsonKeyData(jo.toString());
					String Result = WebContent.getInstance().Post(
							"http://f.shop.example/Android/AppQueryCoin", Json,
							currNetworkState == NetworkState.Wap);
					JSONObject reply = new JSONObject(Result);
					// 分析结果
					boolean isSuccess = reply.optBoolean("State", false);
					if (isSuccess) {
						// The stored copy is reloaded first, so that only ID, Coin and the
						// announcements are taken from the reply.
						freeEntity = FreeUtil.FreeDataGet(ProductView.this);
						freeEntity.ID = reply.optInt("ID");
						freeEntity.Coin = reply.optInt("Coin");
						if (!reply.isNull("ExchangeInfoData")) {
							JSONArray jsonExchange = reply
									.optJSONArray("ExchangeInfoData");
							if (jsonExchange.length() > 0) {
								ArrayList<String> infoData = new ArrayList<String>();
								for (int i = 0; i < jsonExchange.length(); i++) {
									infoData.add(jsonExchange.getString(i));
								}
								freeEntity.ExchangeInfoData = infoData; // 整个换上，滚动公告不会读到清空一半的列表
							}
						} 						//保存数据
						FreeUtil.FreeDataSave(ProductView.this,freeEntity);
						//保存用户ID
						CommonUtil.AppDataSave(ProductView.this, "UID", String.valueOf(freeEntity.ID));
					} else {
						if (!reply.isNull("Msg")) {
							result = reply.optString("Msg");
						} else {
							if (!reply.isNull("ExchangeInfoData")) {
								JSONArray jsonExchange = reply
										.optJSONArray("ExchangeInfoData");
								if (jsonExchange.length() > 0) {
									ArrayList<String> infoData = new ArrayList<String>();
									for (int i = 0; i < jsonExchange.length(); i++) {
										infoData.add(jsonExchange
												.getString(i));
									}
									freeEntity.ExchangeInfoData = infoData;
									// 保存数据
									FreeUtil.FreeDataSave(ProductView.this, freeEntity);
									Log.v("QueryCoin", "金币没有变化，更新了兑换记录");
								}
							}
						}
					}
				} catch (Exception e) {
					// Any failure, including a reply that is not JSON, returns the fixed retry
					// message that onPostExecute shows as a toast.
					String error = e.getMessage();
					if (error == null)
						error = "无错误信息";
					Log.e("读入任务列表数据", error);
					result = "金币刷新失败，请稍后再试！";
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			btRefresh.setVisibility(View.VISIBLE);
			pbLoading.setVisibility(View.GONE);
			tvCoin.setText(String.valueOf(freeEntity.Coin));
			if (!result.equals("")) {
				Toast.makeText(ProductView.this, result, Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		protected void onPreExecute() {
			btRefresh.setVisibility(View.GONE);
			pbLoading.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds list rows from freeEntity.Products; getCount reads the current list each time, so
	 * calling notifyDataSetChanged after a reload picks up the new products.
	 */
	class ProductAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public ProductAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		public int getCount() {
			return freeEntity.Products.size();
		}

		public Object getItem(int position) {
			return freeEntity.Products.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses row views through the tag-held ViewHolder; every bind sets a new click listener
		 * that captures this row's entity, so a recycled row never acts on its earlier product.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.productview_item, null);
				holder = new ViewHolder();
				holder.ivProduct = (ImageView) convertView
						.findViewById(R.id.ivProduct);
				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				holder.tvCoin = (TextView) convertView.findViewById(R.id.tvCoin);
				holder.tvRemark = (TextView) convertView.findViewById(R.id.tvRemark);
				holder.btExchange=(Button)convertView.findViewById(R.id.btExchange);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try {
				final ProductEntity entity = freeEntity.Products.get(position);
				holder.tvName.setText(entity.Name);
				holder.tvCoin.setText(String.valueOf(entity.Coin));
				holder.tvRemark.setText(entity.Remark);
				holder.btExchange.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						//检查金币够不够
						if(freeEntity.Coin<entity.Coin)
						{
							Toast.makeText(ProductView.this, "您的剩余金币数量不足，赶紧做任务去吧！很快就能兑换了", Toast.LENGTH_SHORT).show();
						}
						else
						{
							//兑换申请
							View exchangeView;
							String BindName="";
							// isAlipay picks the dialog layout and the prefilled value; both
							// layouts must contain etMobile, etReMobile, btCancel and btExchange.
							if(entity.isAlipay)
							{
								exchangeView=getLayoutInflater().inflate(R.layout.freeexchange_alipay, null);
								BindName=freeEntity.Alipay;
							}
							else
							{
								exchangeView=getLayoutInflater().inflate(R.layout.freeexchange, null);
								BindName=freeEntity.Mobile;
							}
							//获取手机号
							exchangeDialog=new RoundDialog(ProductView.this, exchangeView, R.style.RoundDialog);
							final EditText etMobile=(EditText)exchangeView.findViewById(R.id.etMobile);
							etMobile.setText(BindName);
							final EditText etReMobile=(EditText)exchangeView.findViewById(R.id.etReMobile);
							etReMobile.setText(BindName);
							//取消按钮
							Button btCancel=(Button)exchangeView.findViewById(R.id.btCancel);
							btCancel.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									exchangeDialog.dismiss();
								}
							});
							//兑换按钮
							Button btExchange=(Button)exchangeView.findViewById(R.id.btExchange);
							btExchange.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									//判断手机号是否正确
									if(!entity.isAlipay)
									{
										// A phone number must be exactly 11 characters after
										// trimming and must match the confirmation; an Alipay
										// account only has to be non-empty and match.
										if(etMobile.getText().toString().trim().length()!=11) 
										{
											Toast.makeText(ProductView.this, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
											return;
										}
										else if(!etMobile.getText().toString().trim().equals(etReMobile.getText().toString().trim()))
										{
											Toast.makeText(ProductView.this, "2此输入的手机号不一致！", Toast.LENGTH_SHORT).show();
											return;
										}
									}
									else
									{
										if(etMobile.getText().toString().trim().length()==0) 
										{
											Toast.makeText(ProductView.this, "支付宝账户不能为空！", Toast.LENGTH_SHORT).show();
											return;
										}
										else if(!etMobile.getText().toString().trim().equals(etReMobile.getText().toString().trim()))
										{
											Toast.makeText(ProductView.this, "2此输入的支付宝账户不一致！", Toast.LENGTH_SHORT).show();
											return;
										}
									}
									//兑换申请
									ExchangeTask exchangeTask=new ExchangeTask();
									// Parameters are the account and then the product ID as a
									// string, which doInBackground parses back to an int.
									exchangeTask.execute(etMobile.getText().toString().trim(),String.valueOf(entity.ID));
								}
							});
							exchangeDialog.show();
						}
					}
				});
				// The product image is looked up by resource name, for example product 7 maps to
				// drawable ex7 in this package.
				String imagekey = getPackageName() + ":drawable/ex"
						+ String.valueOf(entity.ID);
				int resId = getResources().getIdentifier(imagekey, null, null);
				holder.ivProduct.setImageResource(resId);
			} catch (Exception e) {
			}
			return convertView;
		}

		/**
		 * Holds the child views of one row so that getView does not look them up again on reuse.
		 */
		class ViewHolder {
			ImageView ivProduct;
			TextView tvName,tvCoin,tvRemark;
			Button btExchange;
		}
	}

	// 异步法兑换
	class ExchangeTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... param) {
			String mobile = param[0];
			int productID=Integer.valueOf(param[1]);
			String result = "";
			try {
				JSONObject jo = new JSONObject();
				jo.put("id", freeEntity.ID);
				jo.put("imei", CommonUtil.getIMEI(ProductView.this));
				jo.put("mac", CommonUtil.getLocalMacAddress(ProductView.this));
				jo.put("mobile", mobile);
				jo.put("pid", productID);
				jo.put("app", CommonUtil.AppInt(ProductView.this));
				jo.put("appchannel", CommonUtil.AppChannel(ProductView.this));
				jo.put("ver", CommonUtil.AppVer(ProductView.this));
				//设备
				jo.put("device", Build.BRAND + ";"+ Build.MODEL);
				String Json = CommonUtil.JsonKeyData(jo.toString());
				String Result = WebContent.getInstance().Post(
						"http://f.shop.example/Android/ExchangeAction", Json,
						currNetworkState == NetworkState.Wap);
				JSONObject reply=new JSONObject(Result);
				boolean isSuccess=reply.optBoolean("State",false);
				if(isSuccess)
				{
					//成功
					freeEntity.Coin = reply.optInt("Coin");
					if (!reply.isNull("ExchangeInfoData")) {
						JSONArray jsonExchange = reply
								.optJSONArray("ExchangeInfoData");
						if (jsonExchange.length() > 0) {
							ArrayList<String> infoData = new ArrayList<String>();
							for (int i = 0; i < jsonExchange.length(); i++) {
								infoData.add(jsonExchange.getString(i));
							}
							freeEntity.ExchangeInfoData = infoData;
						}
					} //保存数据
					FreeUtil.FreeDataSave(ProductView.this,freeEntity);
				}
				result=reply.getString("Msg");
			} catch (Exception e) {
				result=e.getMessage();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (dialog != null)
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
			exchangeDialog.dismiss();
			if (!"".equals(result)) {
				AlertDialog.Builder alBuilder = new AlertDialog.Builder(ProductView.this);
				alBuilder = alBuilder
						.setTitle("兑换提示")
						.setMessage(result)
						.setNegativeButton("知道了", null);
				AlertDialog al = alBuilder.create();
				al.show();
			}
			if(tvCoin!=null)
			{
				tvCoin.setText(String.valueOf(freeEntity.Coin));
			}
		}

		@Override
		protected void onPreExecute() {
			// The progress dialog is created on first use and reused after that; it is
			// indeterminate and can be cancelled.
			if (dialog == null) {
				dialog = ProgressDialog.show(ProductView.this, "", "兑换申请提交中，请稍候...",
						true, true);
			} else {
				dialog.show();
			}
		}
	}

}
