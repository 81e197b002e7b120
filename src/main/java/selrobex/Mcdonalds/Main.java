/*
 * Loads a list of coupon items, shows it in a pull-to-refresh list with thumbnails, and lets the
 * user pick items and quantities while a summary line shows the totals. LoadCouponsTask fills
 * couponData from the cached data.dat or from the server, falling back to a mirror, and its
 * showResult then builds the tag categories and the adapter on the UI thread. DataLoadTask walks
 * downloadItems, saves each full image and its thumbnail, and reports progress. Both tasks and the
 * adapter share shownItems, couponData and imageCache, whose keys mark images already on storage.
 * onResume rebuilds this state, and onPause saves the selection.
 */
package selrobex.Mcdonalds;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Proxy;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.daldelor.common.CommonUtil;
import com.daldelor.common.NetworkState;
import com.daldelor.common.RefreshListView;
import com.daldelor.common.WebContent;
import com.daldelor.free.FreeEntity;
import com.daldelor.free.FreeUtil;
import com.daldelor.free.TaskDataEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selrobex.Mcdonalds.Entitys.FoodItem;
import selrobex.Mcdonalds.Entitys.ItemStatus;
import selrobex.Mcdonalds.Entitys.MenuSnapshot;

/**
 * Also acts as the TextSwitcher's view factory through makeView, which supplies each text view the
 * switcher rotates.
 */
public class Main extends BaseActivity implements ViewSwitcher.ViewFactory
{
	LinearLayout rootLayout;
	LinearLayout downloadLayout;
	RelativeLayout bottomToolsLayout;
	LinearLayout toolsLayout;
	ProgressBar downloadProgress;
	RefreshListView listView;
	RelativeLayout footerView;
	Button shopButton;
	Button viewButton;
	Button filterButton;
	TextView priceText, expiryDateText, filterText;
	TextView currentSizeText, currentTypeText, remainingText, extraText;
	TextSwitcher exchangeSwitcher;

	/**
	 * True during a pull-to-refresh: loadData then skips the cache, onPreExecute shows no progress
	 * dialog, and showResult clears it again.
	 */
	boolean refreshing = false;
	boolean sdCardAvailable = false;
	/**
	 * Set by DataLoadTask while it runs and cleared when it finishes or is cancelled.
	 */
	boolean downloading = false;
	boolean filtered = false;
	boolean skipDownloaded = true;
	NetworkState networkState;
	FreeEntity freeData;

	HashMap<String, FoodItem> itemMap = new HashMap<String, FoodItem>();
	/**
	 * The adapter's data source; loadData and showResult point it at couponData.foods itself, not
	 * at a separate list.
	 */
	ArrayList<FoodItem> shownItems = new ArrayList<FoodItem>();
	/**
	 * The items DataLoadTask downloads, in order; the index in each progress update refers into
	 * this list.
	 */
	ArrayList<FoodItem> downloadItems = new ArrayList<FoodItem>();
	ArrayList<FoodItem> filteredItems = new ArrayList<FoodItem>();
	// The download and load tasks fill this from their threads while getView reads and fills it.
	ConcurrentHashMap<String, SoftReference<Bitmap>> imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
	/**
	 * Chosen items; each item's sortOrder holds its quantity, which updateSummary multiplies by
	 * price and saving.
	 */
	ArrayList<FoodItem> selectedItems = new ArrayList<FoodItem>();
	/**
	 * Built in showResult: each tag maps to the items carrying it, and categoryNames keeps the
	 * tags in the order first seen.
	 */
	HashMap<String, ArrayList<FoodItem>> categoryMap = new HashMap<String, ArrayList<FoodItem>>();
	ArrayList<String> categoryNames = new ArrayList<String>();
	ArrayList<Integer> categoryIds = new ArrayList<Integer>();
	double totalPrice = 0f;
	double totalSaving = 0f;
	/**
	 * Labels for quantities one to five.
	 */
	String[] quantityLabels = { "1份", "2份", "3份", "4份", "5份" };
	/**
	 * Cancelled in onStop if still running.
	 */
	DataLoadTask imageTask;
	MainListHolder adapter;
	ProgressDialog progressDialog;
	MenuSnapshot couponData;
	AlertDialog selectDialog;
	Handler handler;
	Runnable tipRotator;
	int tipDelay = 5000;
	int tipIndex = 0;

