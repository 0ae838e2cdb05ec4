/*
 * Plain Gson data holder with getters and setters and no logic of its own. enabled is a boxed
 * Boolean, so an answer without that field leaves it null rather than false.
 */
package zero.film.ui.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A comment on a poster. The content is Base64 text; a comment that is not enabled shows as hidden.
 */
public class Comment
{
	@SerializedName("id")
	@Expose
	private Integer id;

	@SerializedName("user")
	@Expose
	private String user;

	@SerializedName("image")
	@Expose
	private String image;

	@SerializedName("content")
	@Expose
	private String content;

	/**
	 * Null when the JSON omits the field; unboxing a null getEnabled result into a boolean throws
	 * NullPointerException.
	 */
	@SerializedName("enabled")
	@Expose
	private Boolean enabled;

	@SerializedName("created")
	@Expose
	private String created;

	public void setId(Integer id)
	{
		this.id = id;
	}

	public String getUser()
	{
		return user;
	}

	public void setUser(String user)
	{
		this.user = user;
	}

	public String getImage()
	{
		return image;
	}

	public void setImage(String image)
	{
		this.image = image;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public Boolean getEnabled()
	{
		return enabled;
	}

	public void setEnabled(Boolean enabled)
	{
		this.enabled = enabled;
	}

	public String getCreated()
	{
		return created;
	}

	public void setCreated(String created)
	{
		this.created = created;
	}
}
