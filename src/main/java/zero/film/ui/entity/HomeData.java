/*
 * Gson fills the five annotated lists from the answer. genre and viewType carry no annotations and
 * are set in code when a home row is built. Every getter returns the stored reference as is, so a
 * list absent from the JSON is null.
 */
package zero.film.ui.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The home, search and notification answers; on the home screen also one row of the list, which holds
 * one of them (slides, actors or a genre) or a viewType.
 */
public class HomeData
{
	@SerializedName("slides")
	@Expose
	private List<Slide> slides;

	@SerializedName("actors")
	@Expose
	private List<Actor> actors;

	@SerializedName("channels")
	@Expose
	private List<Channel> channels;

	@SerializedName("genres")
	@Expose
	private List<Genre> genres;

	@SerializedName("posters")
	@Expose
	private List<Poster> posters;

	/**
	 * Set by setGenre for a row that shows a single genre.
	 */
	private Genre genre;

	/**
	 * Stays 0 until setViewType is called.
	 */
	private int viewType;

	public List<Slide> getSlides()
	{
		return slides;
	}

	public void setSlides(List<Slide> slides)
	{
		this.slides = slides;
	}

	public List<Actor> getActors()
	{
		return actors;
	}

	public void setActors(List<Actor> actors)
	{
		this.actors = actors;
	}

	public List<Channel> getChannels()
	{
		return channels;
	}

	public List<Genre> getGenres()
	{
		return genres;
	}

	public List<Poster> getPosters()
	{
		return posters;
	}

	public Genre getGenre()
	{
		return genre;
	}

	public void setGenre(Genre genre)
	{
		this.genre = genre;
	}

	public int getViewType()
	{
		return viewType;
	}

	/**
	 * Returns this so a row can be built and typed in one expression, for example new
	 * HomeData().setViewType(t).
	 */
	public HomeData setViewType(int viewType)
	{
		this.viewType = viewType;
		return this;
	}
}
