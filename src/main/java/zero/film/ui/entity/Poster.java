/*
 * Gson fills the annotated fields, and Parcelable moves a whole Poster between screens, as
 * LoadActivity does through an Intent extra. writeToParcel and the Parcel constructor share one
 * fixed order: id, nine strings from title to description, the float rating, four strings from
 * image to pubDate, then genres, downloadLinks and trailer. viewType is in neither method, so a
 * parceled copy comes back with viewType 0. Nested genres and links are written by their own
 * Parcel code.
 */
package zero.film.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A movie or a series ("type" is "movie" or "serie"). Gson fills the fields; the Parcel keeps them all
 * but viewType, which only places the poster in a grid.
 */
public class Poster implements Parcelable
{
	@SerializedName("id")
	@Expose
	private int id;

	@SerializedName("title")
	@Expose
	private String title;

	@SerializedName("type")
	@Expose
	private String type;

	@SerializedName("label")
	@Expose
	private String label;

	@SerializedName("sublabel")
	@Expose
	private String sublabel;

	@SerializedName("imdb")
	@Expose
	private String imdb;

	@SerializedName("year")
	@Expose
	private String year;

	@SerializedName("duration")
	@Expose
	private String duration;

	@SerializedName("classification")
	@Expose
	private String classification;

	@SerializedName("description")
	@Expose
	private String description;

	/**
	 * A primitive float, so an answer without "rating" reads as 0.0.
	 */
	@SerializedName("rating")
	@Expose
	private float rating;

	@SerializedName("image")
	@Expose
	private String image;

	@SerializedName("cover")
	@Expose
	private String cover;

	@SerializedName("video")
	@Expose
	private String video;

	@SerializedName("pubDate")
	@Expose
	private String pubDate;

	@SerializedName("genres")
	@Expose
	private List<Genre> genres;

	@SerializedName("downloadLinks")
	@Expose
	private List<DownloadLink> downloadLinks;

	@SerializedName("trailer")
	@Expose
	private DownloadLink trailer;

	/**
	 * Neither annotated nor parceled; it is set only in code through setViewType.
	 */
	private int viewType;

	public Poster()
	{
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(id);
		dest.writeString(title);
		dest.writeString(type);
		dest.writeString(label);
		dest.writeString(sublabel);
		dest.writeString(imdb);
		dest.writeString(year);
		dest.writeString(duration);
		dest.writeString(classification);
		dest.writeString(description);
		// rating sits between description and image; the constructor reads the float at the same
		// place.
		dest.writeFloat(rating);
		dest.writeString(image);
		dest.writeString(cover);
		dest.writeString(video);
		dest.writeString(pubDate);
		// Each Genre writes its own posters too, so the nesting goes as deep as the data does.
		dest.writeTypedList(genres);
		dest.writeTypedList(downloadLinks);
		// writeParcelable writes the class name before the object, which is why the read needs
		// DownloadLink's class loader.
		dest.writeParcelable(trailer, flags);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public static final Creator<Poster> CREATOR = new Creator<Poster>()
	{

		@Override
		public Poster createFromParcel(Parcel source)
		{
			return new Poster(source);
		}

		@Override
		public Poster[] newArray(int size)
		{
			return new Poster[size];
		}

	};

	/**
	 * Reads back in the same order writeToParcel wrote.
	 */
	protected Poster(Parcel in)
	{
		this.id = in.readInt();
		this.title = in.readString();
		this.type = in.readString();
		this.label = in.readString();
		this.sublabel = in.readString();
		this.imdb = in.readString();
		this.year = in.readString();
		this.duration = in.readString();
		this.classification = in.readString();
		this.description = in.readString();
		this.rating = in.readFloat();
		this.image = in.readString();
		this.cover = in.readString();
		this.video = in.readString();
		this.pubDate = in.readString();
		// Genre.CREATOR and DownloadLink.CREATOR rebuild the lists, and a list written as null
		// comes back null.
		this.genres = in.createTypedArrayList(Genre.CREATOR);
		this.downloadLinks = in.createTypedArrayList(DownloadLink.CREATOR);
		this.trailer = in.readParcelable(DownloadLink.class.getClassLoader());
	}

	public int getId()
	{
		return id;
	}

	public String getTitle()
	{
		return title;
	}

	public String getType()
	{
		return type;
	}

	public String getLabel()
	{
		return label;
	}

	public String getSublabel()
	{
		return sublabel;
	}

	public String getImdb()
	{
		return imdb;
	}

	public String getYear()
	{
		return year;
	}

	public String getDuration()
	{
		return duration;
	}

	public String getClassification()
	{
		return classification;
	}

	public String getDescription()
	{
		return description;
	}

	public float getRating()
	{
		return rating;
	}

	public String getImage()
	{
		return image;
	}

	public String getCover()
	{
		return cover;
	}

	public String getVideo()
	{
		return video;
	}

	public String getPubDate()
	{
		return pubDate;
	}

	public List<Genre> getGenres()
	{
		return genres;
	}

	public List<DownloadLink> getDownloadLinks()
	{
		return downloadLinks;
	}

	public DownloadLink getTrailer()
	{
		return trailer;
	}

	public int getViewType()
	{
		return viewType;
	}

	/**
	 * Returns this so the type can be set while adding a poster to a list.
	 */
	public Poster setViewType(int viewType)
	{
		this.viewType = viewType;
		return this;
	}
}
