/*
 * Gson fills id, title and posters, and Parcelable carries all three in that order. writeTypedList
 * and createTypedArrayList pair through Poster.CREATOR, so each nested Poster is written and read
 * by its own Parcel code. A Genre parceled inside a Poster in turn writes its own posters.
 */
package zero.film.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A genre, or on the home feed a row of posters: id -1 is the top by rating, 0 the top by views and
 * -2 the user's list.
 */
public class Genre implements Parcelable
{
	@SerializedName("id")
	@Expose
	private int id;

	@SerializedName("title")
	@Expose
	private String title;

	@SerializedName("posters")
	@Expose
	private List<Poster> posters;

	public Genre()
	{
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(id);
		dest.writeString(title);
		// A null list is written as a marker and comes back as null from createTypedArrayList.
		dest.writeTypedList(posters);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public static final Creator<Genre> CREATOR = new Creator<Genre>()
	{

		@Override
		public Genre createFromParcel(Parcel source)
		{
			return new Genre(source);
		}

		@Override
		public Genre[] newArray(int size)
		{
			return new Genre[size];
		}

	};

	protected Genre(Parcel in)
	{
		this.id = in.readInt();
		this.title = in.readString();
		// Reads in writeToParcel's order; Poster.CREATOR rebuilds each nested poster.
		this.posters = in.createTypedArrayList(Poster.CREATOR);
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public List<Poster> getPosters()
	{
		return posters;
	}
}
