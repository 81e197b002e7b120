/*
 * A task record that can be passed on either serialized or parcelled. The Parcelable pair writes
 * and reads its seven fields by hand.
 */
package com.daldelor.free;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** 一个任务（任务数据里的一项） */
public class TaskEntity implements Serializable, Parcelable {
	/**
	 * Changing this value makes TaskEntity data serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 2009L;
	public String Name;
	public String Title;
	public String ImageUrl;
	public int Channel;
	public int Ver;
	public String Tips;
	public String Task;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Fields go out in a fixed order that createFromParcel reads back in the same order. Adding a
	 * field means changing both, or later values land in the wrong fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Name);
		dest.writeString(Title);
		dest.writeString(ImageUrl);
		dest.writeInt(Channel);
		dest.writeInt(Ver);
		dest.writeString(Tips);
		dest.writeString(Task);
	}

	public static final Parcelable.Creator<TaskEntity> CREATOR = new Parcelable.Creator<TaskEntity>() {
		@Override
		public TaskEntity createFromParcel(Parcel source) {
			TaskEntity entity = new TaskEntity();
			entity.Name = source.readString();
			entity.Title = source.readString();
			entity.ImageUrl = source.readString();
			entity.Channel = source.readInt();
			entity.Ver = source.readInt();
			entity.Tips = source.readString();
			entity.Task = source.readString();
			return entity;
		}

		@Override
		public TaskEntity[] newArray(int size) {
			return new TaskEntity[size];
		}
	};
}
