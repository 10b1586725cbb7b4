package unnamed;

/**
 * Holds an update's version, download URL and description as plain strings with no format check.
 */
public class NetworkInfo2 {
	private String version;
	private String url;
	private String description;
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	
}
