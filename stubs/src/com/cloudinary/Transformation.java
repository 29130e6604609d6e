// Stand-in for the Cloudinary Android client's com.cloudinary.Transformation: the image transformation
// part of a delivery URL (w_, h_, c_, r_).
package com.cloudinary;

import java.util.ArrayList;
import java.util.List;

public class Transformation {
	private Integer width;
	private Integer height;
	private String crop;
	private Integer radius;

	public Transformation width(int width) {
		this.width = width;
		return this;
	}

	public Transformation height(int height) {
		this.height = height;
		return this;
	}

	/** "fill" (cover the box, cut the rest), "fit" (inside the box) or "scale" (exactly the box). */
	public Transformation crop(String crop) {
		this.crop = crop;
		return this;
	}

	public Transformation radius(int radius) {
		this.radius = radius;
		return this;
	}

	public String generate() {
		List<String> parts = new ArrayList<String>();
		if (crop != null) {
			parts.add("c_" + crop);
		}
		if (height != null) {
			parts.add("h_" + height);
		}
		if (radius != null) {
			parts.add("r_" + radius);
		}
		if (width != null) {
			parts.add("w_" + width);
		}
		StringBuilder text = new StringBuilder();
		for (String part : parts) {
			if (text.length() > 0) {
				text.append(',');
			}
			text.append(part);
		}
		return text.toString();
	}
}
