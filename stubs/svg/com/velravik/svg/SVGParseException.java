/*
 * Stand-in for the SVG parser that SvgUtility was written against (stubs/svg): an unchecked
 * parse failure.
 */
package com.velravik.svg;

public class SVGParseException extends RuntimeException {
	public SVGParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