	/**
	 * clearSelected writes an empty map here, so the selection saved by onPause only carries over
	 * pauses and resumes of this activity instance; UpdateRunnable runs once, 10 s after creation.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		initViews();
		clearSelected();

		handler = new Handler();
		tipRotator = new TipRotator(this);
		UpdateRunnable updateRunnable = new UpdateRunnable(this);
		handler.postDelayed(updateRunnable, 10000);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		sdCardAvailable = CommonUtil.IsSDCardAvailable();
		// Without a storage card only the dialog is shown, and its button's listener handles what
		// follows; none of the loading below runs.
		if (!sdCardAvailable)
		{
			new AlertDialog.Builder(this)
				.setTitle("您忘了接存储卡吧！请接上存储卡再用吧！")
				.setPositiveButton("知道了...", new FinishMainListener(this))
				.create()
				.show();
		}
		else
		{
			// Makes sure the image folder exists and holds a no-media marker before anything is
			// written to it.
			CommonUtil.IsFolderExists(ImageUtils.STORAGE_DIR);
			ImageUtils.createNoMediaFile(ImageUtils.STORAGE_DIR);
			networkState = CommonUtil.GetNetworkState(this);
			freeData = FreeUtil.FreeDataGet(this);
			// Needs couponData: on the first resume it is still null, so the selection stays empty
			// until data is loaded.
			loadSelected();

			if (couponData != null && selectedItems.size() > 0)
				updateSummary();
			// An existing adapter means data was loaded in an earlier resume, so only the list is
			// redrawn; otherwise the first load starts.
			if (adapter != null)
			{
				adapter.notifyDataSetChanged();
			}
			else
				new LoadCouponsTask().execute(new String[] { "" });

			// Runs even before data arrives, when it shows 0/0 and a zero total.
			updateSummary();
			// tipDelay is 5000 ms.
			handler.postDelayed(tipRotator, tipDelay);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Persists quantities before leaving, and stops the tip rotation so it does not run while
		// paused.
		saveSelected();
		handler.removeCallbacks(tipRotator);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Cancelling lets downloadImages stop at its next isCancelled check, between items or
		// between read chunks.
		if (imageTask != null && !imageTask.isCancelled())
		{
			imageTask.cancel(true);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (priceText != null)
			priceText.setText("");
		clearSelected();
	}

	/**
	 * Stores code to quantity; items sharing a code keep the last one's quantity.
	 */
	private void saveSelected()
	{
		HashMap<String, Integer> sels = new HashMap<String, Integer>();
		for (FoodItem d : selectedItems)
		{
			sels.put(d.code, d.sortOrder);
		}
		CommonUtil.ObjectToFile(sels, Main.this, "selected.dat");
	}

	/**
	 * Matches saved codes against the current couponData.foods and writes the saved quantity back
	 * into each matched item; codes no longer present are dropped.
	 */
	private void loadSelected()
	{
		@SuppressWarnings("unchecked")
		HashMap<String, Integer> sels = (HashMap<String, Integer>) CommonUtil.ObjectFromFile(this, "selected.dat");
		selectedItems.clear();
		if (couponData == null || couponData.foods == null || sels == null || sels.size() <= 0)
			return;

		for (FoodItem d : couponData.foods)
			if (sels.containsKey(d.code))
			{
				d.sortOrder = sels.get(d.code);
				selectedItems.add(d);
			}
	}

	private void clearSelected()
	{
		CommonUtil.ObjectToFile(new HashMap<String, Integer>(), this, "selected.dat");
	}

