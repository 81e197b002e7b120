/*
 * Shows a fixed list of settings rows and holds a background pass that deletes cached images no
 * longer named by the saved menu snapshot. loadItems fills the shared items list, and the adapter
 * reads that list for both row count and row text. Row clicks go to a listener built with this
 * activity. The cleanup task toasts when it starts, reads data.dat and the image directory off the
 * UI thread, then toasts again on the UI thread and clears the cleaning flag.
 */
package selrobex.Mcdonalds;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldelor.common.CommonUtil;
import com.daldelor.common.CornerListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import selrobex.Mcdonalds.Entitys.FoodItem;
import selrobex.Mcdonalds.Entitys.MenuSnapshot;

public class More extends BaseActivity {
	private CornerListView settingList = null;
	private List<Map<String, Object>> items = null;
	private SettingsAdapter adapter = null;
	boolean cleaning = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		settingList = (CornerListView) findViewById(R.id.setting_list);
		// items is filled before the adapter is attached, so the list's first count already
		// includes all rows.
		loadItems();
		adapter = new SettingsAdapter(this);
		settingList.setAdapter(adapter);
		settingList.setOnItemClickListener(new MoreItemClickListener(this));
	}

	private void loadItems() {
		// Rows appear in insertion order, and that order is the position a click reports, so
		// moving an entry changes which position it answers to.
		this.items = new ArrayList<Map<String, Object>>();
		Map<String, Object> mWant = new HashMap<String, Object>();
		mWant.put("text","账户信息");
		this.items.add(mWant);
		
		Map<String, Object> mPhone = new HashMap<String, Object>();
		mPhone.put("text","麦乐送电话：4008-517-517");
		this.items.add(mPhone); 
		
		Map<String, Object> mDeleteDimage = new HashMap<String, Object>();
		mDeleteDimage.put("text","清除过期图片");
		this.items.add(mDeleteDimage); 
		

		Map<String, Object> mYijian = new HashMap<String, Object>();
		mYijian.put("text","提建议");
		this.items.add(mYijian);
		
		Map<String, Object> mHaoping = new HashMap<String, Object>();
		mHaoping.put("text","省钱了给个好评！");
		this.items.add(mHaoping);

		Map<String, Object> mAllApp = new HashMap<String, Object>();
		mAllApp.put("text","示例工作室所有App");
		this.items.add(mAllApp);
		
	    Map<String, Object> mDownVersion = new HashMap<String, Object>();
	    mDownVersion.put("text","下载肯德基优惠券完美版");
	    this.items.add(mDownVersion);
	    
		Map<String, Object> mAbout = new HashMap<String, Object>();
		mAbout.put("text","关于");
		this.items.add(mAbout);
		
		

	}

	class SettingsAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public SettingsAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public int getCount() {
			// A null list reports zero rows instead of throwing.
			return More.this.items == null ? 0 : More.this.items.size();
		}

		@Override
		public Object getItem(int position) {
			return More.this.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SettingsViewHolder holder;
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.more_item,null);
				// Creates a ViewHolder and store references to the two children
				// views
				holder = new SettingsViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.setting_list_item_text);
				holder.icon = (ImageView) convertView.findViewById(R.id.setting_list_item_icon);
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextViews
				holder = (SettingsViewHolder) convertView.getTag();
			}
			// If a row's map lacks "text", the exception is swallowed and a recycled view keeps
			// the text it showed before.
			try {
				Map<String, Object> item= More.this.items.get(position);
				holder.title.setText(item.get("text").toString());
			} catch (Exception e) {
			}
			return convertView;
		}
		class SettingsViewHolder {
			TextView title;
			ImageView icon;
		}
	}
	class CleanCacheTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			return cleanExpiredImages((Integer[]) params);
		}
		@Override
		protected void onPostExecute(Object result) {
			showCleanResult((Integer) result);
		}

		protected  Integer cleanExpiredImages(Integer ... params) {
			// Delete cached images that are no longer referenced by the saved data
			try{
				 ArrayList<String> usedFileNames = new ArrayList<String>();
				 // Reading data.dat or listing the directory can fail; any exception ends the pass
				 // quietly, and files deleted before the failure stay deleted.
				 MenuSnapshot snapshot = (MenuSnapshot)CommonUtil.ObjectFromFile(More.this,"data.dat");
				  for(FoodItem item : snapshot.foods) {
					  usedFileNames.add(item.imageFileName());
				  }
				  File[] files = new File(ImageUtils.STORAGE_DIR).listFiles();
				  for(File f : files) {
					  String fName = f.getName();
					  // A trailing "s" is dropped before matching, so with "a.jpg" in use both
					  // "a.jpg" and "a.jpgs" are kept, while "b.jpg" is deleted.
					  if(fName.endsWith("s")) 	fName = fName.substring(0, fName.length() - 1);
					  if(!usedFileNames.contains(fName) && !fName.equals(".nomedia")){
						  f.delete();
					  }
				  }
			}catch(Exception ex){
				
			}
			  
			  // No count is computed, so showCleanResult always receives null and does not read
			  // it.
			  return null;
		}
		protected void showCleanResult(Integer size) {
			Toast.makeText(More.this, "完成：清除过期缓存图片", Toast.LENGTH_SHORT).show();
			// The flag is cleared only here, after the background pass and its closing toast.
			cleaning = false;
		};

		@Override
		protected void onPreExecute() {
			Toast.makeText(More.this, "后台开始清除过期缓存图片中...", Toast.LENGTH_SHORT)
			.show();
		}
	}
}
