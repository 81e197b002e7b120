/*
 * Rebuilds DownloadEntity objects from a Parcel for Android's Parcelable mechanism; the two
 * interface methods delegate to typed helpers that build one entity or an empty array.
 */
package selrobex.Mcdonalds.Entitys;

import android.os.Parcel;
import android.os.Parcelable;

class DownloadEntityCreator
  implements Parcelable.Creator
{
  @Override
  public Object createFromParcel(Parcel in)
  {
    return readFromParcel(in);
  }

  @Override
  public Object[] newArray(int size)
  {
    return createArray(size);
  }

  /**
   * Reads url, title and path as strings, then downloadedSize and totalSize as longs; a Parcel is
   * read in sequence, so whatever writes it must use this same order.
   */
  public DownloadEntity readFromParcel(Parcel in)
  {
    DownloadEntity localDownloadEntity = new DownloadEntity();
    localDownloadEntity.url = in.readString();
    localDownloadEntity.title = in.readString();
    localDownloadEntity.path = in.readString();
    localDownloadEntity.downloadedSize = in.readLong();
    localDownloadEntity.totalSize = in.readLong();
    return localDownloadEntity;
  }

  public DownloadEntity[] createArray(int size)
  {
    return new DownloadEntity[size];
  }
}