	/**
	 * Looks up the views and wires their listeners; the three-choice download dialog is built once
	 * here and reused by menu item 1.
	 */
	private void initViews()
	{
		rootLayout = (LinearLayout) findViewById(R.id.uiMain);
		bottomToolsLayout = (RelativeLayout) findViewById(R.id.bottomTools);
		toolsLayout = (LinearLayout) findViewById(R.id.llView);
		listView = (RefreshListView) findViewById(R.id.lvList);
		listView.setOnRefreshListener(new RefreshListener(this));
		selectDialog = new AlertDialog.Builder(this)
			.setItems(new CharSequence[] { "下载选中的优惠券", "下载所有优惠券", "更新有效期、价格等数据" }, new MainDialogClickListener(this))
			.create();
		shopButton = (Button) findViewById(R.id.btShop);
		shopButton.setOnClickListener(new NearbyClickListener(this));
		viewButton = (Button) findViewById(R.id.btView);
		viewButton.setOnClickListener(new OrderSummaryListener(this));
		filterButton = (Button) findViewById(R.id.btFilter);
		filterButton.setOnClickListener(new FilterButtonListener(this));
		priceText = (TextView) findViewById(R.id.tvPrice);
		priceText.setOnClickListener(new ProxyClickListener(this));
		filterText = (TextView) findViewById(R.id.tvFilter);
		filterText.setOnClickListener(new ResetClickListener(this));
		expiryDateText = (TextView) findViewById(R.id.tvExpiryDate);
		footerView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.my_exchange_file, null);
		listView.addFooterView(footerView);
		exchangeSwitcher = (TextSwitcher) findViewById(R.id.tsExchange);
		exchangeSwitcher.setFactory(this);
		exchangeSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.htxt_in_anim));
		exchangeSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.htxt_out_anim));
		exchangeSwitcher.setCurrentText("参与免费赚钱活动，轻松拿现金和话费");
	}

	/**
	 * Recomputes both totals from scratch. Example: item A priced 10.50 with saving 2.00 at
	 * quantity 2, and item B priced 8.00 with saving 1.00 at quantity 1, give a total of 21 + 8 =
	 * 29.00 and a saving of 4 + 1 = 5.00, so the label reads "2/N，合计：￥29.00 (省￥5.00)".
	 */
	final void updateSummary()
	{
		totalPrice = 0f;
		totalSaving = 0f;

		for (FoodItem f : selectedItems)
		{
			totalPrice += f.price * f.sortOrder;
			totalSaving += f.rating * f.sortOrder;
		}

		// The tools row and the exchange switcher take turns: tools show only with a non-zero
		// total, the switcher only with a zero total.
		toolsLayout.setVisibility(totalPrice == 0 ? View.GONE : View.VISIBLE);
		exchangeSwitcher.setVisibility(totalPrice != 0 ? View.GONE : View.VISIBLE);
		// The switcher is also hidden with no network, when ImageUtils.isNotExcluded returns false
		// for this code, and below for one fixed app channel.
		if (networkState == NetworkState.None || !ImageUtils.isNotExcluded("10009", this))
			exchangeSwitcher.setVisibility(View.GONE);

		priceText.setText(Integer.toString(selectedItems.size())
			+ "/"
			+ Integer.toString(shownItems.size())
			+ new DecimalFormat("，合计：￥#0.00").format(totalPrice)
			+ new DecimalFormat(" (省￥#0.00)").format(totalSaving));

		if (CommonUtil.AppChannel(this).equalsIgnoreCase("Xiaomi"))
		{
			exchangeSwitcher.setVisibility(View.GONE);
		}	
	}

	/**
	 * Runs on the load task's thread. For each item whose full image is on storage, it writes a
	 * missing thumbnail (name plus "s") from the top 217 rows at JPEG quality 70. It then
	 * registers the name in imageCache with an empty soft reference, so getView knows a thumbnail
	 * exists and decodes it on demand.
	 */
	private void generateThumbnails()
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inTempStorage = new byte[16 * 1024];
		for (FoodItem d : couponData.foods)
		{
			String fromPath = ImageUtils.STORAGE_DIR + d.imageFileName();
			String toPath = fromPath + "s";
			File fromFile = new File(fromPath);

			if (fromFile.exists())
				try
				{
					File toFile = new File(toPath);
					if (!toFile.exists())
					{
						// A null decode or an image shorter than 217 rows makes the following
						// calls throw, and the catch below then deletes the full image.
						Bitmap src = BitmapFactory.decodeFile(fromPath, options);
						Bitmap thumb = Bitmap.createBitmap(src, 0, 0, src.getWidth(), 217);
						FileOutputStream out = new FileOutputStream(toFile);
						thumb.compress(Bitmap.CompressFormat.JPEG, 70, out);
						out.close();
						src.recycle();
						thumb.recycle();
					}
					imageCache.put(d.imageFileName(), new SoftReference<Bitmap>(null));
				}
				catch (Exception e)
				{
					// an unreadable image is dropped so it can be downloaded again
					fromFile.delete();
				}
		}
	}

	/**
	 * Item ids 1 to 4 are the cases handled in onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(0, 1, 1, "下载");
		menu.add(0, 2, 2, "筛选");
		menu.add(0, 3, 3, "显示");
		menu.add(0, 4, 4, "建议");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{

			case 1:
			{
				selectDialog.show();
				break;
			}
			case 2:
			{
				// Reuses the button's own click listener instead of repeating its logic.
				filterButton.performClick();
				break;
			}
			case 3:
			{
				viewButton.performClick();
				break;
			}
			case 4:
				new com.umeng.fb.k(this).f();
				break;
		}
		return false;
	}

	/**
	 * onPreExecute shows progress, doInBackground runs loadData off the UI thread, and
	 * onPostExecute passes the ItemStatus to showResult on the UI thread.
	 */
	class LoadCouponsTask extends AsyncTask<Object, String, Object>
	{
		final Main main = Main.this;

		@Override
		protected Object doInBackground(Object... params)
		{
			return loadData((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result)
		{
			showResult((ItemStatus) result);
		}

		/**
		 * Unless refreshing, tries the cached snapshot first; a missing file or an unparsable
		 * title date is swallowed and falls through to the network.
		 */
		protected ItemStatus loadData(String... params)
		{
			ItemStatus status = new ItemStatus();
			if (!refreshing)
			{
				try
				{
					couponData = (MenuSnapshot) CommonUtil.ObjectFromFile(Main.this, "data.dat");

					if (couponData != null)
					{
						if (couponData.prices == null)
							couponData.prices = new HashMap<String, Double>();
						shownItems = couponData.foods;
						generateThumbnails();
						// cached data is used until one day after its expiry date
						if (ImageUtils.addDays(CommonUtil.DateCHFormat.parse(couponData.title), 1).after(new Date()))
						{
							return status;
						}
					}
				}
				catch (Exception e)
				{}
			}

			// With no network state the load fails and the message below is shown as a toast.
			if (networkState != NetworkState.None)
			{
				try
				{
					// The primary server is tried first. Any exception, a body that does not
					// parse included, falls through to the mirror.
					status.note = WebContent.getInstance().Get("http://a.coupon-service.example/Mcdonald/Get", "utf-8",
						networkState == NetworkState.Wap);
					parseJson(status.note);
					generateThumbnails();
				}
				catch (Exception e)
				{
					try
					{
						status.note = WebContent.getInstance().Get("http://b.coupon-mirror.example/Mcdonald/Get", "utf-8",
							networkState == NetworkState.Wap);
						parseJson(status.note);
						generateThumbnails();
					}
					catch (Exception e1)
					{
						// Setting failed: showResult shows note as a toast and stops
						// before touching the list.
						status.failed = true;
						status.note = "从服务器获取数据失败，请重试！";
					}
				}
			}
			else
			{
				status.failed = true;
				status.note = "无法确认您的链接方式，请重新设置";
			}

			return status;
		}

		/**
		 * Always clears refreshing and the progress dialog first, so a failed load does not leave
		 * either behind.
		 */
		protected void showResult(ItemStatus status)
		{
			refreshing = false;
			if (progressDialog != null)
				try
				{
					progressDialog.dismiss();
				}
				catch (Exception e)
				{}

			if (status.failed)
			{
				Toast.makeText(Main.this, status.note, Toast.LENGTH_LONG).show();
				listView.onRefreshComplete();
				return;
			}

			// A successful load drops the current selection and rebuilds the categories. Example:
			// item A tagged [x, y] and item B tagged [y] give x → [A], y → [A, B] and
			// categoryNames [x, y].
			selectedItems.clear();
			categoryMap.clear();
			categoryNames.clear();
			for (FoodItem d : couponData.foods)
			{
				for (String tag : d.tags)
				{
					if (categoryMap.containsKey(tag))
						categoryMap.get(tag).add(d);
					else
					{
						categoryMap.put(tag, new ArrayList<FoodItem>());
						categoryMap.get(tag).add(d);
						categoryNames.add(tag);
					}
				}
			}
			shownItems = couponData.foods;

			// The first success creates the adapter and passes the snapshot's validUntil to the
			// list; later loads only redraw and end the refresh animation.
			if (adapter == null)
			{
				adapter = new MainListHolder(Main.this);
				listView.setAdapter(adapter, couponData.validUntil);
			}
			else
			{
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
			}

			if (couponData != null)
				expiryDateText.setText("有效期至：" + couponData.title);

			try
			{
				// An empty imageCache means generateThumbnails found no full image on storage, so
				// the user is offered a download of all coupons; exceptions from showing the
				// dialog are swallowed.
				if (imageCache.size() == 0 && networkState != NetworkState.None)
				{
					new AlertDialog.Builder(Main.this)
						.setTitle("您还没有下载优惠券或者优惠券已过期！")
						.setMessage("**使用提示：优惠券图片展示给收银员即可享受优惠**\n是否马上下载所有优惠券？")
						.setPositiveButton("下载", new RefreshConfirmListener(this))
						.setNegativeButton("取消", new RefreshCancelListener(this))
						.create()
						.show();
				}
			}
			catch (Exception e)
			{}
		}

		/**
		 * The dialog is cancelable and is created once, then shown again on later loads.
		 */
		@Override
		protected void onPreExecute()
		{
			if (!refreshing)
			{
				if (progressDialog == null)
					progressDialog = ProgressDialog.show(Main.this, "", "加载数据，请稍候...", true, true);
				else
					progressDialog.show();
			}
		}

		/**
		 * Field keys: "s" id, "e" title (the date string loadData parses and the list header
		 * shows), "j" available, "m" the items, "fp" named prices. Once the top-level object
		 * parses, couponData is replaced at once, while data.dat is written only after every part
		 * succeeds. A missing "m" or "fp" array gives null and a NullPointerException, which
		 * loadData's catch also treats as a failed server.
		 */
		private void parseJson(String data)
		{
			try
			{
				// A body that is not JSON leaves couponData and data.dat as they were; the
				// JSONException fails this server's load below.
				JSONObject json = new JSONObject(data);
				couponData = new MenuSnapshot();
				couponData.id = json.optString("s");
				couponData.title = json.optString("e");
				couponData.available = json.optBoolean("j", false);

				couponData.foods = new ArrayList<FoodItem>();
				couponData.prices = new HashMap<String, Double>();
				JSONArray list = json.optJSONArray("m");
				for (int i = 0; i < list.length(); i++)
				{
					FoodItem d = new FoodItem();
					JSONObject n = list.getJSONObject(i);
					d.imageUrl = n.optString("i");
					d.name = n.optString("l");
					d.code = n.optString("t");
					d.price = n.optDouble("p", 0d);
					d.rating = n.optDouble("s", 0d);
					// "h" is used by DataLoadTask as the thumbnail height when positive.
					d.stock = n.optInt("h", 0);
					// getJSONArray throws when "c" is missing, which fails the whole parse rather
					// than skipping the item.
					JSONArray tags = n.getJSONArray("c");
					d.tags = new ArrayList<String>();
					for (int j = 0; j < tags.length(); j++)
					{
						String tag = tags.optString(j);
						d.tags.add(tag);
					}
					couponData.foods.add(d);
				}
				JSONArray fp = json.optJSONArray("fp");
				for (int i = 0; i < fp.length(); i++)
				{
					JSONObject n = fp.getJSONObject(i);
					String name = n.optString("n", "");
					double price = n.optDouble("p", 0d);
					// With duplicate names the first price is kept.
					if (!couponData.prices.containsKey(name))
						couponData.prices.put(name, price);
				}
				// Records the fetch time, not a date from the server.
				couponData.validUntil = new Date();

				CommonUtil.ObjectToFile(couponData, Main.this, "data.dat");
			}
			catch (JSONException e)
			{
				// loadData then tries the mirror, or reports the failure.
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Progress is published as (index, received bytes, total bytes); a received value of -1 marks
	 * a failed item.
	 */
	class DataLoadTask extends AsyncTask<Object, Integer, Object>
	{
		final Main main = Main.this;

		@Override
		protected Object doInBackground(Object... params)
		{
			return downloadImages((Integer[]) params);
		}

		@Override
		protected void onPostExecute(Object result)
		{
			onDownloadDone((String) result);
		}

		@Override
		protected void onProgressUpdate(Integer... params)
		{
			updateProgress(params);
		}

		protected String downloadImages(Integer... arg0)
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inTempStorage = new byte[16 * 1024];
			for (int i = 0; i < downloadItems.size() && !isCancelled(); i++)
			{
				// A total of 0 makes updateProgress show the connecting text.
				publishProgress(i, 0, 0);
				FoodItem item = downloadItems.get(i);
				try
				{
					boolean useWap = networkState == NetworkState.Wap;
					String url = "http://www.mcdonalds.com.cn/images/mclub/" + Uri.encode(item.imageUrl);
					if (item.name != null
						&& !item.name.equals("")
						&& item.name.toLowerCase(Locale.getDefault()).startsWith("http://"))
						url = item.name;

					HttpParams params = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(params, 50000);
					HttpConnectionParams.setSoTimeout(params, 300000);
					if (useWap)
						params.setParameter("http.route.default-proxy",
							new HttpHost(Proxy.getDefaultHost(), Proxy.getDefaultPort()));

					org.apache.http.client.HttpClient httpClient = new DefaultHttpClient(params);
					HttpGet get = new HttpGet(url);
					get.addHeader("Accept", "*/*");
					get.addHeader("User-Agent", "Mozilla/5.0 AppleWebKit/533.1 (KHTML, like Gecko)");
					HttpResponse hRes = httpClient.execute(get);

					HttpEntity entity = hRes.getEntity();
					InputStream in = entity.getContent();
					int totalSize = (int) entity.getContentLength();
					publishProgress(i, 0, totalSize);
					// With an unknown length (-1) nothing is read or saved, and the item is
					// skipped without a failure toast.
					if (totalSize != -1)
					{
						int received = 0;
						int current = 0;
						byte buffer[] = new byte[512];
						ByteArrayOutputStream bodyStream = new ByteArrayOutputStream();
						while ((current = in.read(buffer)) > 0)
						{
							bodyStream.write(buffer, 0, current);
							received += current;
							publishProgress(i, received, totalSize);
							if (isCancelled())
								return "";
						}
						byte allBytes[] = bodyStream.toByteArray();

						Bitmap bitmap = BitmapFactory.decodeByteArray(allBytes, 0, allBytes.length, options);	
						File toFile = new File(ImageUtils.STORAGE_DIR + item.imageFileName());
						FileOutputStream fos = new FileOutputStream(toFile);
						// The full image is re-encoded as JPEG at quality 100 instead of saving
						// the downloaded bytes.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						fos.close();

						// thumbnail: top part of the image, 217px unless the item gives its own height
						int down = 217;
						if (item.stock > 0)
							down = item.stock;
						if (bitmap.getHeight() < down)
							down = bitmap.getHeight();
						Bitmap thumb = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), down);
						toFile = new File(ImageUtils.STORAGE_DIR + item.imageFileName() + "s");
						fos = new FileOutputStream(toFile);
						thumb.compress(Bitmap.CompressFormat.JPEG, 100, fos);	
						fos.close();
						thumb.recycle();
						bitmap.recycle();
						// An empty reference marks the thumbnail as present, and getView decodes
						// it on the next bind.
						imageCache.put(item.imageFileName(), new SoftReference<Bitmap>(null));
						publishProgress(i, totalSize, totalSize);
					}
					httpClient.getConnectionManager().shutdown();
				}
				catch (Exception e)
				{
					// The -1 makes updateProgress show a failure toast for this item.
					publishProgress(i, -1, 0);
				}
			}
			return "";
		}

		/**
		 * Ignores indices outside downloadItems. Example: (3, 2048, 4096) with 10 items sets the
		 * bar to 2048 of 4096, shows 10 − 3 − 1 = 6 remaining, and shows "已下2,048/共4,096字节".
		 */
		protected void updateProgress(Integer... result)
		{
			int index = result[0];
			if (downloadItems.size() == 0 || index >= downloadItems.size() || index < 0)
				return;
			FoodItem item = downloadItems.get(index);

			int received = result[1];
			int totalSize = result[2];

			if (received != -1 && totalSize != -1)
			{
				downloadProgress.setMax(totalSize);
				downloadProgress.setProgress(received);
				currentTypeText.setText("当前下载：" + item.code);
				remainingText.setText("剩" + Integer.toString(downloadItems.size() - index - 1) + "张");
				if (totalSize != 0)
				{
					DecimalFormat format = new DecimalFormat("###,###,###");
					currentSizeText.setText("已下" + format.format(received)
						+ "/共"
						+ format.format(totalSize)
						+ "字节");
				}
				else
					currentSizeText.setText("连接服务器中...");
				// Received equal to a non-zero total marks the item complete and redraws the list,
				// so the new thumbnail appears.
				if (received == totalSize && totalSize != 0)
				{
					currentTypeText.setText("已完成下载：" + item.code);
					currentSizeText.setText("");
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
			}
			else
			{
				Toast.makeText(Main.this, item.code + "：下载失败", Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * Both endings clear downloading and detach the progress panel, so the next run's
		 * onPreExecute can add it again.
		 */
		protected void onDownloadDone(String result)
		{
			downloading = false;
			rootLayout.removeView(downloadLayout);
			Toast.makeText(Main.this, "优惠券下载已完成", Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onCancelled()
		{
			downloading = false;
			rootLayout.removeView(downloadLayout);
			Toast.makeText(Main.this, "优惠券下载已被取消", Toast.LENGTH_SHORT).show();
		}

		/**
		 * The first run inflates the panel, inserts it at index 2 and finds its views through the
		 * activity once it is attached. Later runs re-add the same panel and swallow the exception
		 * if it still has a parent. A long press on the panel cancels the task.
		 */
		@Override
		protected void onPreExecute()
		{
			downloading = true;
			if (downloadLayout == null)
			{
				downloadLayout = (LinearLayout) LayoutInflater.from(Main.this).inflate(R.layout.download_image, null);
				rootLayout.addView(downloadLayout, 2);
				downloadLayout.setOnLongClickListener(new CancelTaskLongClickListener(this));
				currentSizeText = (TextView) findViewById(R.id.tvCurrSize);
				currentTypeText = (TextView) findViewById(R.id.tvCurrType);
				remainingText = (TextView) findViewById(R.id.tvTotal);
				downloadProgress = (ProgressBar) findViewById(R.id.pbState);
			}
			else
				try
				{
					rootLayout.addView(downloadLayout, 2);
				}
				catch (Exception e)
				{}

			currentTypeText.setText("启动下载中");
			remainingText.setText("共需下载" + downloadItems.size() + "张优惠券");
			downloadProgress.setMax(100);
			downloadProgress.setProgress(0);
		}

	}

	/**
	 * Reads shownItems directly, so callers must call notifyDataSetChanged after changing that
	 * list or its items.
	 */
	class MainListHolder extends BaseAdapter
	{
		final Main main = Main.this;
		private LayoutInflater inflater;

		public MainListHolder(Context context)
		{
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public boolean areAllItemsEnabled()
		{
			return false;
		}

		@Override
		public int getCount()
		{
			return shownItems.size();
		}

		@Override
		public Object getItem(int position)
		{
			return shownItems.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Reuses the row's ViewHolder. The listeners are created again on each bind because
		 * recycled rows move to new positions.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder;
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.main_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.titleText = (TextView) convertView.findViewById(R.id.mainTitle);
				viewHolder.infoText = (TextView) convertView.findViewById(R.id.mainInfo);
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.mainImg);
				viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.mainCheck);
				viewHolder.countText = (TextView) convertView.findViewById(R.id.mainCount);
				viewHolder.saveText = (TextView) convertView.findViewById(R.id.mainSave);

				convertView.setTag(viewHolder);
			}
			else
				viewHolder = (ViewHolder) convertView.getTag();

			viewHolder.checkBox.setOnCheckedChangeListener(new ToggleSelectListener(this, position));
			viewHolder.imageView.setOnClickListener(new OpenDetailListener(this, position));
			viewHolder.countText.setOnClickListener(new CountDialogListener(this, position));

			FoodItem item = shownItems.get(position);

			viewHolder.saveText.setText("省\n￥" + new DecimalFormat("#0.00").format(item.rating));
			viewHolder.titleText.setText(item.code + ": ￥" + new DecimalFormat("#0.00").format(item.price));
			viewHolder.infoText.setText(CommonUtil.join(item.tags.toArray(), "\n"));
			// Resets to the default image first, so a recycled row never shows the previous item's
			// thumbnail.
			viewHolder.imageView.setImageResource(R.drawable.default_img);
			viewHolder.checkBox.setChecked(selectedItems.contains(item));
			// A quantity of 0 is treated as unset and written back as 1, so totals and the row
			// agree.
			if (item.sortOrder == 0)
				item.sortOrder = 1;
			viewHolder.countText.setText(item.sortOrder + "份");

			String cacheName = item.imageFileName();
			// A key in imageCache means a thumbnail file exists. A missing or cleared reference
			// triggers a decode of the "s" file; if that decode fails, the row keeps the default
			// image and the decode is tried again on the next bind.
			if (imageCache.containsKey(item.imageFileName()))
			{
				Bitmap bitmap = null;
				if (imageCache.get(cacheName) == null || imageCache.get(cacheName).get() == null)
				{
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inTempStorage = new byte[16 * 1024];
					bitmap = BitmapFactory.decodeFile(ImageUtils.STORAGE_DIR + cacheName + "s", options);
					imageCache.put(cacheName, new SoftReference<Bitmap>(bitmap));
				}

				SoftReference<Bitmap> reference = imageCache.get(cacheName);
				if (reference != null && reference.get() != null)
					viewHolder.imageView.setImageBitmap(imageCache.get(cacheName).get());
			}

			return convertView;
		}

		class ViewHolder
		{
			TextView titleText;
			TextView infoText;
			TextView countText;
			TextView saveText;
			ImageView imageView;
			CheckBox checkBox;
		}
	}

	/**
	 * Each text view the switcher rotates is centered, 32 dp high, with 14-size white text.
	 */
	@Override
	public View makeView()
	{
		TextView t = new TextView(this);
		t.setGravity(Gravity.CENTER);
		t.setHeight(CommonUtil.dip2px(this, 32));
		t.setTextSize(14);
		t.setTextColor(Color.WHITE);
		return t;
	}

	/**
	 * Prompts only when the stored "couponk" value is empty, that package is not installed, and
	 * the task data holds a download URL under that key; the three buttons go to their own
	 * listeners.
	 */
	final void showCouponPrompt()
	{
		String couponId = CommonUtil.AppDataGet(this, "couponk");
		if (couponId.equals("") && !CommonUtil.deviceAppList(this).contains("com.daldelor.couponk"))
		{
			TaskDataEntity taskEntity = FreeUtil.TaskDataGet(this);
			if (taskEntity != null && taskEntity.DownUrl.containsKey("couponk"))
			{
				new AlertDialog.Builder(this).setTitle("肯德基优惠券提醒")
					.setMessage("建议您下载“肯德基优惠券完美版”，全国通用，展示即可享受优惠！可离线使用，节省流量")
					.setPositiveButton("不再提醒", new NoRemindListener(this))
					.setNeutralButton("下次提醒", new RemindLaterListener(this))
					.setNegativeButton("下载", new DownloadClickListener(this, taskEntity))
					.create()
					.show();
			}
		}
	}
}
