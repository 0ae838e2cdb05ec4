/*
 * Holds one download entry that Gson fills from JSON, where each field is bound to its JSON key
 * through SerializedName and Expose, and lets the entry pass between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor are a pair: they write and read the same
 * fields in the same order, and a marker byte goes before each nullable Integer or Boolean field,
 * so a new field must be added to both at the same position.
 */
package zero.film.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DownloadLink implements Parcelable
{
	@SerializedName("id")
	@Expose
	private Integer id;

	@SerializedName("type")
	@Expose
	private String type;

	@SerializedName("title")
	@Expose
	private String title;

	@SerializedName("quality")
	@Expose
	private String quality;

	@SerializedName("size")
	@Expose
	private String size;

	@SerializedName("kind")
	@Expose
	private String kind;

	@SerializedName("premium")
	@Expose
	private String premium;

	@SerializedName("external")
	@Expose
	private Boolean external;

	@SerializedName("url")
	@Expose
	private String url;

	public DownloadLink()
	{
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{

		// Parcel.writeInt cannot carry null, so a leading byte says whether an int follows. 0
		// means the id is absent and no int is written.
		if (id == null)
		{
			dest.writeByte((byte) 0x00);
		}
		else
		{
			dest.writeByte((byte) 0x01);
			dest.writeInt(id);
		}

		dest.writeString(type);
		dest.writeString(title);
		dest.writeString(quality);
		dest.writeString(size);
		dest.writeString(kind);
		dest.writeString(premium);

		// 0 = null, 1 = true, 2 = false
		if (external == null)
		{
			dest.writeByte((byte) 0x00);
		}
		else
		{
			dest.writeByte((byte) (external ? 0x01 : 0x02));
		}

		dest.writeString(url);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public static final Creator<DownloadLink> CREATOR = new Creator<DownloadLink>()
	{

		@Override
		public DownloadLink createFromParcel(Parcel source)
		{
			return new DownloadLink(source);
		}

		@Override
		public DownloadLink[] newArray(int size)
		{
			return new DownloadLink[size];
		}

	};

	/**
	 * Reads the fields back in exactly the order writeToParcel wrote them; reading them in any
	 * other order shifts every later value.
	 */
	protected DownloadLink(Parcel in)
	{

		if (in.readByte() == 0x00)
		{
			id = null;
		}
		else
		{
			id = in.readInt();
		}

		this.type = in.readString();
		this.title = in.readString();
		this.quality = in.readString();
		this.size = in.readString();
		this.kind = in.readString();
		this.premium = in.readString();

		byte externalByte = in.readByte();

		if (externalByte == 0x00)
		{
			external = null;
		}
		else
		{
			// Any nonzero byte other than 1 reads as false, so the marker 2 restores false.
			external = externalByte == 0x01;

		}

		this.url = in.readString();

	}

	public Boolean getExternal()
	{
		return external;
	}

	public String getKind()
	{
		return kind;
	}

	public String getPremium()
	{
		return premium;
	}

	public String getSize()
	{
		return size;
	}

	public String getTitle()
	{
		return title;
	}

	public String getType()
	{
		return type;
	}

	public String getUrl()
	{
		return url;
	}
}
