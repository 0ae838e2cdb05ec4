/*
 * A season as Gson reads it from JSON: a name and its episodes, set only from the exposed fields
 * and read through getters.
 */
package zero.film.ui.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Season
{
	@SerializedName("name")
	@Expose
	private String name;

	@SerializedName("episodes")
	@Expose
	private List<Episode> episodes;

	public String getName()
	{
		return name;
	}

	public List<Episode> getEpisodes()
	{
		return episodes;
	}
}
