package zero.film.ui.entity;

/**
 * A channel of the search and home answers. The app only carries channels in lists and reads none of
 * their members, so Gson fills none.
 */
public class Channel
{
}
