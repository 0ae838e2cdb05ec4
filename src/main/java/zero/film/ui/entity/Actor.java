/*
 * Gson fills the exposed fields from JSON, and Parcelable lets an Actor travel in an Intent or
 * Bundle. writeToParcel and the Parcel constructor must keep one order: the int id first, then the
 * strings name, type, role, image, bio, height and born. A field added to one of the two must be
 * added at the same place in the other, or every later value shifts.
 */
package zero.film.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An actor; "role" is the part played in the poster whose cast was asked for.
 */
public class Actor implements Parcelable
{
	@SerializedName("id")
	@Expose
	private int id;

	@SerializedName("name")
	@Expose
	private String name;

	@SerializedName("type")
	@Expose
	private String type;

	@SerializedName("role")
	@Expose
	private String role;

	@SerializedName("image")
	@Expose
	private String image;

	@SerializedName("bio")
	@Expose
	private String bio;

	@SerializedName("height")
	@Expose
	private String height;

	@SerializedName("born")
	@Expose
	private String born;

	public Actor()
	{
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The order here must match the reads in Actor(Parcel).
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(type);
		dest.writeString(role);
		dest.writeString(image);
		dest.writeString(bio);
		dest.writeString(height);
		dest.writeString(born);
	}

	@Override
	public int describeContents()
	{
		// The Parcel holds no file descriptors, so no content flags are needed.
		return 0;
	}

	public static final Creator<Actor> CREATOR = new Creator<Actor>()
	{

		@Override
		public Actor createFromParcel(Parcel source)
		{
			return new Actor(source);
		}

		@Override
		public Actor[] newArray(int size)
		{
			return new Actor[size];
		}

	};

	/**
	 * Reads in exactly writeToParcel's order; for example, the fourth value read is role.
	 */
	protected Actor(Parcel in)
	{
		this.id = in.readInt();
		this.name = in.readString();
		this.type = in.readString();
		this.role = in.readString();
		this.image = in.readString();
		this.bio = in.readString();
		this.height = in.readString();
		this.born = in.readString();
	}

	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String getType()
	{
		return type;
	}

	public String getRole()
	{
		return role;
	}

	public String getImage()
	{
		return image;
	}

	public String getBio()
	{
		return bio;
	}

	public String getHeight()
	{
		return height;
	}

	public String getBorn()
	{
		return born;
	}
}
