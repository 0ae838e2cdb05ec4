/*
 * Gson-filled episode holding an id, a title and a list of links, exposed through read-only
 * getters.
 */
package zero.film.ui.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An episode with its play and download links. Hawk also stores the watched ones.
 */
public class Episode
{
	@SerializedName("id")
	@Expose
	private Integer id;

	@SerializedName("title")
	@Expose
	private String title;

	/**
	 * Left null when the JSON has no "links" field.
	 */
	@SerializedName("links")
	@Expose
	private List<DownloadLink> links;

	public Integer getId()
	{
		return id;
	}

	public String getTitle()
	{
		return title;
	}

	public List<DownloadLink> getLinks()
	{
		return links;
	}
}
