/*
 * Carries one group-buy deal's fields and lets it travel in Intents or Bundles as a Parcelable.
 */
package com.daldelor.buy;

import android.os.Parcel;
import android.os.Parcelable;

public class DianpingEntity implements Parcelable {
	public String deal_id;
	public String title;
	public String description;
	public double list_price;
	public double current_price;
	public String s_image_url;
	public String deal_h5_url;
	public int distance;
	public int purchase_count;
	public int is_reservation_required;

	public DianpingEntity() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. A Parcel holds no field
	 * names, so any added or reordered field must change both methods together.
	 */
	private DianpingEntity(Parcel in) {
		deal_id = in.readString();
		title = in.readString();
		description = in.readString();
		list_price = in.readDouble();
		current_price = in.readDouble();
		s_image_url = in.readString();
		deal_h5_url = in.readString();
		distance = in.readInt();
		purchase_count = in.readInt();
		is_reservation_required = in.readInt();
	}

	@Override
	public int describeContents() {
		// Zero means the parcel contents include no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(deal_id);
		out.writeString(title);
		out.writeString(description);
		out.writeDouble(list_price);
		out.writeDouble(current_price);
		out.writeString(s_image_url);
		out.writeString(deal_h5_url);
		out.writeInt(distance);
		out.writeInt(purchase_count);
		out.writeInt(is_reservation_required);
	}

	/**
	 * Android finds this field by name to rebuild instances, so it must stay public, static and
	 * named CREATOR.
	 */
	public static final Parcelable.Creator<DianpingEntity> CREATOR = new Parcelable.Creator<DianpingEntity>() {
		public DianpingEntity createFromParcel(Parcel in) {
			return new DianpingEntity(in);
		}

		public DianpingEntity[] newArray(int size) {
			return new DianpingEntity[size];
		}
	};
}
