/*
 * Groups an icon's name, label, decoded Bitmap and a path string. The Bitmap is held by reference,
 * and nothing here loads it from the path.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.Serializable;

public class IconItem implements Serializable{
	private static final long serialVersionUID = 1L;
	private String name = null;
	private String label = null;
	private Bitmap image = null;
	private String path = null;
	
	public String getName() {
		return name;
	}
	
	public void setImage(Bitmap image) {
		this.image = image;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Bitmap getImage() {
		return this.image;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
