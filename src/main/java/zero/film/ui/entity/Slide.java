/*
 * Holds one home carousel page as Gson reads it from JSON. Each object field stays null unless the
 * JSON carries it, and the type string decides which one a tap uses.
 */
package zero.film.ui.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A page of the home carousel. "type" says what a tap opens: "1" the url, "4" the poster, "5" the
 * genre; "2" (category) and "3" (channel) open nothing.
 */
public class Slide
{
	@SerializedName("title")
	@Expose
	private String title;

	@SerializedName("type")
	@Expose
	private String type;

	@SerializedName("image")
	@Expose
	private String image;

	@SerializedName("url")
	@Expose
	private String url;

	/**
	 * The category is read as a Genre, the same type as genre. It is kept in its own field, so a
	 * slide may carry both.
	 */
	@SerializedName("category")
	@Expose
	private Genre category;

	@SerializedName("channel")
	@Expose
	private Channel channel;

	@SerializedName("poster")
	@Expose
	private Poster poster;

	@SerializedName("genre")
	@Expose
	private Genre genre;

	public String getTitle()
	{
		return title;
	}

	public String getType()
	{
		return type;
	}

	public String getImage()
	{
		return image;
	}

	public String getUrl()
	{
		return url;
	}

	public Genre getCategory()
	{
		return category;
	}

	public Channel getChannel()
	{
		return channel;
	}

	public Poster getPoster()
	{
		return poster;
	}

	public Genre getGenre()
	{
		return genre;
	}
}
