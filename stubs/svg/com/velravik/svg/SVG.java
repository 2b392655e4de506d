/*
 * Stand-in for the SVG parser that SvgUtility was written against (stubs/svg): the parsed
 * picture, drawn by AndroidSVG.
 */
package com.velravik.svg;

import android.graphics.Picture;

public class SVG {
	private final Picture picture;

	SVG(Picture picture) {
		this.picture = picture;
	}

	public Picture getPicture() {
		return picture;
	}
}
